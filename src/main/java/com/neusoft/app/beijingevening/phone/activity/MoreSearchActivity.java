/*
 * Runs a news search screen: it loads the search categories once at start-up, then sends keyword
 * searches through SearchLogic and shows the results in a paged pull-to-refresh list. The activity
 * registers itself as the logic's delegate, so every reply comes back through launchData or
 * launchDataError. Each request first shows a shared loading dialog, and each reply closes it.
 * Results build up in dataList, which the adapter reads directly. A new search clears the list and
 * starts again from the first record. Load-more asks for the records that follow those already
 * held.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.adapter.SpecialAdapter;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.util.PhoneUtils;
import com.neusoft.app.beijingevening.phone.view.LoadingDialog;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.dto.NewsSearchResDto;
import com.neusoft.bjd.news.dto.SearchTypeDto;
import com.neusoft.bjd.news.dto.SearchTypeResDto;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.logic.SearchLogic;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.BaseActivity;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;

public class MoreSearchActivity extends KJFragmentActivity implements IDataLaunch {

	// tag
	private static String TAG = MoreSearchActivity.class.getName();

	// 自己
	private MoreSearchActivity self;

	// 搜索
	@BindView(id = R.id.search_type, click = true)
	private TextView typeText;
	@BindView(id = R.id.search_keyword)
	private EditText keywordText;
	@BindView(id = R.id.news_listview)
	private KJListView mNewsListView;

	// 返回按钮
	@BindView(id = R.id.backBtn, click = true)
	private ImageButton backBtn;
	// 搜索按钮
	@BindView(id = R.id.searchBtn, click = true)
	private Button searchBtn;

	private List<SearchTypeDto> typeList;

	private SpecialAdapter adapter;
	private List<NewsEntity> dataList;

	private SearchLogic logic = null;

	// 当前进度条
	private Dialog progressDialog = null;

	@Override
	protected void onCreate(Bundle bundle) {
		// The orientation is set before super.onCreate, so it is already in place when the base
		// activity runs its setup.
		setScreenOrientation(BaseActivity.ScreenOrientation.AUTO);
		super.onCreate(bundle);
	}

	@Override
	protected void onResume() {
		// Umeng analytics session tracking has to be paired here and in onPause.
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
		setContentView(R.layout.search_main);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		// 自己
		self = this;

		// The delegate must be set before loadType or searchNews runs, or the replies would have
		// nowhere to go.
		logic = new SearchLogic();
		logic.setDelegate(self);
	}

	@Override
	protected void initData() {
		super.initData();

		typeList = new ArrayList<SearchTypeDto>();
		dataList = new ArrayList<NewsEntity>();

		// 创建主菜单adaper
		adapter = new SpecialAdapter(self, dataList);

		// Load-more stays off until a search page brings 10 rows (see launchData).
		mNewsListView.setPullLoadEnable(false);
		mNewsListView.setKJListViewListener(new KJListView.KJListViewListener() {
			// 刷新处理
			public void onRefresh() {
				dataList.clear();
				adapter.notifyDataSetChanged();
				// 取得新闻列表（第一页）
				searchNews(Constant.DEFAULT_START_RECORD);
			}

			// 加载更多处理
			public void onLoadMore() {
				// 取得新闻列表（分页处理）
				searchNews(dataList.size() + 1);
			}
		});
		mNewsListView.setAdapter(adapter);
		mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Position 0 is not a data row, so the data index is position - 1; positions
				// outside the loaded data are ignored.
				if (dataList != null && position >= 1
						&& dataList.size() >= position) {

					Bundle bundle = new Bundle();
					NewsEntity entity = dataList.get(position - 1);
					// 类型2为专题
					if (entity.getType() == Constant.NEWS_TYPE_SPECIAL) {
						bundle.putSerializable(Constant.BUNDLE_VALUE_NEWS, entity);
						ActivityUtils.skipActivity(self, SpecialActivity.class, bundle);
					} else {
						// Ordinary news opens the detail screen with the whole result list (an
						// ArrayList, which is Serializable) plus the tapped index, so the detail
						// screen can move between items.
						bundle.putSerializable(Constant.BUNDLE_VALUE_NEWS, (Serializable) dataList);
						bundle.putInt(PhoneConstant.KEY_STARTRECORD, position - 1);
						ActivityUtils.skipActivity(self, NewsDetailActivity.class,
								bundle);
					}
				}
			}
		});
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("没有检索到新闻");
		((ViewGroup) mNewsListView.getParent()).addView(tv, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		mNewsListView.setEmptyView(tv);

		// 取得类别列表
		loadType();
	}

	/**
	 * 取得新闻列表
	 * 
	 * @param startRecord
	 *            位置
	 */
	private void searchNews(int startRecord) {

		// startRecord is 1-based; 1 starts a new search.
		startProgressDialog();
		RequestParams params = new RequestParams();
		params.setContentEncoding(Constant.DEFAULT_CHARSET);
		params.put(Constant.KEY_UDID, PhoneUtils.getMachineId(self));
		params.put(Constant.KEY_STARTRECORD, startRecord);
		params.put(Constant.KEY_LEN, Constant.DEFAULT_PAGE_LEN);
		// The tag holds the category picked in the dialog; until one is picked, no "type"
		// parameter is sent.
		SearchTypeDto itemData = (SearchTypeDto) typeText.getTag();
		if (itemData != null) {
			params.put("type", itemData.getTypeId());
		}
		// The keyword is sent as typed, even when it is empty.
		params.put("key", keywordText.getText().toString());
		// 发送查询请求
		logic.searchNews(params, PhoneConstant.REQ_SEARCH_NEWS);
	}

	/**
	 * 取得类别列表
	 */
	private void loadType() {

		startProgressDialog();
		RequestParams params = new RequestParams();
		params.put(Constant.KEY_UDID, PhoneUtils.getMachineId(self));
		logic.getTypeList(params, PhoneConstant.REQ_SEARCH_TYPE);
	}

	/**
	 * 
	 * 点击事件的调用方法
	 * 
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.backBtn:
			onBackPressed();
			break;
		case R.id.search_type:
			// If the categories failed to load or came back empty, tapping the category label does
			// nothing.
			if (typeList != null && typeList.size() >= 1) {
				List<String> typeLabels = new ArrayList<String>();
				for (SearchTypeDto item : typeList) {
					typeLabels.add(item.getTypeName());
				}
				String dialogTitle = getResources().getString(
						R.string.search_type_label);
				new AlertDialog.Builder(aty)
						.setTitle(dialogTitle)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(
								typeLabels.toArray(new String[0]), 0,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										SearchTypeDto itemData = typeList
												.get(which);
										typeText.setText(itemData.getTypeName());
										// 设置ID
										typeText.setTag(itemData);
										dialog.dismiss();
									}

								}).setNegativeButton("取消", null).show();
			}
			break;

		// This does the same as pull-to-refresh: it drops the old results and asks for the first
		// page with the current keyword and category.
		case R.id.searchBtn: {
			dataList.clear();
			adapter.notifyDataSetChanged();
			searchNews(Constant.DEFAULT_START_RECORD);
			break;
		}

		default:
			break;
		}

	}

	/**
	 * 处理收取的数据
	 * 
	 * @param result
	 *            返回结果
	 * @param external
	 *            返回标示
	 */
	public void launchData(Object result, Object external) {

		// The dialog and both list indicators are stopped before the reply is checked, so none of
		// them stays spinning after a failure.
		stopProgressDialog();
		mNewsListView.stopPullRefresh();
		mNewsListView.stopLoadMore();
		// 请求类型列表；处理分类列表画面
		if (external == SearchLogic.LOGIC_ACTION.GET_TYPE_LIST) {
			if (result == null) {
				String msg = self.getResources().getString(
						R.string.search_msg_type_fail);
				showMsg(msg);
			} else {
				SearchTypeResDto searchTypeResDto = (SearchTypeResDto) result;
				List<SearchTypeDto> typeList = searchTypeResDto.getSearchType();
				// This replaces the category list; if the reply holds no list, the category tap
				// does nothing from then on.
				this.typeList = typeList;
			}
		} else if (external == SearchLogic.LOGIC_ACTION.DO_SEARCH) {
			if (result == null) {
				String msg = self.getResources().getString(
						R.string.search_msg_news_fail);
				showMsg(msg);
			} else {
				NewsSearchResDto newsSearchResDto = (NewsSearchResDto) result;
				List<NewsEntity> newsList = newsSearchResDto.getNews();
				// An empty or missing page appends nothing and leaves the load-more state as it
				// was; on a new search the empty placeholder then shows.
				if (newsList != null && newsList.size() >= 1) {
					dataList.addAll(newsList);
					adapter.notifyDataSetChanged();

					// A page shorter than 10 is taken as the last, so load-more is turned off.
					if (newsList.size() < Constant.DEFAULT_PAGE_LEN) {
						mNewsListView.setPullLoadEnable(false);
					} else {
						mNewsListView.setPullLoadEnable(true);
					}
				}
			}
		}

	}

	/**
	 * Network errors take this path instead of launchData, so it has to stop the same indicators.
	 */
	public void launchDataError(ErrorInfo error) {

		stopProgressDialog();
		mNewsListView.stopPullRefresh();
		mNewsListView.stopLoadMore();
		// 显示网络失败信息
		String msg = self.getResources().getString(
				R.string.common_msg_network_fail);
		showMsg(msg);
	}

	/**
	 * 显示消息
	 * 
	 * @param msg
	 */
	private void showMsg(String msg) {
		Log.w(TAG, msg);
		Toast.makeText(self, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 开始进度条
	 * 
	 */
	private void startProgressDialog() {

		// The dialog cannot be cancelled, so the user stays blocked until a reply arrives. If a
		// dialog already exists, it is shown again rather than created anew.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(aty);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/**
	 * 停止进度条
	 * 
	 */
	private void stopProgressDialog() {

		if (progressDialog != null) {
			// Setting the field to null means the next startProgressDialog builds a fresh dialog.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
