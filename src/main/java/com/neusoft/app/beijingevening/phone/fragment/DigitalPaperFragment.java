/*
 * Shows the digital edition of the paper for one date, page by page. onCreate asks
 * DigitalPaperLogic for that date's page list, and the answer arrives in onLoadDataFinish, which
 * stores the list, gives the page count to the swipe container and loads the current page. In PDF
 * mode a page is loaded by downloading its PDF with FileDownloadTask; the published result reaches
 * createUI, which opens it with MuPDFCore. In HTML mode createUI loads the page URL straight into
 * a WebView. The shared index currentPaper is updated by swipes, by the thumbnail strip and by the
 * calendar result, and each then calls loadPaperData.
 */
package com.neusoft.app.beijingevening.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.ILinkClickDelegate;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.OutlineActivityData;
import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.activity.CalendarActivity;
import com.neusoft.app.beijingevening.phone.activity.NewsDetailActivity;
import com.neusoft.app.beijingevening.phone.adapter.DigitalPaperNavigationAdapter;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.view.DigitalViewGroup;
import com.neusoft.app.beijingevening.phone.view.LoadingDialog;
import com.neusoft.bjd.news.callback.IOriginalHandler;
import com.neusoft.bjd.news.dto.DownloadReqDto;
import com.neusoft.bjd.news.dto.DownloadResultDto;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.entity.OriginalEntity;
import com.neusoft.bjd.news.logic.DigitalPaperLogic;
import com.neusoft.bjd.news.logic.FileDownloadTask;
import com.neusoft.bjd.news.util.CommonUtil;
import com.neusoft.bjd.news.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.HorizontalListView;

/**
 * 数字报Fragment类
 */
