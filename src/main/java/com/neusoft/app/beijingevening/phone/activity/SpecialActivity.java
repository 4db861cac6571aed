/*
 * Shows one special topic: its title, summary and a pull-to-refresh list of its news entries,
 * fetched page by page through SpecialLogic. The topic entity arrives in the Intent. A refresh
 * clears the list and asks for the default start record, and load-more asks for the record after
 * those held. Results return through launchData and launchDataError, which stop the list's
 * indicators, fill the header and list, and allow load-more only after a full page arrives.
 * Tapping an entry opens another SpecialActivity for a nested topic, or NewsDetailActivity with
 * the whole list and the tapped index.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.adapter.SpecialAdapter;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.util.PhoneUtils;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.dto.SpecialResDto;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.logic.SpecialLogic;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;

public class SpecialActivity extends KJFragmentActivity implements IDataLaunch {
	
	private static String TAG = SpecialActivity.class.getName();
	
	/** 返回按钮 */
	@BindView(click = true, id = R.id.backBtn)
	private ImageButton backBtn;
	/** 专题标题 */
	@BindView(id = R.id.special_title )
	private TextView titleText;
	/** 专题描述 */
	@BindView(id = R.id.special_desc )
	private TextView descText;
	/** 新闻列表 */
	@BindView(id = R.id.news_listview )
	private KJListView newsListView;
	
	private NewsEntity specialInfo;
	/**
	 * Set in initWidget and used as the context and as the SpecialLogic delegate.
	 */
	private SpecialActivity self;
	private SpecialLogic specialLogic = null;
	private List<NewsEntity> newsList;
	private SpecialAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
	
	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.special_main);

	}
	
	@Override
	protected void initWidget() {
		super.initWidget();
		self = this;
		// 初始化Logic
		specialLogic = new SpecialLogic();
		// Registering as delegate is what routes results back into launchData and launchDataError.
		specialLogic.setDelegate(self);
	}

	@Override
	protected void initData() {
		super.initData();
		// 组装专题数据
		specialInfo = (NewsEntity) getIntent().getSerializableExtra(Constant.BUNDLE_VALUE_NEWS);
		// 组装专题新闻数据
		newsList = new ArrayList<NewsEntity>();
		adapter = new SpecialAdapter(self, newsList);
		
		// Load-more stays off until a reply shows a full page.
		newsListView.setPullLoadEnable(false);
		newsListView.setKJListViewListener(new KJListView.KJListViewListener() {
			
			@Override
			public void onRefresh() {
				// The list is cleared before reloading because launchData appends with addAll.
				newsList.clear();
				adapter.notifyDataSetChanged();
				loadData(Constant.DEFAULT_START_RECORD);
			}
			
			@Override
			public void onLoadMore() {
				// The next start record is one past the entries held. Example: 20 held gives a
				// request from record 21.
				loadData(newsList.size() + 1);
			}
		});
		
		newsListView.setAdapter(adapter);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position is treated as 1-based (0 is the header row), and the entry index is
				// position - 1.
				if (newsList != null && position >= 1 && newsList.size() >= position) {
                    Bundle bundle = new Bundle();
                    NewsEntity newsEntity = newsList.get(position - 1);
                    
                    // A nested topic opens a new topic screen. Otherwise the full list goes to
                    // NewsDetailActivity, which drops special entries and adjusts the index
                    // itself.
                    if (newsEntity.getType() == Constant.NEWS_TYPE_SPECIAL) {
                        bundle.putSerializable(Constant.BUNDLE_VALUE_NEWS, newsEntity);
                        ActivityUtils.skipActivity(aty, SpecialActivity.class, bundle);
                    } else {                        
			            bundle.putSerializable(Constant.BUNDLE_VALUE_NEWS, (Serializable) newsList);
	                    bundle.putInt(PhoneConstant.KEY_STARTRECORD, position - 1);
	                    ActivityUtils.skipActivity(aty, NewsDetailActivity.class, bundle);
                    }
				}
				
			}

		});
		//查询第一页专题数据
		newsListView.startPullRefresh();
	}
	
	private void loadData(int startRecord){
		// Without a topic from the Intent, no request is made and the indicators keep running.
		if (specialInfo != null) {
			RequestParams params = new RequestParams();
			params.put(Constant.KEY_UDID, PhoneUtils.getMachineId(self));
			params.put(Constant.KEY_STARTRECORD, startRecord);
			params.put(Constant.KEY_LEN, Constant.DEFAULT_PAGE_LEN);
			params.put(Constant.KEY_SPECIAL_ID, specialInfo.getNewsId());
			specialLogic.getSpecialInfo(params, PhoneConstant.REQ_SPECIAL_LIST);
		}
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.backBtn:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 成功获取后台数据方法
	 * 
	 * @param result
	 *            返回集合
	 * @param external
	 *            扩展数据
	 */
	@Override
	public void launchData(Object result, Object external) {
		// Both indicators stop whichever request, refresh or load-more, produced this reply.
		newsListView.stopPullRefresh();
		newsListView.stopLoadMore();
		// Only replies tagged with the GET_LIST action are handled, compared by identity.
		if (external == SpecialLogic.SPECIAL_LOGIC_ACTION.GET_LIST) {//专题列表
			if (result == null) {
				String msg = self.getResources().getString(
						R.string.special_msg_news_fail);
				showMsg(msg);
			} else {
				// 组装专题头信息
				SpecialResDto specialResDto = (SpecialResDto) result;
				String specialTitle = specialResDto.getSpecialTitle();
				String specialSummary = specialResDto.getSpecialSummary();
				titleText.setText(specialTitle);
				descText.setText(specialSummary);
				//组装新闻列表数据
				List<NewsEntity> resultList = specialResDto.getNewsList();
				newsList.addAll(resultList);
				adapter.notifyDataSetChanged();
				// A short page marks the end. Example: with a page length of 20, a reply of 12
				// disables load-more and a reply of 20 enables it.
				if (resultList.size() < Constant.DEFAULT_PAGE_LEN){
					newsListView.setPullLoadEnable(false);
				} else {
					newsListView.setPullLoadEnable(true);
				}
			}
		}
	}
	
	/**
	 * 获取后台数据失败方法
	 * 
	 * @param error
	 *            异常信息
	 */
	@Override
	public void launchDataError(ErrorInfo error) {
		// A network error only stops the indicators and shows a toast, so the entries already held
		// stay in the list.
		newsListView.stopPullRefresh();
		newsListView.stopLoadMore();
		String msg = self.getResources().getString(
				R.string.common_msg_network_fail);
		showMsg(msg);
	}
	
	/**
	 * 显示错误信息
	 * 
	 * @param msg
	 *            提示信息
	 */
	private void showMsg(String msg) {
		Log.w(TAG, msg);
		Toast.makeText(self, msg, Toast.LENGTH_SHORT).show();
	}

}
