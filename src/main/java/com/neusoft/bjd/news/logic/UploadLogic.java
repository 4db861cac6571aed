/*
 * Uploads either a text post or a batch of files to a server URL and reports the outcome through
 * the IDataLaunch callback, which must be set with setmDataHandler before any upload starts. Files
 * go one request at a time: prepareUploadFile scans from mCurrentIndex for the next existing file,
 * posts it, and the response handler's onFinish calls it again. The list, index, id and path
 * fields hold the state of that chain. A sent file is removed from mFileList, and a failed or
 * missing one is skipped. When the scan runs off the end, the callback receives whatever is still
 * in the list.
 */
package com.neusoft.bjd.news.logic;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.neusoft.bjd.news.R;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.UploadFileEntity;
import com.neusoft.bjd.news.util.CommonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadLogic {

    /**
     * Tells the shared response handler which request it serves: TYPE_CONTEXT for the text post,
     * whose result or error goes straight to the callback, or TYPE_FILE for one file of a batch,
     * whose completion moves the batch on.
     */
    public enum UPLOAD_TYPE {
        TYPE_CONTEXT,
        TYPE_FILE
    }
    private String LOG_TAG = "UploadLogic";

    private Context mContext;
    //Http Client
    private AsyncHttpClient mHttpClient;
    //上传文件LIST
    private List<UploadFileEntity> mFileList;
    //当前上传文件index
    private int mCurrentIndex;
    //上传文件ContextId
    private int mUploadId;
    //上传目的Path
    private String mUploadPath;
    // 回调对象
    private IDataLaunch mDataHandler;

    public UploadLogic(Context context){
        mContext = context;
        //创建Client
        mHttpClient = CommonUtil.makeHttpClient();
        //文件LIST
        mFileList = new ArrayList<UploadFileEntity>();
    }

    /**
     * Sends the text and links as one form post; the handler passes the server's "id" or a network
     * error to the callback.
     */
    public void uploadInfo(String context, String links, String uploadUrl) {
        mUploadPath = uploadUrl;
        RequestParams params = new RequestParams();
        params.setContentEncoding(Constant.DEFAULT_CHARSET);
        params.put("content", context);
        params.put("links", links);
        //上传
        uploadContent(UPLOAD_TYPE.TYPE_CONTEXT, params);
    }

    /**
     * The files are copied into mFileList, so removals during the upload leave the caller's list
     * untouched. With an empty list the scan finds nothing and the callback fires at once with
     * that empty list.
     */
    public void uploadFileList(int id, List<UploadFileEntity> files, String uploadUrl){
        //设置Path
        mUploadPath = uploadUrl;
        //清空上传文件列表
        mFileList.clear();
        //初始化文件LIST
        mFileList.addAll(files);
        //Context ID
        mUploadId = id;
        //初始当前上传文件index
        mCurrentIndex = 0;
        //准备上传文件
        prepareUploadFile();
    }

    //准备上传下一个文件，每次上传结束后再次调用
    private void prepareUploadFile() {
        //Http请求参数
        RequestParams params = new RequestParams();
        //设置编码
        params.setContentEncoding(Constant.DEFAULT_CHARSET);
        //上传Context ID
        params.put("id", mUploadId);
        // Set only when a request is started. If the scan finds no usable file, the index is moved
        // to the end so the completion check fires.
        boolean uploading = false;
        //查找下一个存在的文件
        for(int i = mCurrentIndex; i < mFileList.size(); i++){
            //上传文件实体
            File oUploadFile = new File(mFileList.get(i).getFilePath());
            // 文件是否存在
            if(oUploadFile != null && oUploadFile.isFile()){
                try {
                    //设置上传文件参数
                    params.put("upload_file", oUploadFile);
                    //设置文件大小
                    params.put("contentLength", mFileList.get(i).getFileSize());
                } catch (FileNotFoundException e) {
                    Log.i(LOG_TAG, "文件不存在："+oUploadFile.getPath());
                    // A file that cannot be opened is skipped but stays in the list, so it appears
                    // in the list handed back at the end.
                    continue;
                }
                mCurrentIndex = i;
                uploading = true;

                //上传文件
                uploadContent(UPLOAD_TYPE.TYPE_FILE, params);
                // Only one file is in flight at a time; the next scan is started from onFinish.
                break;
            }
        }

        //没有剩余可上传的文件
        if(!uploading){
            // The final callback gets the files left unsent. mDataHandler is dereferenced here
            // without a check, so it must already be set.
            mCurrentIndex = mFileList.size();
        }

        //如果所有文件处理完毕
        if(mCurrentIndex == mFileList.size()){
            //回调
            mDataHandler.launchData(mFileList, UPLOAD_TYPE.TYPE_FILE);
        }

    }

    private void uploadContent(final UPLOAD_TYPE type,RequestParams params) {
        mHttpClient.post(mUploadPath, params, new AsyncHttpResponseHandler() {

            // 失败，调用
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable throwable) {
                if(type == UPLOAD_TYPE.TYPE_CONTEXT) {

                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(statusCode);
                    error.setThrowable(throwable);
                    String sInfo = mContext.getResources().getString(
                            R.string.common_msg_network_fail);
                    error.setErrorMsg(sInfo);
                    mDataHandler.launchDataError(error);
                }else{
                    // The failed file stays in the list, and stepping past it keeps the next scan
                    // from retrying it.
                    mCurrentIndex++;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if(type == UPLOAD_TYPE.TYPE_CONTEXT) {

                    // 解析返回的json数据
                    JSONObject responseJSON = (JSONObject) CommonUtil.parseJsonResponse(responseBody);
                    // Stays -1 when the reply has no integer "id" field, and -1 is then what the
                    // callback receives.
                    int id = -1;
                    try {
                        id = responseJSON.getInt("id");
                    } catch (JSONException e) {
                        Log.i(LOG_TAG, "Json解析失败。");
                    }
                    mDataHandler.launchData(id, type);
                }else{
                    // Removing the sent file shifts the rest down, so mCurrentIndex already points
                    // at the next one. For example, with [A,B,C]: A sent gives [B,C] at index 0; B
                    // failing moves the index to 1; C sent gives [B] at index 1; the next scan
                    // finds nothing and reports [B].
                    mFileList.remove(mCurrentIndex);
                }
            }

            @Override
            public void onFinish() {
                // The library calls onFinish after onSuccess or onFailure, so the list and index
                // are already updated when the next scan runs.
                if(type == UPLOAD_TYPE.TYPE_FILE) {
                    // 继续上传下一个文件
                    prepareUploadFile();
                }
                super.onFinish();
            }
        });
    }

    /**
     * 数据回调接口
     * @param mDataHandler
     */
    public void setmDataHandler(IDataLaunch mDataHandler) {
        this.mDataHandler = mDataHandler;
    }
}
