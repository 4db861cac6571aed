// Stand-in for the aframe UI framework: horizontal row of adapter views with item clicks.
package org.kymjs.aframe.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizontalListView extends HorizontalScrollView {
	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClick;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		adapter.registerDataSetObserver(mObserver);
		fillRow();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClick = listener;
	}

	private void fillRow() {
		mRow.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			View item = mAdapter.getView(i, null, mRow);
			item.setOnClickListener(v -> {
				// Item clicks pass null as the parent view, unlike AdapterView's own item-click
				// dispatch, which passes the list itself.
				if (mOnItemClick != null) mOnItemClick.onItemClick(null, v, position, mAdapter.getItemId(position));
			});
			mRow.addView(item);
		}
	}

	/** 滚动到横坐标x (布局完成后) */
	public void scrollTo(int x) {
		post(() -> scrollTo(x, 0));
	}
}
