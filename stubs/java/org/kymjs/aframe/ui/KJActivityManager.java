// Stand-in for the aframe UI framework: tracks the open activities so the app can exit.
package org.kymjs.aframe.ui;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;

public class KJActivityManager {
	private static final KJActivityManager INSTANCE = new KJActivityManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static KJActivityManager create() {
		return INSTANCE;
	}

	public void addActivity(Activity aty) {
		activities.add(aty);
	}

	public void removeActivity(Activity aty) {
		activities.remove(aty);
	}

	/** 结束所有打开的Activity */
	public void AppExit(Context context) {
		for (Activity aty : new ArrayList<Activity>(activities)) {
			aty.finish();
		}
		activities.clear();
	}
}
