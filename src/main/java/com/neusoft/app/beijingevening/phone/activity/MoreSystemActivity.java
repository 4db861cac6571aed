/*
 * Lists the stored system messages page by page; each page is fetched synchronously from
 * SystemMsgLogic when the screen opens and on each load-more. Pull-to-refresh is turned off, so
 * load-more is the only way to get more rows. Tapping a row marks it read, redraws the list so the
 * title colour changes, and opens the detail screen with that message.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.entity.SysMsgEntity;
import com.neusoft.bjd.news.logic.SystemMsgLogic;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;

/**
 * 
 * @ClassName: MoreSystemActivity
 * 
 */
public class MoreSystemActivity extends KJFragmentActivity implements
		KJListView.KJListViewListener {

	// returnImage
	@BindView(id = R.id.btn_back, click = true)
	private ImageView mImageBack;

	// list
	@BindView(id = R.id.system_listview)
	private KJListView mSystemListView;

	/**
	 * The activity and the adapter share this list, so appending to it and then notifying the
	 * adapter is enough to show new rows.
	 */
	private List<SysMsgEntity> mSystemList;
	private ListViewAdapter mSystemAdapter;

	private SystemMsgLogic mSystemLogic;

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	@Override
	protected void setContent() {
		this.setContentView(R.layout.more_system_layout);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		mSystemList = new ArrayList<SysMsgEntity>();
		mSystemLogic = new SystemMsgLogic(aty);
		mSystemAdapter = new ListViewAdapter(mSystemList);
		// Refresh is disabled, which is why onRefresh is empty.
		mSystemListView.setPullRefreshEnable(false);
		mSystemListView.setKJListViewListener(this);
		mSystemListView.setOnItemClickListener(new ListViewItemClickListener());
		mSystemListView.setAdapter(mSystemAdapter);
		loadMoreData(Constant.DEFAULT_START_RECORD);
	}

	public void onRefresh() {

	}

	public void onLoadMore() {
		loadMoreData(mSystemList.size() + 1);
	}

	/**
	 * 
	 * @param start
	 */
	private void loadMoreData(int start) {
		// The offset requested is the current list size plus one, so with 20 messages held the
		// next page starts at 21.
		List<SysMsgEntity> msgList = mSystemLogic.getSysMsgList(
				mSystemList.size() + 1, Constant.DEFAULT_PAGE_LEN);
		// A null result leaves the load-more state unchanged; a page shorter than the page length
		// is taken as the last one and turns load-more off.
		if (msgList != null) {
			if (msgList.size() < Constant.DEFAULT_PAGE_LEN) {
				mSystemListView.setPullLoadEnable(false);
			} else {
				mSystemListView.setPullLoadEnable(true);
			}
			mSystemList.addAll(msgList);
		}
		mSystemAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @ClassName: ListViewAdapter
	 */
	private class ListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<SysMsgEntity> msgList = null;

		/**
		 * @param msgList
		 */
		public ListViewAdapter(List<SysMsgEntity> msgList) {
			this.msgList = msgList;
			mInflater = LayoutInflater.from(aty);
		}

		public int getCount() {
			return this.msgList.size();
		}

		public Object getItem(int index) {
			return this.msgList.get(index);
		}

		public long getItemId(int index) {
			return index;
		}

		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 当缓存convertView为空时，则需要为convertView重新加载布局view，否则直接进入else语句
			if (convertView == null) {
				// 同时使用LayoutInflater载入每个item的布局文件
				convertView = this.mInflater.inflate(
						R.layout.news_list_item_normal, null);

				// 为view创建一个ViewHolder
				holder = new ViewHolder();

				// 根据ViewHolder的结构，去布局文件中取出指定的view
				holder.title = (TextView) convertView
						.findViewById(R.id.news_list_item_title);
				holder.description = (TextView) convertView
						.findViewById(R.id.news_list_item_description);
				holder.image = (ImageView) convertView
						.findViewById(R.id.news_list_item_image);

				// 对象查找完成后，则利用setTag将holder存入到view当中
				convertView.setTag(holder);
			} else { // 如果convertView不为空，则直接取出convertView当中的holder
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(this.msgList.get(pos).getTitle());
			// Both colours are set explicitly, because a recycled row still carries the colour of
			// the message it showed before.
			if (this.msgList.get(pos).getReadFlag()) {
				holder.title.setTextColor(getResources().getColor(
						R.color.gray_black));
			} else {
				holder.title.setTextColor(getResources().getColor(R.color.black));
			}
			holder.description.setText(this.msgList.get(pos).getSummary());
			// The shared news row layout is reused, and its image is hidden because messages have
			// no picture.
			holder.image.setVisibility(View.GONE);
			return convertView;
		}

		/**
		 * 
		 * @ClassName: ViewHolder
		 */
		private class ViewHolder {
			ImageView image;
			TextView title;
			TextView description;
		}
	}

	/**
	 * 
	 * @ClassName: ListViewItemClickListener
	 */
	private class ListViewItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// The click position includes a leading non-data row, hence pos - 1. The message is
			// marked read before the list is redrawn, so its title turns grey.
			mSystemLogic.setMsgRead(mSystemList.get(pos - 1));
			mSystemAdapter.notifyDataSetChanged();
			Bundle bundle = new Bundle();
			bundle.putSerializable(Constant.BUNDLE_VALUE_NEWS, mSystemList.get(pos - 1));
			ActivityUtils.skipActivity(aty, MoreSystemDetailActivity.class,
					bundle);
		}
	}
}
