/*
 * A started, unbound service that, on each start command, schedules a delayed read of the Umeng
 * push registration ID, uploads any crash log files in the log directory and registers a receiver
 * for connectivity changes. The receiver shows a toast for Wi-Fi, mobile or no connection. On
 * Wi-Fi it also fetches the day's digital paper list and starts downloading its PDFs. The uploads,
 * the list fetch and the token read run asynchronously through AsyncHttpClient and a Timer.
 * onDestroy unregisters the receiver and cancels any pending timer. The self field, set in
 * onStartCommand, is the Context for the log upload, the receiver's toasts and the paper download.
 */
package com.neusoft.app.beijingevening.phone.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.util.PhoneUtils;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.common.exception.LogFilter;
import com.neusoft.bjd.news.dto.DownloadReqDto;
import com.neusoft.bjd.news.entity.OriginalEntity;
import com.neusoft.bjd.news.helper.AppHelper;
import com.neusoft.bjd.news.logic.DigitalPaperLogic;
import com.neusoft.bjd.news.logic.FileDownloadTask;
import com.neusoft.bjd.news.util.DateUtil;
import com.neusoft.bjd.news.util.LocalCacheUtil;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 守护后台服务类
 * 1.获取device_token
 * 2.监听网络状态
 * 3.自动下载报纸
 *
 */
public class DaemonService extends Service {
	private static String TAG = DaemonService.class.getName();
	private BroadcastReceiver networkStateReceiver;
	/**
	 * Non-null while a token lookup may be pending; the timer task clears it after a successful
	 * read, and onDestroy cancels it.
	 */
	private Timer deviceTokenTimer;
	private DaemonService self;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		 // self must be set before the helpers below run, since they use it as their Context.
		 self = this; 
		 
		 getDeviceToken();
		 
		 sendErrorLogToServer();

		 // Each start command registers the receiver; onDestroy is the only place it is
		 // unregistered.
		 watchNetworkStatus(true);
		 
