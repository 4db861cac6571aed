// Stand-in for the aframe UI framework: activity base whose screens may swap fragments.
package org.kymjs.aframe.ui.activity;

import org.kymjs.aframe.ui.fragment.BaseFragment;

public abstract class KJFragmentActivity extends BaseActivity {
	protected abstract void changeFragment(BaseFragment targetFragment);
}
