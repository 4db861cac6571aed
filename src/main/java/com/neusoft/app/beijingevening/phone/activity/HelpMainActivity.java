/*
 * Lists help questions page by page. initData requests the first page from HelpLogic, launchData
 * appends each returned page to mHelpList and advances the mCurrentRecord offset, and the adapter
 * shows each entry's title. Load-more is offered only after a full page arrives, and it asks for
 * the next page from the current offset. Tapping an entry opens HelpDetailActivity with that entry
 * to read its reply, while the ask row opens it empty so a new question can be submitted.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.HelpEntity;
import com.neusoft.bjd.news.logic.HelpLogic;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;

public class HelpMainActivity extends KJFragmentActivity implements IDataLaunch {
	@BindView(click = true, id = R.id.btn_back)
	private ImageView mBtnBack;
	@BindView(id = R.id.help_main_listview)
	private KJListView mHelpListView;
	@BindView(click = true, id = R.id.help_main_ask_layout)
	private LinearLayout mAskLayout;
	private ListViewAdapter mHelpAdapter;
	private HelpLogic mLogic;
	private List<HelpEntity> mHelpList;
	/**
	 * Offset of the next record to request; set to DEFAULT_START_RECORD for a first page and
	 * raised by the size of each page received.
	 */
	private int mCurrentRecord = 0;
	
	@Override
	protected void setContent() {
		setContentView(R.layout.help_main_layout);
		
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}
	
	@Override
	protected void initData() {
		
		mHelpList = new ArrayList<HelpEntity>();
		
		mLogic = new HelpLogic(aty);
		mLogic.setmHandler(this);
		mCurrentRecord = PhoneConstant.DEFAULT_START_RECORD;
		mLogic.getHelpList(mCurrentRecord, PhoneConstant.DEFAULT_PAGE_LEN, PhoneConstant.REQ_LIST_HELP);
		
		mHelpAdapter = new ListViewAdapter();
		mHelpListView.setKJListViewListener(new HelpLoadDataListener());
		mHelpListView.setAdapter(mHelpAdapter);
		// Both pull gestures start off; launchData turns load-more on once a full page has
		// arrived.
		mHelpListView.setPullRefreshEnable(false);
		mHelpListView.setPullLoadEnable(false);
		mHelpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// 列表头部占用了第一个位置
				bundle.putSerializable(PhoneConstant.BUNDLE_VALUE_HELP, mHelpList.get(position - 1));
				ActivityUtils.skipActivity(aty, HelpDetailActivity.class, bundle);
			}
		});
		
		super.initData();
	}
	
	/**
	 * 请求到数据后调用此函数
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void launchData(Object data, Object act) {
		if (data != null) {
			List<HelpEntity> temp = (List<HelpEntity>)data;
			// An offset still at the start marks an answer to a first-page request, which replaces
			// the list instead of adding to it.
			if (mCurrentRecord == PhoneConstant.DEFAULT_START_RECORD) {
				mHelpList.clear();
			}
			mHelpList.addAll(temp);
			mHelpAdapter.notifyDataSetChanged();
			
			// A page shorter than DEFAULT_PAGE_LEN is taken as the last one. Say a page holds 10
			// records: 10 returned turns load-more on and moves the offset on by 10, while 4
			// returned turns it off.
			if (temp.size() < PhoneConstant.DEFAULT_PAGE_LEN) {
				mHelpListView.setPullLoadEnable(false);
			} else {
				mHelpListView.setPullLoadEnable(true);
			}
			mCurrentRecord += temp.size();
		}
		// Runs even when data is null, so the refresh and load-more indicators always stop one
		// second after an answer.
		mHelpListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHelpListView.stopPullRefresh();
				mHelpListView.stopLoadMore();
			}
		}, 1000);
		
	}
	
	@Override
	public void launchDataError(ErrorInfo error) {
		Toast.makeText(aty, error.getErrorMsg(), Toast.LENGTH_SHORT).show();
		// The offset is left unchanged on failure, so the next load-more asks for the same page
		// again.
		mHelpListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHelpListView.stopPullRefresh();
				mHelpListView.stopLoadMore();
			}
		}, 1000);
		
	}
	
	@Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.help_main_ask_layout:
            	ActivityUtils.skipActivity(aty, HelpDetailActivity.class);
                break;
            
            default:
                break;
        }
    }
	
    private class HelpLoadDataListener implements KJListView.KJListViewListener {

		@Override
		public void onRefresh() {
			// Clearing the list and resetting the offset makes launchData treat the answer as a
			// first page.
			mHelpList.clear();
			mHelpAdapter.notifyDataSetChanged();
			mCurrentRecord = PhoneConstant.DEFAULT_START_RECORD;
			mLogic.getHelpList(mCurrentRecord, PhoneConstant.DEFAULT_PAGE_LEN, PhoneConstant.REQ_LIST_HELP);
		}

		@Override
		public void onLoadMore() {
			// Asks from the current offset, which launchData has moved past the records already
			// shown.
			mLogic.getHelpList(mCurrentRecord, PhoneConstant.DEFAULT_PAGE_LEN, PhoneConstant.REQ_LIST_HELP);
		}

	}
	
	private class ListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ListViewAdapter() {
			mInflater = LayoutInflater.from(aty);
		}

		@Override
		public int getCount() {
			return mHelpList.size();
		}

		@Override
		public Object getItem(int position) {
			return mHelpList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Items are identified by their position in mHelpList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is offered. A recycled row keeps its
			// ViewHolder in its tag, so its title view is not looked up again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.help_main_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.help_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(mHelpList.get(position).getTitle());

			return convertView;
		}

		private class ViewHolder {

			TextView title;
		}

	}


}
