/*
 * Downloads a batch of small files one after another on an AsyncTask background thread. Each file
 * is saved into the cache image directory under a type prefix plus a key word. A file already
 * cached with non-zero length is reused without a request. Each attempt yields a
 * DownloadResultDto, which is published to the UI thread and passed to the DownLoadListener, and
 * the listener is also told when the batch ends. Calling setProcessFlg(false) stops the batch
 * before its next request.
 */
package com.neusoft.bjd.news.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.common.ReqStatus;
import com.neusoft.bjd.news.common.exception.NetworkException;
import com.neusoft.bjd.news.dto.DownloadReqDto;
import com.neusoft.bjd.news.dto.DownloadReqDto.FileType;
import com.neusoft.bjd.news.dto.DownloadResultDto;
import com.neusoft.bjd.news.util.LocalCacheUtil;
import com.neusoft.bjd.news.util.ServerIf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * 多文件下载、只能用于小文件批量下载用
 * 
 */
public class FileDownloadTask extends
		AsyncTask<DownloadReqDto, DownloadResultDto, String> {

	private static String TAG = FileDownloadTask.class.getName();

	private Context context = null;

	private ServerIf serverIf = null;

	/**
	 * Checked before each request, so setting it false ends the loop at the next file but does not
	 * interrupt a file already being read.
	 */
	private boolean processFlg = true;

	private DownLoadListener downLoadListener;

	public FileDownloadTask(Context context) {
		super();
		this.context = context;
		serverIf = new ServerIf(this.context);
	}

	public void setProcessFlg(boolean processFlg) {
		this.processFlg = processFlg;
	}

	public void setDownLoadListener(DownLoadListener downLoadListener) {
		this.downLoadListener = downLoadListener;
	}

	@Override
	protected String doInBackground(DownloadReqDto... params) {

		// With no requests the task ends with FAILURE; otherwise it returns SUCCESS even when
		// single files fail, and each file's outcome is only in its published DownloadResultDto.
		if (params == null || params.length < 1) {
			return ReqStatus.FAILURE;
		}

		List<DownloadResultDto> resultDtoList = new ArrayList<DownloadResultDto>();

		for (DownloadReqDto reqDto : params) {

			if (!processFlg) {
				break;
			}

			DownloadResultDto resultDto = new DownloadResultDto();
			 resultDto.setUrl(reqDto.getUrl());

			// A blank URL is skipped before the try, so it is neither added to the list nor
			// published.
			if (StringUtils.isBlank(reqDto.getUrl())) {
				continue;
			}
			String keyWord = null;
			if (StringUtils.isBlank(reqDto.getKeyWord())) {
				// Example: for .../img/a.png the key word is a.png; a URL with no slash gives
				// index -1 and so the whole URL; a URL ending in a slash gives an empty string and
				// falls back to the current time in milliseconds.
				int index = StringUtils.lastIndexOf(reqDto.getUrl(), "/");
				keyWord = StringUtils.substring(reqDto.getUrl(), index + 1);
				if (StringUtils.isEmpty(keyWord)) {
					// 如果从url中 取出未能获取到key word，则用当前系统时间作为key word
					keyWord = String.valueOf(new Date().getTime());
				}
			} else {
				keyWord = reqDto.getKeyWord();
			}

			resultDto.setKeyWord(keyWord);

			String saveFilePath = null;
			InputStream is = null;
			FileOutputStream fos = null;
			File file = null;
			File tmpFile = null;
			
			try {
				try {

					long fileLength = -1;

					// All file types share the cache image directory and only the prefix per
					// FileType keeps them apart, so one key word under two types names two
					// different files.
					if (reqDto.getFileType() == FileType.CAPTUR) {
						file = new File(LocalCacheUtil.getCacheImgDir(context),
								Constant.CAPTURE_PREFIX + keyWord);
					} else if (reqDto.getFileType() == FileType.ICON) {
						file = new File(LocalCacheUtil.getCacheImgDir(context),
								Constant.ICON_PREFIX + keyWord);
					} else if (reqDto.getFileType() == FileType.PDF) {
						file = new File(LocalCacheUtil.getCacheImgDir(context),
								Constant.PDF_PREFIX + keyWord);
					} else {
						file = new File(LocalCacheUtil.getCacheImgDir(context),
								Constant.OTHER_PREFIX + keyWord);
					}

					long tmpTime = new Date().getTime();
					// The body is written here and copied to the cached name only after the length
					// check, so a short download never leaves a file that the existence check
					// below would reuse; the time stamp keeps temp names for a repeated key word
					// apart.
					tmpFile = new File(LocalCacheUtil.getCacheImgDir(context),
							keyWord + tmpTime + Constant.TEMP_EXTENSION + tmpTime);

					/* 如果文件存在，则读取存储在本地的图片 */
					if (file.exists() && file.length() > 0) {
						resultDto.setStatus(ReqStatus.SUCCESS);
						saveFilePath = file.getAbsolutePath();
						resultDto.setPath(saveFilePath);
						if (StringUtils.isNotEmpty(saveFilePath)) {
							resultDtoList.add(resultDto);
						}
						// This continue still runs both finally blocks, so a cached hit is also
						// published through publishProgress.
						continue;
					}

					HttpResponse httpResponse = serverIf.sendGetReturnHttpResponse(reqDto
							.getUrl());

					HttpEntity entity = httpResponse.getEntity();
					is = entity.getContent();
					Header lastHeader = httpResponse.getLastHeader("Content-Length");

					if (lastHeader != null) {
						// Without a Content-Length header fileLength stays -1 and the size check
						// below cannot fail; a non-numeric value throws NumberFormatException,
						// which the outer catch turns into FAILURE.
						fileLength = Long.valueOf(lastHeader.getValue());
					}

					if (is != null) {

						fos = new FileOutputStream(tmpFile);

						int dataReadSum = 0;

						byte[] bytes = new byte[1024 * 10];
						int ch = 0;

						while ((ch = is.read(bytes)) != -1) {
							fos.write(bytes, 0, ch);
							dataReadSum += ch;
						}

						fos.flush();

						// Example: a header of 20480 and 15000 bytes read throws and marks this
						// file failed; reading more bytes than announced passes.
						if (dataReadSum < fileLength) {
							// 下载的图片大小与远程服务器上的图片大小不一致
							throw new NetworkException();
						}

						FileUtils.copyFile(tmpFile, file);

						saveFilePath = file.getAbsolutePath();
					}

				} catch (NetworkException ne) {

					Log.e(TAG, ne.getMessage(), ne);
					// Rethrown so that the outer catch marks the result FAILURE after the finally
					// below has closed the streams and removed the temp file.
					throw ne;

				} catch (IOException ioe) {

					Log.e(TAG, ioe.getMessage(), ioe);
					throw ioe;

				} finally {

					// The streams are closed before the temporary file is deleted.
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException ioe) {
							Log.e(TAG, ioe.getMessage(), ioe);
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException ioe) {
							Log.e(TAG, ioe.getMessage(), ioe);
						}
					}

					try {
						if (tmpFile.exists()) {
							SystemClock.sleep(100);
							FileUtils.forceDelete(tmpFile);
						}
					} catch (IOException ioe) {
						Log.e(TAG, ioe.getMessage(), ioe);
					}
				}

				Log.d(TAG, saveFilePath);

				resultDto.setStatus(ReqStatus.SUCCESS);
				resultDto.setPath(saveFilePath);

			} catch (Exception e) {

				// Catches any exception, including runtime ones from the HTTP call, so one bad
				// file never stops the rest of the batch.
				Log.e(TAG, e.getMessage(), e);
				resultDto.setStatus(ReqStatus.FAILURE);

			} finally {
				// Runs for every non-blank URL, whether it succeeds, fails or hits the cache, so
				// the listener gets one update per attempted file.
				resultDtoList.add(resultDto);
				publishProgress(resultDto);
			}

		}
		return ReqStatus.SUCCESS;
	}

	@Override
	protected void onProgressUpdate(DownloadResultDto... values) {
		// AsyncTask runs onProgressUpdate and onPostExecute on the UI thread, so the listener may
		// touch views; with no listener set, updates are dropped.
		if (this.downLoadListener != null) {
			downLoadListener.onDownLoadPublish(values);
		}
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(String result) {
		if (this.downLoadListener != null) {
			downLoadListener.onDownLoadFinish();
		}
	}

	/**
	 * onDownLoadPublish receives each published result, and onDownLoadFinish is called once after
	 * doInBackground returns.
	 */
	public interface DownLoadListener {
		void onDownLoadPublish(DownloadResultDto[] values);

		void onDownLoadFinish();
	}

}