public class DigitalPaperFragment extends BaseFragment implements
		DigitalViewGroup.OnViewChangeListener, IOriginalHandler,
		FileDownloadTask.DownLoadListener, ILinkClickDelegate {

	private String TAG = DigitalPaperFragment.class.getName();

	private Activity aty = null;

	// 日期按钮
	@BindView(id = R.id.btn_date, click = true)
	private ImageView dateBtn;

	// 模式切换按钮
	@BindView(id = R.id.modeChange, click = true)
	private TextView modeChangeBtn;

	// 数字报布局
	@BindView(id = R.id.digital_layout)
	private FrameLayout digitalLayout;

	// 内容展示区域
	@BindView(id = R.id.digital_viewgroup)
	private DigitalViewGroup viewgroup;

	// 正文内容单行列表布局
	@BindView(id = R.id.navigation_ListView)
	private HorizontalListView navigationListView;

	// 正文内容单行列表显示按钮
	@BindView(id = R.id.image_navigation, click = true)
	private ImageView navigationBtn;

	// 标题
	@BindView(id = R.id.cust_title)
	private TextView pageTitleText;

	// 当前日期
	private String date = null;

	// 当前总共的版数
	private int totalPaper = 0;

	// 当前版数
	private int currentPaper = 0;

	// 用来显示PDF的对象
	private MuPDFCore core;

	// 用来显示PDF的文档View
	private MuPDFReaderView mDocView;

	// 用来显示PDF的文档名（不含路径部分）
	private String mFileName;

	// 横向列表的适配器
	private DigitalPaperNavigationAdapter listAdapter;

	// 原板期刊内容实体对象集合
	private List<OriginalEntity> originalList = null;

	// 等待显示对话框
	private LoadingDialog progressDialog;

	/**
	 * PDF downloads and renders the page's PDF file; HTML loads the page's HTML publish path in a
	 * WebView. The mode-change button toggles between them.
	 */
	private enum DisplayMode {
		PDF, HTML
	};

	// 当前的显示状态
	private DisplayMode mode = DisplayMode.PDF;

	// 横向列表项的宽度
	private int itemWidth = 0;

	// 逻辑层对象
	private DigitalPaperLogic mDigitalPaperLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = getActivity();

		mDigitalPaperLogic = new DigitalPaperLogic(aty);
		// Registers this fragment as the handler, so the page list fetched below comes back
		// through onLoadDataFinish.
		mDigitalPaperLogic.setmLogicHandler(this);

		// 当前日期
		if (StringUtils.isEmpty(date)) {
			// Only filled with today's short date while still empty, so a date already set on this
			// instance is kept.
			date = DateUtil.getStringFormatCurrentShortTime();
		}

		// 原板期刊内容实体对象集合
		originalList = new ArrayList<OriginalEntity>();

		//获得服务器数据
		getOriginalColumnListFromServer();
	}
	
	/**
	 * 从服务器获取数据
	 */
	private void getOriginalColumnListFromServer(){
		// The dialog stays up until loadPaperData dismisses it when the page list arrives.
		startProgressDialog();
		// 获取原板期刊内容 原板期刊内容实体对象集合
		mDigitalPaperLogic.getOriginalList(PhoneConstant.REQ_SHUZIBAO_LIST,
				date);
		// Null on the call from onCreate, which runs before the view is inflated and bound. On
		// later calls, from a calendar result, the strip is hidden and scrolled back.
		if (navigationListView != null) {
			// 设置列表不可见
			navigationListView.setVisibility(View.GONE);
			// 列表位置移至起始位置
			scrollToPosition();
		}
	}
	
	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

		// 设置展示区域监听器
		viewgroup.setOnViewChangeListener(this);

        // Always starts the swipe container on the first page.
        viewgroup.setmCurScreen(0);
		// 设置横向列表点击监听器
		navigationListView
				.setOnItemClickListener(new NavigationListItemClickListener());
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.yuanban_fragment, null);
		aty = getActivity();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the calendar launch in widgetClick. Here result code 0 with a
		// non-empty date counts as a new date; any other result code only shows the no-data
		// message.
		if (requestCode == 0) {
			// 日历返回
			if (resultCode == 0) {
				if (data != null) {
					// 获得日历返回结果
					String dateStr = data.getStringExtra(PhoneConstant.KEY_DATE);
					if (!StringUtils.isEmpty(dateStr)) {
						// 日期变更，版数是第一版
						this.date = dateStr;
						// A new date restarts at the first page: the old list is cleared and the
						// swipe container reset before the refetch.
						currentPaper = 0;
						// 清空上次查询所得原板期刊内容集合
						if (originalList != null) {
							originalList.clear();
						}
						viewgroup.setmCurScreen(currentPaper);
						//获得服务器数据
						getOriginalColumnListFromServer();
					}
				}
			} else {
				showMsg(getResources().getString(R.string.data_none));
			}
		}
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// 日期按钮
		case R.id.btn_date:
			// 跳转到日历界面
			Intent newIntent = new Intent(aty, CalendarActivity.class);
			startActivityForResult(newIntent, 0);
			aty.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		// 横向列表显示/隐藏按钮
		case R.id.image_navigation:
			// The thumbnail strip can only be shown once a page list has loaded.
			if (originalList == null || originalList.size() == 0) {
				return;
			}
			// 当前不可见时
			if (navigationListView.getVisibility() == View.GONE) {
				// 设置可见
				navigationListView.setVisibility(View.VISIBLE);
				// 获得宽度和高度
				int height = digitalLayout.getHeight();
				int width = digitalLayout.getWidth();
				// 横向列表项的宽度取宽高中较小者的三分之一
				if (width > height) {
					itemWidth = height / 3;
				} else {
					itemWidth = width / 3;
				}
				// 重设列表布局
				navigationListView.getLayoutParams().width = width;
				// The strip is one and a half thumbnails tall, as wide as the layout.
				navigationListView.getLayoutParams().height = itemWidth * 3 / 2;
				// 设置横向布局适配器，显示缩放数据
				listAdapter = new DigitalPaperNavigationAdapter(aty,
						originalList, currentPaper, itemWidth);
				navigationListView.setAdapter(listAdapter);
				listAdapter.setmCurScreen(currentPaper);
				// 列表位置移至当前位置
				scrollToPosition();
			} else {
				navigationListView.setVisibility(View.GONE);
			}
			break;

		// 模式切换按钮
		case R.id.modeChange:
			// 更换显示数据的模式（PDF<->HTML）
			Resources res = aty.getResources();
			// Flips the mode and relabels the button, then reloads the current page so it is shown
			// in the new mode.
			if (mode == DisplayMode.PDF) {
				mode = DisplayMode.HTML;
				modeChangeBtn.setText(res.getString(R.string.btn_mode_html));
			} else if (mode == DisplayMode.HTML) {
				mode = DisplayMode.PDF;
				modeChangeBtn.setText(res.getString(R.string.btn_mode_pdf));
			}

			// 显示板面
			loadPaperData(currentPaper);
			break;
		default:
			break;
		}
	}

	/**
	 * 列表位置移至当前位置
	 */
	private void scrollToPosition() {
		// 移至选择位置
		if (currentPaper == 0) {
			// Page 0 scrolls to 0; any later page scrolls so the previous page's thumbnail sits at
			// the left edge. Example: currentPaper 3 with itemWidth 360 scrolls to 720. Before the
			// strip has first been shown, itemWidth is 0, so this scrolls to 0.
			navigationListView.scrollTo(currentPaper * itemWidth);
		} else {
			navigationListView.scrollTo((currentPaper - 1) * itemWidth);
		}
	}

	/**
	 * 滑动结束事件处理，更换选择到的板面
	 */
	public void OnViewChange(int curScreen) {
		// Called by DigitalViewGroup when a swipe settles on a new page.
		currentPaper = curScreen;
		// 展示区域设置当前位置
		viewgroup.setmCurScreen(curScreen);

		// 载入新板数据
		loadPaperData(currentPaper);
	}

	/**
	 * 滑动边界检查，检查有无到达首页、尾页
	 */
	public void ViewBorderCheck(int whichScreen) {
		// A swipe past the last page reports totalPaper; a swipe before the first page reports -1.
		if (whichScreen == totalPaper) {
			showMsg(getResources().getString(R.string.last_page));
		} else if (whichScreen == -1) {
			showMsg(getResources().getString(R.string.first_page));
		}
	}

	/**
	 * 显示数字报版面
	 * 
	 * @param curPage
	 *            当页页码
	 * @param path
	 *            版面的URL或文件路径
	 */
	private void createUI(final int curPage, String path) {
		// 获得宽度和高度
		int height = digitalLayout.getHeight();
		int width = digitalLayout.getWidth();

		// Every branch replaces the container's content with a single view sized to the current
		// layout.
		if (mode == DisplayMode.HTML) {
			// HTML模式
			viewgroup.removeAllViews();
			WebView webView = new WebView(aty);
			CommonUtil.enableWebViewCache(webView, true);
			webView.loadUrl(path);
			Log.d(TAG, "loadUrl: " + path);
			viewgroup.addView(webView, width, height);
		} else {
			// PDF模式，先释放上一个文档
			if (core != null) {
				// Releases the previous document before another is opened, so only one core is
				// open at a time.
				core.onDestroy();
			}
			core = openFile(Uri.decode(path));
			// A file that fails to open and a password-protected file both get the same error
			// page.
			if (core == null) {
				// PDF文件打开失败时，显示错误页面
				viewgroup.removeAllViews();
				WebView webView = new WebView(aty);
				CommonUtil.enableWebViewCache(webView, true);
				webView.loadUrl(PhoneConstant.LOAD_ERROR_HTML);
				viewgroup.addView(webView, width, height);
			} else if (core != null && core.needsPassword()) {
				// PDF文件加密时，显示错误页面
				viewgroup.removeAllViews();
				WebView webView = new WebView(aty);
				CommonUtil.enableWebViewCache(webView, true);
				webView.loadUrl(PhoneConstant.LOAD_ERROR_HTML);
				viewgroup.addView(webView, width, height);
			} else {
				// 正常显示PDF文档
				mDocView = null;
				mDocView = new MuPDFReaderView(aty) {
					@Override
					protected void onMoveToChild(int i) {
						// Skips page moves while no document is open.
						if (DigitalPaperFragment.this.core == null)
							return;
						super.onMoveToChild(i);
					}

				};

				mDocView.setLinksEnabled(true);
				mDocView.setDelegate(this);
				mDocView.setAdapter(new MuPDFPageAdapter(aty, core));
				SharedPreferences prefs = aty.getPreferences(Context.MODE_PRIVATE);
				// The starting page is read from the activity's preferences under "page" plus the
				// file name, with 0 as the default.
				mDocView.setDisplayedViewIndex(prefs.getInt("page" + mFileName,
						0));

				viewgroup.removeAllViews();
				viewgroup.addView(mDocView, width, height);
			}

		}
	}

	/**
	 * 打开PDF文件
	 * 
	 * @param path
	 *            文件路径
	 * @return 用来显示PDF的对象，打开失败时为null
	 */
	private MuPDFCore openFile(String path) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}
		int lastSlashPos = path.lastIndexOf('/');
		// Keeps only the part after the last slash. For example "/sdcard/news/a1.pdf" gives
		// "a1.pdf", and a path with no slash is used whole.
		mFileName = lastSlashPos == -1 ? path : path
				.substring(lastSlashPos + 1);
		Log.d(TAG, "Trying to open " + path);
		try {
			// Also stores the new document in the core field. Any exception from opening is logged
			// and turned into a null result.
			core = new MuPDFCore(path);
			OutlineActivityData.set(null);
		} catch (Exception e) {
			Log.e(TAG, "", e);
			return null;
		}
		return core;
	}

	/**
	 * 载入原板期刊数据结束事件处理
	 **/
	public void onLoadDataFinish(int resultCode, List<OriginalEntity> originals,
			String errMsg) {
		// originals must not be null, since its size is read directly.
		originalList = originals;
		// 设置总共版数
		totalPaper = originals.size();
		viewgroup.setTotalScreen(totalPaper);
		// 载入数据
		loadPaperData(currentPaper);
	}

	/**
	 * 载入新板数据
	 * 
	 * @param index
	 *            更换的版数
	 */
	private void loadPaperData(int index) {
		// Dismissed first; the PDF branch below shows the dialog again until the download
		// finishes.
		stopProgressDialog();
		// 检查有无集合数据
		if (originalList == null || originalList.size() < 1) {
			showMsg(getResources().getString(R.string.data_none));
			return;
		}
		// 越界检查
		if(index > originalList.size()-1){
			showMsg(getResources().getString(R.string.last_page));
			return;
		}

		// 获得更换版数后的原板期刊对象
		OriginalEntity data = originalList.get(index);
		// HTML pages are shown at once; PDF pages are shown later from onDownLoadPublish once the
		// file is on disk.
		if (mode == DisplayMode.HTML) {
			createUI(currentPaper, data.getHtmlPublishPath());
		} else {
			// 下载板面的PDF文件
			startProgressDialog();
			DownloadReqDto dto = new DownloadReqDto();
			dto.setFileType(DownloadReqDto.FileType.PDF);
			dto.setUrl(data.getPdfPublishPath());
			FileDownloadTask task = new FileDownloadTask(aty);
			task.setDownLoadListener(this);
			task.execute(dto);
		}

	}

	/**
	 * 显示Toast
	 * 
	 * @param msg
	 */
	private void showMsg(String msg) {
		Log.w(TAG, msg);
		Toast.makeText(aty, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDownLoadPublish(DownloadResultDto[] values) {
		//显示板面
		if (values != null && values.length >= 1) {
			// Each result rebuilds the whole view, so with several results the last one is what
			// stays on screen.
			for(DownloadResultDto dto : values){
				createUI(currentPaper, dto.getPath());
			}
		}
	}

	@Override
	public void onDownLoadFinish() {
		// Dismisses the dialog that loadPaperData showed before the download began.
		stopProgressDialog();
	}

	/**
	 * 内容展示区域(PDF)点击事件处理
	 */
	@Override
	public void onLinkClick(String url) {
		if (!StringUtils.isEmpty(url)) {
			String lastPath = StringUtils.substringAfter(url, "/Handler");
			// 完整的URL
			String fixUrlStr = String.format("%s%s", PhoneConstant.SERVER_URL,
					lastPath);

			List<NewsEntity> newsList = new ArrayList<NewsEntity>();
			NewsEntity news = new NewsEntity();
			news.setNewsUrl(fixUrlStr);
			news.setType(PhoneConstant.NEWS_TYPE_NEWS);
			newsList.add(news);
			// 正文内容展示
			Bundle bundle = new Bundle();
			// The detail screen takes a list and a start index, so the single article is wrapped
			// in a one-item list at index 0.
			bundle.putSerializable(PhoneConstant.BUNDLE_VALUE_NEWS, (Serializable) newsList);
			bundle.putInt(PhoneConstant.KEY_STARTRECORD, 0);
			ActivityUtils.skipActivity(aty, NewsDetailActivity.class, bundle);
		}
	}

	/**
	 * 横向列表点击事件类
	 */
	private class NavigationListItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long rowId) {
			// 横向列表不可见
			navigationListView.setVisibility(View.GONE);
			// 设置更换版数
			currentPaper = position;
			// Keeps the swipe container on the same page as the tapped thumbnail before that page
			// is loaded.
			viewgroup.setmCurScreen(currentPaper);
			// 载入新板数据
			loadPaperData(currentPaper);
			// 隐藏列表（横向）
			navigationListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示等待显示对话框
	 */
	private void startProgressDialog() {
		// Created on first use and not cancelable, so it stays until stopProgressDialog is called.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(aty);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/**
	 * 销毁等待显示对话框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Dropped after dismissing, so the next start creates a fresh dialog.
			progressDialog = null;
		}
	}


}
