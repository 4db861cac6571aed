/*
 * Main screen with four bottom tabs and a sliding side menu. Each tab click goes through
 * changeTab, which swaps the matching fragment into R.id.content, marks that tab as selected and
 * allows the side menu only on the Today tab. The four fragments are created once as fields and
 * reused on every switch. onCreate builds the tabs, shows Today and restarts DaemonService, then
 * attaches SliderMenuFragment as the menu, whose events go to the Today fragment.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.fragment.DigitalPaperFragment;
import com.neusoft.app.beijingevening.phone.fragment.MoreFragment;
import com.neusoft.app.beijingevening.phone.fragment.SliderMenuFragment;
import com.neusoft.app.beijingevening.phone.fragment.StoreFragment;
import com.neusoft.app.beijingevening.phone.fragment.TodayFragment;
import com.neusoft.app.beijingevening.phone.service.DaemonService;

import org.kymjs.aframe.ui.fragment.BaseFragment;

public class MainActivity extends SlidingFragmentActivity {
    /**
     * Kept as its concrete type because initSliderView also registers it as the menu listener.
     */
    private TodayFragment todayFragment = new TodayFragment();
    private BaseFragment storeFragment = new StoreFragment();
    private BaseFragment paperFragment = new DigitalPaperFragment();
    private BaseFragment moreFragment = new MoreFragment();
    private SliderMenuFragment mMenuFrag;

    public FrameLayout tabToday;
    private FrameLayout tabStore;
    private FrameLayout tabPaper;
    private FrameLayout tabMore;

    /**
     * Holds the tab views in order; setTabSelectStyle walks it to select the tab with the given id
     * and clear the others.
     */
    private FrameLayout[] tabList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initSliderView(savedInstanceState);
    }

    /**
     * 初始化当前页面
     */
    private void initView() {
        // Must come before setContentView, since Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tab_main);

        tabToday = (FrameLayout) findViewById(R.id.tab_layout_today);
        tabStore = (FrameLayout) findViewById(R.id.tab_layout_store);
        tabPaper = (FrameLayout) findViewById(R.id.tab_layout_original);
        tabMore = (FrameLayout) findViewById(R.id.tab_layout_more);

        // Each tab has its own listener object, but every one routes the clicked view's id to
        // changeTab.
        tabToday.setOnClickListener(new ChangeTabListener());
        tabStore.setOnClickListener(new ChangeTabListener());
        tabPaper.setOnClickListener(new ChangeTabListener());
        tabMore.setOnClickListener(new ChangeTabListener());
        tabList = new FrameLayout[]{tabToday, tabStore, tabPaper, tabMore};

        // Today is the starting tab, and choosing it also turns sliding on.
        changeTab(R.id.tab_layout_today);

        startService();
    }

    /**
     * Description:初始化侧滑面板
     * @param savedInstanceState
     */
    private void initSliderView(Bundle savedInstanceState) {
        setBehindContentView(R.layout.menu_frame);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        mMenuFrag = new SliderMenuFragment();
        // The menu fragment fills the menu_frame layout set as the behind view just above.
        transaction.replace(R.id.menu_frame, mMenuFrag);
        transaction.commit();
        // Menu events go to the Today fragment, the only tab on which the menu can be opened.
        mMenuFrag.setmMenuListener(todayFragment);

        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        // The behind offset is how much of the main content stays visible while the menu is open.
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        // When sliding is on, a swipe anywhere over the main content can open the menu.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    /**
     * 重新绘制中心内容 ,一个FragMent负责一个内容区域的显示
     *
     * @param targetFragment 着需要更换的fragment
     */
    private void changeFragment(BaseFragment targetFragment) {
        // 已显示的页面不再替换，否则支持库会先移除再添加同一实例，内容区变为空白
        if (targetFragment.isAdded()) {
            return;
        }
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // The animations apply only to operations added after them, so they are set first.
        mFragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        // The fragment's class name serves as its tag in the fragment manager.
        mFragmentTransaction.replace(R.id.content, targetFragment, targetFragment
                .getClass().getName());
        mFragmentTransaction.commit();
    }

    /**
     * 页面整体切换
     */
    private class ChangeTabListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            changeTab(view.getId());
        }
    }

    private void changeTab(int tabId) {
        // Turned off first, so every tab except Today ends with the menu locked; only the Today
        // branch turns it back on. An unknown id leaves it locked and changes no fragment.
        getSlidingMenu().setSlidingEnabled(false);
        switch (tabId) {
            case R.id.tab_layout_today:
                getSlidingMenu().setSlidingEnabled(true);
                changeFragment(todayFragment);
                break;

            case R.id.tab_layout_store:
                changeFragment(storeFragment);
                break;

            case R.id.tab_layout_original:
                changeFragment(paperFragment);
                break;

            case R.id.tab_layout_more:
                changeFragment(moreFragment);
                break;

            default:
                break;
        }

        // Runs even for an id that matches no case, which clears the selected state of all four
        // tabs.
        setTabSelectStyle(tabId);
    }

    private void setTabSelectStyle(int id) {
        for (FrameLayout fLayout : tabList) {
            if (fLayout != null) {
                if (fLayout.getId() == id) {
                    fLayout.setSelected(true);
                } else {
                    fLayout.setSelected(false);
                }
            }
        }
    }

    /**
     * 启动后台服务
     */
    private void startService() {
        //首先结束服务
        stopService(new Intent(getApplicationContext(), DaemonService.class));
        //然后开启服务
        startService(new Intent(getApplicationContext(), DaemonService.class));
    }

    /**
     * 停止后台服务
     */
    private void stopService() {
        stopService(new Intent(getApplicationContext(), DaemonService.class));
    }
}
