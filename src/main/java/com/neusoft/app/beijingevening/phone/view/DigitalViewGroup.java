/*
 * Lays every child out full size at the same origin and turns a horizontal swipe into a
 * page-change request. onInterceptTouchEvent records the down point and takes the gesture from the
 * children once horizontal motion passes the touch slop and exceeds vertical motion. onTouchEvent
 * then judges the swipe at ACTION_UP against a 60 dp threshold. The group never changes pages
 * itself: it reports the target index to the listener. Callers must keep mCurScreen and
 * mTotalScreen current through the setters so later swipes pick the right neighbour.
 */
package com.neusoft.app.beijingevening.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 数字报版面展示区域：只放当前版面的一个子View（铺满），横向滑动超过阈值即换到上一版/下一版。
 *
 */
public class DigitalViewGroup extends ViewGroup {

	/** 换版所需的最小滑动距离(dp) */
	private static final int SNAP_DISTANCE_DP = 60;

	private int mCurScreen;
	private int mTotalScreen;
	private OnViewChangeListener mListener;
	private final int mTouchSlop;
	private final float mSnapDistance;
	private float mDownX;
	private float mDownY;

	public DigitalViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The threshold is converted from dp to pixels. At density 2.0, 60 dp becomes 120 px.
		mSnapDistance = SNAP_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured exactly at this group's size, so each fills it completely.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			// Coordinates are relative to this group, hence r - l and b - t. All children overlap
			// at the origin.
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	/**
	 * 横向移动超过touchSlop时，从子View（WebView/PDF）手里接过事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ACTION_DOWN is never intercepted, so children still get taps and vertical scrolls. Only
		// the start point is kept.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			return false;
		}
		float dx = Math.abs(ev.getX() - mDownX);
		// With a slop of 16 px, a move of 20 px right and 5 px down is intercepted. A move of 18
		// px right and 20 px down is not.
		return ev.getAction() == MotionEvent.ACTION_MOVE && dx > mTouchSlop
				&& dx > Math.abs(ev.getY() - mDownY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			// With 120 px as the threshold, lifting 150 px left of the down point with 30 px of
			// vertical drift asks for mCurScreen + 1.
			if (Math.abs(dx) > mSnapDistance && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				// 左滑下一版，右滑上一版
				int next = dx < 0 ? mCurScreen + 1 : mCurScreen - 1;
				if (next >= 0 && next < mTotalScreen) {
					mListener.OnViewChange(next);
				} else {
					// Out-of-range targets are reported as -1 or mTotalScreen. A right swipe on
					// page 0 gives -1. A left swipe on the last of 5 pages gives 5.
					mListener.ViewBorderCheck(next < 0 ? -1 : mTotalScreen);
				}
			}
		}
		// Returning true for every event keeps this view receiving the rest of the gesture, up to
		// ACTION_UP.
		return true;
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mListener = listener;
	}

	/**
	 * The group does not update this after OnViewChange, so the caller must set it once it has
	 * switched pages.
	 */
	public void setmCurScreen(int curScreen) {
		mCurScreen = curScreen;
	}

	public void setTotalScreen(int totalScreen) {
		mTotalScreen = totalScreen;
	}

	/**
	 * 换版监听
	 */
	public interface OnViewChangeListener {
		/** 滑动换到第curScreen版(0..total-1) */
		void OnViewChange(int curScreen);

		/** 滑出首页(-1)或尾页(total)时 */
		void ViewBorderCheck(int whichScreen);
	}

}
