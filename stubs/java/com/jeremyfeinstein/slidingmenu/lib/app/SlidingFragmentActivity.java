// Stand-in for the SlidingMenu library's activity: the window holds a SlidingMenu with content above the behind view.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	/** The layout becomes the content, above the behind view. */
	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(inflate(layoutResID));
	}

	/** The layout becomes the behind (menu) view. */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(inflate(layoutResID));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	private View inflate(int layoutResID) {
		if (mSlidingMenu.getParent() == null) {
			super.setContentView(mSlidingMenu);
		}
		return getLayoutInflater().inflate(layoutResID, mSlidingMenu, false);
	}
}