		 // 返回START_NOT_STICKY，service被系统杀掉后不自动重启
		 return START_NOT_STICKY;
	}
	
	/**
	 * 上送崩溃日志，服务器接收后删除
	 */
	private void sendErrorLogToServer() {
		// listFiles returns null when the directory is missing or cannot be read, which ends the
		// upload with nothing sent; an empty array likewise sends nothing.
		File[] logs = new File(LocalCacheUtil.getLogDir(self)).listFiles(new LogFilter());
		if (logs == null) {
			return;
		}
		AsyncHttpClient httpClient = PhoneUtils.makeHttpClient();
		for (final File log : logs) {
			RequestParams params = new RequestParams();
			// Each log goes in its own multipart POST together with the device ID.
			params.put(Constant.KEY_UDID, PhoneUtils.getMachineId(self));
			try {
				params.put("file", log);
			} catch (FileNotFoundException e) {
				// A file that cannot be opened is skipped and stays on disk for a later start.
				continue;
			}
			httpClient.post(PhoneConstant.REQ_LOG_UPLOAD, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] datas) {
					if (statusCode == 200) {
						// Only a 200 reply deletes the file; otherwise it stays and is listed and
						// sent again on the next start command.
						log.delete();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] datas, Throwable e) {
					Log.w(TAG, e);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Relies on the receiver having been registered in onStartCommand.
		watchNetworkStatus(false);
		// 注册ID取得前销毁时，停止定时器
		if (deviceTokenTimer != null) {
			deviceTokenTimer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * 监听网络状态
	 * @param isWatch
	 */
	private void watchNetworkStatus(boolean isWatch) {
		if (!isWatch) {
			unregisterReceiver(networkStateReceiver);
		} else {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// The receiver is built once and the same object is reused across start commands.
			if (networkStateReceiver == null) {
				networkStateReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context ctx, Intent intent) {
						NetworkInfo.State state;
						Resources res = ctx.getResources();
						ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						// Wi-Fi is checked first, so when Wi-Fi and mobile are both connected only
						// the Wi-Fi branch runs.
						// A device without Wi-Fi or without mobile data has no info of that type.
						NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						state = info == null ? null : info.getState();
						if (NetworkInfo.State.CONNECTED == state) {// wifi连接
							Toast.makeText(self, res.getString(R.string.network_wifi), Toast.LENGTH_LONG).show();
							// 网络连接方式变为wifi时，更新最新报纸
							String dateStr = DateUtil.getStringFormatShortTime(new Date());
							downloadDigitalPaperFile(dateStr);
							return;
						} else {
							info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
							state = info == null ? null : info.getState();
							if (NetworkInfo.State.CONNECTED == state) {// 手机网络连接
								Toast.makeText(self, res.getString(R.string.network_mobile), Toast.LENGTH_LONG).show();
								return;
							} else {
								Toast.makeText(self, res.getString(R.string.network_noconnect), Toast.LENGTH_LONG).show();
								return;
							}
						}
					}
				};
			}
			registerReceiver(networkStateReceiver, filter);
		}
	}

	/**
	 * 获取device_token
	 */
	private synchronized void getDeviceToken() {
		// A timer left from an earlier start is reused, so two starts can queue two tasks on one
		// timer thread.
		if(deviceTokenTimer == null) {
			deviceTokenTimer = new Timer();
		}
		// schedule with a 5000 ms delay runs the task once, five seconds later; if the
		// registration ID is still empty, the task ends without cancelling and the timer stays
		// until onDestroy.
		deviceTokenTimer.schedule(new TimerTask() {
			public void run() {
				String deviceToken = UmengRegistrar.getRegistrationId(DaemonService.this);
				if(StringUtils.isNotEmpty(deviceToken)) {
					Log.i(TAG, "device_token:" + deviceToken);
					AppHelper helper = AppHelper.getInstance();
					helper.setDeviceToken(deviceToken);
					
					// A cancelled Timer rejects new tasks with IllegalStateException. Clearing the
					// field lets a later start create a fresh Timer; both happen under the lock
					// that getDeviceToken holds, so a start never schedules on a cancelled Timer.
					synchronized (DaemonService.this) {
						// 关闭定时器
						deviceTokenTimer.cancel();
						deviceTokenTimer = null;
					}
				}
            }
        }, 5000);
	}
	
	/**
     * 下载电子报文件
     */
    private void downloadDigitalPaperFile(final String date) {
        RequestParams params = new RequestParams();        
        params.put(Constant.KEY_UDID, PhoneUtils.getMachineId(self)); // 设备ID
        params.put(Constant.KEY_DATE, date); // 日期
        AsyncHttpClient httpClient = PhoneUtils.makeHttpClient();
        httpClient.get(PhoneConstant.REQ_SHUZIBAO_LIST, params, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] datas) {
                JSONObject json = null;
                try {
                    if(statusCode == 200){
                        json = (JSONObject)PhoneUtils.parseJsonResponse(datas);
                        // A result code of 0 marks success; any other code, or a non-200 status,
                        // starts no download.
                        int resultCode = json.getInt(Constant.KEY_CODE);
                        if(resultCode == 0){
                            DigitalPaperLogic paperLogic = new DigitalPaperLogic(self);
                            // analyseJsonData turns the reply into OriginalEntity rows, and each
                            // row becomes one PDF download request for its publish path, e.g.
                            // three rows give a three-element array.
                            List<OriginalEntity> originalList = (List<OriginalEntity>) paperLogic.analyseJsonData(json);
                            
                            List<DownloadReqDto> downloadList = new ArrayList<DownloadReqDto>();
                            for (OriginalEntity originalEntity : originalList) {
                                DownloadReqDto dto = new DownloadReqDto();
                                dto.setFileType(DownloadReqDto.FileType.PDF);
                                dto.setUrl(originalEntity.getPdfPublishPath());
                                downloadList.add(dto);
                            }
                            FileDownloadTask fileDownloadTask = new FileDownloadTask(self);
                            // All PDFs go to a single FileDownloadTask run; an empty list still
                            // starts it, with an empty array.
                            fileDownloadTask.execute(downloadList.toArray(new DownloadReqDto[0]));
                        }
                    }
                } catch (Exception e) {
                    // Any parse or cast error here is only logged, and no download starts.
                    Log.w(TAG,  e);
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] datas, Throwable e) {
                Log.w(TAG,  e);
            }
        });
        
    }
}
