// Stand-in for the aframe UI framework: starts activities without finishing the caller.
package org.kymjs.aframe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtils {
	public static void skipActivity(Activity aty, Class<?> cls) {
		skipActivity(aty, new Intent(aty, cls));
	}

	public static void skipActivity(Activity aty, Class<?> cls, Bundle extras) {
		Intent it = new Intent(aty, cls);
		if (extras != null) it.putExtras(extras);
		skipActivity(aty, it);
	}

	public static void skipActivity(Activity aty, Intent it) {
		aty.startActivity(it);
	}
}
