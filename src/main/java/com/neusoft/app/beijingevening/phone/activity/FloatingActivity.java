/*
 * Shows today's digital paper as swipeable page images. initData shows the date and asks
 * DigitalPaperLogic for the page list, and onLoadDataFinish receives it and adds one empty
 * ImageView per page to the ViewFlipper. KJBitmap fetches images one at a time, first for page 0
 * and then for each page a swipe lands on; mCurrentIndex tracks which child the flipper shows.
 * FlipperTouchListener turns horizontal drags into page flips and swallows the release that
 * follows, so only a plain tap opens MainActivity. Back must be pressed twice within two seconds
 * to leave the app.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.util.PhoneUtils;
import com.neusoft.bjd.news.callback.IOriginalHandler;
import com.neusoft.bjd.news.entity.OriginalEntity;
import com.neusoft.bjd.news.logic.DigitalPaperLogic;
import com.neusoft.bjd.news.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.bitmap.KJBitmap;
import org.kymjs.aframe.bitmap.utils.BitmapCreate;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 浮动的数字报
 *
 */
public class FloatingActivity extends KJFragmentActivity implements IOriginalHandler {

    @BindView(id = R.id.viewPaperNav)
    private ViewFlipper mViewPaperNav;
    @BindView(id = R.id.tvDate)
    private TextView mDispDate;

    private KJBitmap kjb;
    /**
     * Recorded on ACTION_DOWN; each ACTION_MOVE measures its distance from this point to decide
     * whether a swipe happened.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Moves in step with showNext and showPrevious and picks the matching entry of mOriginalList,
     * whose path is loaded into the shown child.
     */
    private int mCurrentIndex;
    private Bitmap mLoadingBitmap;
    /**
     * Set by the first qualifying move of a gesture, so one drag flips at most one page and its
     * ACTION_UP is consumed.
     */
    private boolean mChangeView;

    private DigitalPaperLogic mDigitalPaperLogic;
    private List<OriginalEntity> mOriginalList;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long mExitTime = 0;

    @Override
    protected void setContent() {
        setContentView(R.layout.floating_layout);
    }

    @Override
    protected void initData() {
        super.initData();

        mDispDate.setText(DateUtil.getFormatCurrentYMDTimeCN());

        // 请求数字报信息
        mDigitalPaperLogic = new DigitalPaperLogic(aty);
        // Results come back through onLoadDataFinish on this activity.
        mDigitalPaperLogic.setmLogicHandler(this);
        String date = DateUtil.getStringFormatCurrentShortTime();

        mDigitalPaperLogic.getOriginalList(
                PhoneConstant.REQ_SHUZIBAO_LIST, date);
        mOriginalList = new ArrayList<>();
        kjb = PhoneUtils.makeKJBitmap(aty);
        // Decoded once at 400 by 400 and passed to every display call as the image for a page
        // whose picture is still loading.
        mLoadingBitmap = BitmapCreate.bitmapFromResource(aty.getResources(), R.drawable.default_paper, 400, 400);

        // 页面跳转
        mViewPaperNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityUtils.skipActivity(FloatingActivity.this,
                        MainActivity.class);
            }
        });
        // Returning true from onTouch on ACTION_UP after a swipe keeps the view from handling that
        // release, so a swipe never fires the click listener above.
        mViewPaperNav.setOnTouchListener(new FlipperTouchListener());
    }

    /**
     * 将网络获得的原版数字报信息展示到ImageView中，并将其装入ViewFlipper
     */
    private void addImageViewToFlipper() {
        // One blank child per page; only the visible child gets an image here, and the rest are
        // filled when swiped to.
        for (OriginalEntity entity : mOriginalList) {
            ImageView ivPaper = new ImageView(this);
            mViewPaperNav.addView(ivPaper);
        }

        // Index 0 exists because onLoadDataFinish calls this method only after checking that the
        // list is not empty.
        kjb.display(mViewPaperNav.getCurrentView(), mOriginalList.get(0).getImageNavigationPublishPath(), mLoadingBitmap);
    }

    @Override
    public void onLoadDataFinish(int what, List<OriginalEntity> data,
                                 String msg) {
        // 将数据保存到列表中
        mOriginalList.clear();
        if (data == null || data.size() == 0) {

            return;
        }
        mOriginalList.addAll(data);
        addImageViewToFlipper();
    }

    @Override
    protected void changeFragment(BaseFragment targetFragment) {
    }

    private class FlipperTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mChangeView = false;
                    break;
                case MotionEvent.ACTION_UP:
                    return mChangeView;
                case MotionEvent.ACTION_MOVE:
                    float interval = Math.abs(event.getX() - mDownX);
                    float interval2 = Math.abs(event.getY() - mDownY);
                    // A swipe needs more than 100 pixels of horizontal travel and more horizontal
                    // than vertical travel. For example, moving from x=300 to x=180 with 40 pixels
                    // of vertical drift flips the page, while 120 across and 150 down does not.
                    if (!mChangeView && interval > 100f && interval > interval2) {
                        // A leftward drag goes to the next page; the bound stops the flipper from
                        // wrapping past its last child.
                        if (mDownX > event.getX() && mCurrentIndex < mViewPaperNav.getChildCount() - 1) {

                            mViewPaperNav.setInAnimation(AnimationUtils.loadAnimation(FloatingActivity.this, R.anim.in_from_right));
                            mViewPaperNav.setOutAnimation(AnimationUtils.loadAnimation(FloatingActivity.this, R.anim.out_to_left));
                            mViewPaperNav.showNext();
                            mCurrentIndex++;
                            kjb.display(mViewPaperNav.getCurrentView(), mOriginalList.get(mCurrentIndex).getImageNavigationPublishPath(), mLoadingBitmap);

                        } else if (mDownX < event.getX() && mCurrentIndex > 0) {
                            mViewPaperNav.setInAnimation(AnimationUtils.loadAnimation(FloatingActivity.this, R.anim.in_from_left));
                            mViewPaperNav.setOutAnimation(AnimationUtils.loadAnimation(FloatingActivity.this, R.anim.out_to_right));
                            mViewPaperNav.showPrevious();
                            mCurrentIndex--;
                            kjb.display(mViewPaperNav.getCurrentView(), mOriginalList.get(mCurrentIndex).getImageNavigationPublishPath(), mLoadingBitmap);
                        }
                        // Set even when the edge bounds blocked the flip, so a sideways drag on
                        // the first or last page is still not taken as a tap.
                        mChangeView = true;
                    }
                    break;
            }
            return false;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // A press at time T shows the hint and records T. A second press before T+2000 ms
            // exits the app, while one at T+2500 ms only shows the hint again.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                mExitTime = System.currentTimeMillis();
                String message = getResources().getString(R.string.exit_app);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            } else {
                KJActivityManager.create().AppExit(this);
            }

            // Consumes the back key in both branches, so the default back handling never finishes
            // this activity.
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
