// Stand-in for the aframe UI framework: sets @BindView fields from a view tree.
package org.kymjs.aframe.ui;

import java.lang.reflect.Field;

import android.view.View;

public class AnnotateUtil {
	/** Binds the fields of owner's classes below stop; click=true views get the listener. */
	public static void initBindView(Object owner, Class<?> stop, View root, View.OnClickListener click) {
		for (Class<?> c = owner.getClass(); c != stop; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				BindView bind = f.getAnnotation(BindView.class);
				if (bind == null) continue;
				View view = root.findViewById(bind.id());
				try {
					f.setAccessible(true);
					f.set(owner, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (bind.click()) view.setOnClickListener(click);
			}
		}
	}
}
