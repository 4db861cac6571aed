// Stand-in for the aframe UI framework: ListView with a pull-to-refresh header row and a load-more footer.
package org.kymjs.aframe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class KJListView extends ListView implements AbsListView.OnScrollListener {
	public interface KJListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView mHeader;
	private final TextView mFooter;
	private KJListViewListener mListener;
	private boolean mRefreshEnable = true, mLoadEnable, mRefreshing, mLoading;
	private float mDownY = -1;

	public KJListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = addRow(true);
		mFooter = addRow(false);
		((View) mFooter.getParent()).setOnClickListener(v -> loadMore());
		setOnScrollListener(this);
	}

	/** 头部/底部行: 隐藏时文字GONE, 外层高度为0但仍占一个位置 */
	private TextView addRow(boolean header) {
		LinearLayout box = new LinearLayout(getContext());
		TextView text = new TextView(getContext());
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setGravity(Gravity.CENTER);
		text.setVisibility(View.GONE);
		box.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (header) addHeaderView(box, null, false);
		else addFooterView(box, null, false);
		return text;
	}

	private static void show(TextView row, String text) {
		row.setText(text);
		row.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	public void setKJListViewListener(KJListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
		stopPullRefresh();
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		stopLoadMore();
	}

	public void startPullRefresh() {
		mRefreshing = true;
		show(mHeader, "正在刷新...");
		if (mListener != null) mListener.onRefresh();
	}

	public void stopPullRefresh() {
		mRefreshing = false;
		show(mHeader, null);
	}

	public void stopLoadMore() {
		mLoading = false;
		show(mFooter, mLoadEnable ? "查看更多" : null);
	}

	private void loadMore() {
		if (!mLoadEnable || mLoading) return;
		mLoading = true;
		show(mFooter, "正在加载...");
		if (mListener != null) mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulled(ev)) show(mHeader, pullDistance(ev) > pullThreshold() ? "松开刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mRefreshing) break;
			if (ev.getAction() == MotionEvent.ACTION_UP && pulled(ev) && pullDistance(ev) > pullThreshold()) startPullRefresh();
			else show(mHeader, null);
			mDownY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean pulled(MotionEvent ev) {
		return mRefreshEnable && !mRefreshing && mDownY >= 0 && getFirstVisiblePosition() == 0 && pullDistance(ev) > 0;
	}

	private float pullDistance(MotionEvent ev) {
		return ev.getY() - mDownY;
	}

	private float pullThreshold() {
		return 60 * getResources().getDisplayMetrics().density;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) loadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
