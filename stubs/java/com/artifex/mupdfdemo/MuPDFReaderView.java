// Stand-in for the MuPDF reader view: shows one page view at a time; swipes turn pages, taps follow links.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.List;

public class MuPDFReaderView extends FrameLayout {

	private final int mTouchSlop;
	private MuPDFPageAdapter mAdapter;
	private ILinkClickDelegate mDelegate;
	private boolean mLinksEnabled;
	private int mCurrent;
	private float mDownX;
	private float mDownY;

	public MuPDFReaderView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(MuPDFPageAdapter adapter) {
		mAdapter = adapter;
	}

	public void setLinksEnabled(boolean enabled) {
		mLinksEnabled = enabled;
	}

	public void setDelegate(ILinkClickDelegate delegate) {
		mDelegate = delegate;
	}

	/** Shows page i (ignored when out of range) and reports it to onMoveToChild. */
	public void setDisplayedViewIndex(int i) {
		if (i < 0 || i >= mAdapter.getCount()) {
			return;
		}
		mCurrent = i;
		removeAllViews();
		addView(mAdapter.getView(i, null, this), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		onMoveToChild(i);
	}

	protected void onMoveToChild(int i) {
	}

	/** Leftward swipe: next page; rightward: previous; tap: the page's first link, if any. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			float dy = Math.abs(ev.getY() - mDownY);
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > dy) {
				setDisplayedViewIndex(dx < 0 ? mCurrent + 1 : mCurrent - 1);
			} else if (Math.abs(dx) <= mTouchSlop && dy <= mTouchSlop && mLinksEnabled
					&& mDelegate != null && getChildCount() > 0) {
				List<String> links = mAdapter.getItem(mCurrent);
				if (!links.isEmpty()) {
					mDelegate.onLinkClick(links.get(0));
				}
			}
		}
		return true;
	}
}
