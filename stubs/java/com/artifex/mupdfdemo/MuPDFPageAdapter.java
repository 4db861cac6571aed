// Stand-in for the MuPDF page adapter: one labelled view per page (no rendering).
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class MuPDFPageAdapter extends BaseAdapter {

	private final Context mContext;
	private final MuPDFCore mCore;

	public MuPDFPageAdapter(Context context, MuPDFCore core) {
		mContext = context;
		mCore = core;
	}

	@Override
	public int getCount() {
		return mCore.countPages();
	}

	/** The page's link URIs. */
	@Override
	public List<String> getItem(int position) {
		return mCore.getPageLinks(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView page = new TextView(mContext);
		page.setGravity(Gravity.CENTER);
		page.setText("第 " + (position + 1) + " 页");
		return page;
	}
}
