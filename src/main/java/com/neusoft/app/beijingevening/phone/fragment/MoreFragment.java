/*
 * Runs the "more" menu. Each row bound with click = true is routed to widgetClick, which opens a
 * screen, opens a web address in an outside viewer, or starts the cache-clearing flow. Clearing
 * the cache first asks for confirmation. CleanCacheTask then shows a non-cancelable loading
 * dialog, runs MoreCleanLogic.cleanCache off the UI thread, and dismisses the dialog and shows a
 * toast when done. On each resume the system text is refreshed from SystemMsgLogic.
 */
package com.neusoft.app.beijingevening.phone.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.activity.HelpMainActivity;
import com.neusoft.app.beijingevening.phone.activity.MoreAboutUsActivity;
import com.neusoft.app.beijingevening.phone.activity.MoreSearchActivity;
import com.neusoft.app.beijingevening.phone.activity.MoreSystemActivity;
import com.neusoft.app.beijingevening.phone.activity.MoreUploadActivity;
import com.neusoft.app.beijingevening.phone.activity.MoreWeiXinActivity;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.view.LoadingDialog;
import com.neusoft.bjd.news.logic.MoreCleanLogic;
import com.neusoft.bjd.news.logic.SystemMsgLogic;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 更多Fragment
 * 
 */
public class MoreFragment extends BaseFragment {

	// 模块启动Activity对象
	private Activity mActivity;

	// 系统提示
	@BindView(id = R.id.system_text)
	private TextView mSystemText;

	// 系统
	@BindView(id = R.id.tableRow_system, click = true)
	private TableRow mRowSystem;

	// 官方微博
	@BindView(id = R.id.tableRow_weibo, click = true)
	private TableRow mRowWeibo;

	// 微信
	@BindView(id = R.id.tableRow_weixin, click = true)
	private TableRow mRowWeixin;

	// 官方网站
	@BindView(id = R.id.tableRow_enterweb, click = true)
	private TableRow mRowWeb;

	// 搜索
	@BindView(id = R.id.tableRow_search, click = true)
	private TableRow mRowSearch;

	// 上传
	@BindView(id = R.id.tableRow_upload, click = true)
	private TableRow mRowUpload;

	// 清除缓存
	@BindView(id = R.id.tableRow_clean, click = true)
	private TableRow mRowClean;

	// 关于我们
	@BindView(id = R.id.tableRow_aboutus, click = true)
	private TableRow mRowAboutUs;

	// 帮助与反馈
	@BindView(id = R.id.tableRow_help, click = true)
	private TableRow mRowHelp;

	// 缓存清理业务对象
	private MoreCleanLogic mCleanLogic;

	// 系统提示业务对象
	private SystemMsgLogic mSystemLogic;

	// 等待对话框对象
	private LoadingDialog mProgressDialog;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.block_more, null);
		// The activity and both logic objects are set here, so onResume and click handling rely on
		// the view having been inflated first.
		mActivity = getActivity();
		mCleanLogic = new MoreCleanLogic(mActivity);
		mSystemLogic = new SystemMsgLogic(mActivity);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 设置系统文本
		String systemMsg = mSystemLogic.getSystemMsgText(getResources()
				.getString(R.string.more_system));
		mSystemText.setText(systemMsg);
	}

	/**
	 * 点击事件处理
	 */
	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// 系统
		case R.id.tableRow_system:
			ActivityUtils.skipActivity(mActivity, MoreSystemActivity.class);
			break;
		// 关于我们
		case R.id.tableRow_aboutus:
			ActivityUtils.skipActivity(mActivity, MoreAboutUsActivity.class);
			break;
		// 官方网站
		case R.id.tableRow_enterweb:
			// This web address is written inline, while the microblog address comes from
			// PhoneConstant.
			openUrl("http://daily.paper.example");
			break;
		// 官方微博
		case R.id.tableRow_weibo:
			openUrl(PhoneConstant.REQ_WEIBO);
			break;
		// 微信
		case R.id.tableRow_weixin:
			ActivityUtils.skipActivity(mActivity, MoreWeiXinActivity.class);
			break;
		// 缓存清理
		case R.id.tableRow_clean:
			showCleanCacheDialog();
			break;
		// 上传
		case R.id.tableRow_upload:
			ActivityUtils.skipActivity(mActivity, MoreUploadActivity.class);
			break;
		// 搜索
		case R.id.tableRow_search:
			ActivityUtils.skipActivity(mActivity, MoreSearchActivity.class);
			break;
		// 帮助与反馈
		case R.id.tableRow_help:
			ActivityUtils.skipActivity(mActivity, HelpMainActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 用浏览器打开网址
	 * 
	 * @param url 网址
	 */
	private void openUrl(String url) {
		Uri uri = Uri.parse(url);
		// An ACTION_VIEW intent for the parsed URI leaves the choice of app, such as a browser, to
		// the system.
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		ActivityUtils.skipActivity(mActivity, it);
	}

	/**
	 * 弹出清除缓存警告框
	 */
	private void showCleanCacheDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.more_clean);
		builder.setMessage(R.string.more_clean_summary);
		builder.setPositiveButton(R.string.more_clean_decide,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// A new task is made on each confirmation, since an AsyncTask instance can
						// be executed only once.
						CleanCacheTask cleanTask = new CleanCacheTask();
						cleanTask.execute();
					}

				});

		builder.setNegativeButton(R.string.update_cancel,
				new DialogInterface.OnClickListener() {

					// Cancelling needs no action; the dialog closes itself when a button is
					// pressed.
					public void onClick(DialogInterface dialog, int which) {

					}

				});
		// The dialog can't be dismissed with the back key; one of the two buttons must be chosen.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 显示等待显示对话框
	 */
	private void startProgressDialog() {
		// Created on first use and not cancelable; stopProgressDialog dismisses it and drops it,
		// so each run gets a fresh dialog.
		if (mProgressDialog == null) {
			mProgressDialog = new LoadingDialog(mActivity);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();

	}

	/**
	 * 销毁等待显示对话框
	 */
	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 缓存清理异步任务
	 * 
	 */
	private class CleanCacheTask extends AsyncTask<Integer, String, String> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog is up before cleaning
			// starts.
			startProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			// Runs on a background thread and always returns null; the result is not used.
			mCleanLogic.cleanCache();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Back on the UI thread, the dialog is closed and the success toast is shown.
			stopProgressDialog();
			String msg = mActivity.getResources().getString(
					R.string.more_clean_success);
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}

	}

}
