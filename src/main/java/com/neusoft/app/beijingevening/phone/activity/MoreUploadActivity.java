/*
 * Screen where a user titles a submission, picks images, videos or audio from the device, and
 * uploads them through UploadLogic. Picked files are checked against a 5 MB per-file limit and a
 * 30 MB total budget, then listed with thumbnails. Submitting first sends the title and a link to
 * obtain an upload id. Both results come back through launchData, and the first one triggers the
 * file-list upload. A leftward swipe on a row reveals its delete button, and deleting returns that
 * file's size to the budget.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.view.LoadingDialog;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.UploadFileEntity;
import com.neusoft.bjd.news.logic.UploadLogic;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.bitmap.utils.BitmapCreate;
import org.kymjs.aframe.bitmap.utils.BitmapHelper;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class MoreUploadActivity extends KJFragmentActivity implements
		IDataLaunch {
	private String LOG_TAG = "UploadActivity";

	/**
	 * Thumbnails are cropped to 64x64 pixels, whether decoded from an image, taken from a video
	 * frame or built from the audio drawable.
	 */
	private static final int THUMBNAIL_WIDTH = 64;
	private static final int THUMBNAIL_HEIGHT = 64;
	private static final String TYPE_IMAGE = "image/*";
	private static final String TYPE_AUDIO = "audio/*";
	private static final String TYPE_VIDEO = "video/*";
	/**
	 * Maximum title length, enforced by the input filter, and also the first value of the
	 * remaining-characters counter.
	 */
	private static int TOTAL_COUNT = 100;
	/**
	 * Total upload budget: 30 MiB, or 31457280 bytes.
	 */
	private static int TOTAL_SIZE = 30 * 1024 * 1024;
	/**
	 * A single file must be strictly smaller than this, 5242880 bytes, to be accepted.
	 */
	private static int ITEM_MAX_SIZE = 5 * 1024 * 1024;
	/**
	 * Remaining budget in bytes: reduced when a file is added, increased again when a row is
	 * deleted.
	 */
	private int mLeftSize = TOTAL_SIZE;
	/**
	 * Order matters: index 0, 1 and 2 become the request codes that onActivityResult maps to
	 * image, video and audio.
	 */
	private int[] mSelectTitles = { R.string.upload_image_album,
			R.string.upload_video_album, R.string.upload_audio_album };
	/**
	 * -1 means no upload id yet; launchData stores the id returned by the title request, and
	 * showUploadDialog checks it to skip straight to the file upload.
	 */
	private int mUploadId = -1;

	@BindView(id = R.id.listView_upload, click = false)
	private ListView mUploadListView;

	@BindView(id = R.id.editText_title, click = false)
	private EditText mUploadTitle;

	@BindView(id = R.id.textView_left_count, click = false)
	private TextView mLeftTextCount;

	/**
	 * click = true marks views whose clicks are routed to widgetClick.
	 */
	@BindView(id = R.id.textView_left_size, click = true)
	private TextView mLeftSizeText;

	@BindView(id = R.id.image_btn_add, click = true)
	private ImageView mBtnAdd;
	@BindView(id = R.id.image_btn_submit, click = true)
	private ImageView mBtnSubmit;

	@BindView(id = R.id.btn_back, click = true)
	private ImageView mBtnReturn;

	private List<UploadFileEntity> mUploadList;
	private UploadListAdapter mUploadAdapter;
	private UploadLogic mUploadLogic;

	@Override
	public void onResume() {
		// The MobclickAgent onResume/onPause pair lets the analytics library time this screen.
		MobclickAgent.onResume(this);
		super.onResume();

	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Created lazily in startProgressDialog and set back to null when dismissed, so each request
	 * shows a fresh LoadingDialog.
	 */
	private Dialog mProgressDialog = null;

	@Override
	protected void setContent() {
		setContentView(R.layout.upload_main_layout);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void initData() {
		super.initData();
		mUploadLogic = new UploadLogic(this);
		// Results of both upload requests come back to this activity through launchData and
		// launchDataError.
		mUploadLogic.setmDataHandler(this);
		mUploadList = new ArrayList<UploadFileEntity>();

		mUploadAdapter = new UploadListAdapter();
		mUploadListView.setAdapter(mUploadAdapter);
		mUploadListView.setSelector(R.color.total_trans);
		mUploadListView.setOnTouchListener(new OnBtnDeleteTouchListener());
		// The length filter keeps the title at 100 characters or fewer, so the counter below never
		// drops under zero.
		mUploadTitle.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				TOTAL_COUNT) });

		mUploadTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable text) {
				// For example, a 12-character title shows 88 remaining.
				setLeftTextCount(TOTAL_COUNT - text.length());
			}
		});
		setLeftTextCount(TOTAL_COUNT);
		// The initial label reads 30.00 followed by the MB unit string.
		setLeftUploadSize(formatFileSize(TOTAL_SIZE));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.image_btn_add:
			showListDialog(getStringFromResource(mSelectTitles));
			break;

		case R.id.image_btn_submit:
			showUploadDialog();
			break;
		}
	}

	/**
	 * Shows a count wrapped between the left and right text resources.
	 */
	private void setLeftTextCount(int count) {
		StringBuffer leftBuffer = new StringBuffer();
		leftBuffer.append(getResources().getString(R.string.upload_string_left));
		leftBuffer.append(count);
		leftBuffer
				.append(getResources().getString(R.string.upload_string_right));
		mLeftTextCount.setText(leftBuffer.toString());
	}

	private void setLeftUploadSize(String size) {
		StringBuffer leftBuffer = new StringBuffer();
		leftBuffer.append(getResources().getString(R.string.upload_size_left));
		leftBuffer.append(size);
		leftBuffer.append(getResources().getString(R.string.upload_size_right));
		mLeftSizeText.setText(leftBuffer.toString());
	}

	/**
	 * Submission flow: an empty trimmed title only shows a toast. Once an upload id exists, a
	 * non-empty file list is sent straight away, and an empty list does nothing. Otherwise a
	 * dialog asks for a link, and confirming it requests the id.
	 */
	private void showUploadDialog() {
		if (StringUtils.isEmpty(mUploadTitle.getText().toString().trim())) {
			String message = getResources().getString(
					R.string.upload_error_title_empty);
			showInfoMsg(message);
		} else {
			// An id is kept after an earlier submit, for example when some files failed and were
			// left in the list for retry.
			if (mUploadId != -1) {
				// 文章title不为空，并且获取到了uploadId
				if (mUploadList.size() > 0) {
					startProgressDialog();
					mUploadLogic.uploadFileList(mUploadId, mUploadList,
							PhoneConstant.REQ_ARTICLE_POST);
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.upload_title);
				builder.setCancelable(false);
				View view = getLayoutInflater().inflate(
						R.layout.upload_edittext_layout, null);
				final EditText editText = (EditText) view
						.findViewById(R.id.upload_edittext);
				builder.setView(view);
				builder.setPositiveButton(R.string.upload,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Each outcome dismisses the progress dialog: launchData on
								// success or on id -1, and launchDataError on failure.
								startProgressDialog();
								String link = editText.getText().toString()
										.trim();
								String title = mUploadTitle.getText()
										.toString().trim();
								// 限制编辑区域的可编辑性
								mUploadTitle.setEnabled(false);
								mBtnAdd.setEnabled(false);
								mUploadLogic.uploadInfo(title, link,
										PhoneConstant.REQ_ARTICLE_POST);
							}
						});
				builder.setNegativeButton(R.string.upload_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// cancel
							}
						});
				builder.create().show();
			}
		}
	}

	/**
	 * The chosen row index is both the media type and the request code passed to openAlbum.
	 */
	private void showListDialog(final String[] titles) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					openAlbum(which, TYPE_IMAGE);
					break;
				case 1:
					openAlbum(which, TYPE_VIDEO);
					break;
				case 2:
					openAlbum(which, TYPE_AUDIO);
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * The request code comes back unchanged in onActivityResult, which uses it to tag the file
	 * type.
	 */
	private void openAlbum(int code, String type) {
		Intent intent = new Intent();
		intent.setType(type);
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, code);
	}

	private String[] getStringFromResource(int[] sourceIds) {
		String[] titles = new String[sourceIds.length];
		for (int i = 0; i < sourceIds.length; i++)
			titles[i] = getResources().getString(sourceIds[i]);
		return titles;
	}

	/**
	 * A chosen file is described from the provider, typed by the request code, and then checked
	 * against the limits. For example, a 4 MB file with 30 MB left is added and leaves 26 MB. A 6
	 * MB file, a size-0 file, or one not smaller than the remaining budget gets the same
	 * out-of-range toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			if (uri != null) {
				UploadFileEntity fileEntity = getFileInfoFromURI(uri);
				Log.i(LOG_TAG, "获取文件成功，path=" + fileEntity.getFilePath());
				switch (requestCode) {
				case 0:
					fileEntity
							.setFileType(UploadFileEntity.File_Type.File_Type_Image_album);
					break;
				case 1:
					fileEntity
							.setFileType(UploadFileEntity.File_Type.File_Type_Video_album);
					break;
				case 2:
					fileEntity
							.setFileType(UploadFileEntity.File_Type.File_Type_Audio_album);
					break;
				}
				if (fileEntity.getFileSize() > 0
						&& fileEntity.getFileSize() < ITEM_MAX_SIZE) {
					// Strictly greater, so a file exactly equal to the remaining budget is
					// refused.
					if (mLeftSize > fileEntity.getFileSize()) {
						mLeftSize -= fileEntity.getFileSize();
						setLeftUploadSize(formatFileSize(mLeftSize));
						mUploadList.add(fileEntity);
						mUploadAdapter.notifyDataSetChanged();
					} else {
						String message = getResources().getString(
								R.string.upload_error_file_out);
						showInfoMsg(message);
					}
				} else {
					String message = getResources().getString(
							R.string.upload_error_file_out);
					showInfoMsg(message);
				}

				// The thumbnail is set on the same entity object the list holds, so the adapter
				// reads it when it next builds the row.
				if (StringUtils.isNotEmpty(fileEntity.getFilePath())) {
					switch (fileEntity.getFileType()) {
					case File_Type_Image_album:
						fileEntity.setBitmap(getImageThumbnail(
								fileEntity.getFilePath(), THUMBNAIL_WIDTH,
								THUMBNAIL_HEIGHT));
						break;
					case File_Type_Audio_album:
						// Audio has no frame to extract, so a fixed drawable is scaled to the
						// thumbnail size.
						fileEntity.setBitmap(BitmapCreate.bitmapFromResource(
								getResources(), R.drawable.upload_audio,
								THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT));
						break;
					case File_Type_Video_album:
						fileEntity.setBitmap(getVideoThumbnail(
								fileEntity.getFilePath(), THUMBNAIL_WIDTH,
								THUMBNAIL_HEIGHT,
								MediaStore.Video.Thumbnails.MICRO_KIND));
						break;
					}

				}
			}

		}
	}

	private void showInfoMsg(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Path, size and display name come from the first row of the provider's query for the chosen
	 * URI, using the DATA, "_size" and DISPLAY_NAME columns. Without a cursor, a row or the DATA
	 * column the entity keeps no path and size 0, so the caller refuses it.
	 */
	private UploadFileEntity getFileInfoFromURI(Uri contentUri) {
		UploadFileEntity fileEntity = new UploadFileEntity();
		Cursor cursor = getContentResolver().query(contentUri, null, null,
				null, null);
		if (cursor != null) {
			try {
				int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (cursor.moveToFirst() && dataIndex != -1) {
					fileEntity.setFilePath(cursor.getString(dataIndex));
					fileEntity.setFileSize(cursor.getInt(cursor
							.getColumnIndex("_size")));
					fileEntity.setFileName(cursor.getString(cursor
							.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
				}
			} finally {
				cursor.close();
			}
		}
		fileEntity.setFileSizeString(formatFileSize(fileEntity.getFileSize()));
		return fileEntity;
	}

	/**
	 * Picks the largest unit below which the size falls and prints two decimals. For example, 1536
	 * gives 1.50 with the KB unit, and 5242880 gives 5.00 with the MB unit. The "#.00" pattern
	 * prints no leading zero for values under 1, and sizes of 1073741824 or more return an empty
	 * string.
	 */
	public String formatFileSize(int fileSize) {
		DecimalFormat df = new DecimalFormat("#.00");
		StringBuffer sizeBuffer = new StringBuffer();
		if (fileSize < 1024) {
			sizeBuffer.append(df.format((double) fileSize));
			sizeBuffer.append(getResources().getString(R.string.upload_b));
		} else if (fileSize < 1048576) {
			sizeBuffer.append(df.format((double) fileSize / 1024));
			sizeBuffer.append(getResources().getString(R.string.upload_kb));
		} else if (fileSize < 1073741824) {
			sizeBuffer.append(df.format((double) fileSize / 1048576));
			sizeBuffer.append(getResources().getString(R.string.upload_mb));
		}
		return sizeBuffer.toString();
	}

	/**
	 * Two-pass decode: the first pass only reads the image bounds into options, and BitmapHelper
	 * then sets a sample size for the target. The second pass decodes the reduced bitmap, which is
	 * center-cropped to width by height, recycling the intermediate.
	 */
	private Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		options = BitmapHelper.calculateInSampleSize(options, width, height);
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		// MICRO_KIND asks the platform for a small frame, which is then cropped the same way as
		// images.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * The external argument tells the two replies apart. TYPE_CONTEXT carries the Integer upload
	 * id from uploadInfo. Any other value carries the list returned after uploadFileList, where an
	 * empty list means every file succeeded.
	 */
	@Override
	public void launchData(Object result, Object external) {
		// Enum constants are singletons, so reference comparison is enough here.
		if (external == UploadLogic.UPLOAD_TYPE.TYPE_CONTEXT) {
			mUploadId = (Integer) result;
			if (mUploadId == -1) {
				// 获取id失败，恢复编辑区域以便修改后重新提交
				String message = getResources().getString(
						R.string.upload_error_net_fail);
				showInfoMsg(message);
				mUploadTitle.setEnabled(true);
				mBtnAdd.setEnabled(true);
				stopProgressDialog();
			} else if (mUploadList.size() > 0) {
				// 文章title不为空，并且获取到了uploadId
				mUploadLogic.uploadFileList(mUploadId, mUploadList,
						PhoneConstant.REQ_ARTICLE_POST);
			} else {
				// 成功
				String message = getResources().getString(
						R.string.upload_info_success);
				showInfoMsg(message);
				stopProgressDialog();
			}
		} else {
			@SuppressWarnings("unchecked")
			List<UploadFileEntity> resultList = (List<UploadFileEntity>) result;
			// 不管成功失败，将原有集合清空、添加解析后的集合
			mUploadList.clear();
			// A non-empty list replaces the old one, so only the returned entries stay for a
			// retry, which goes through the mUploadId != -1 path.
			if (resultList.size() == 0) {
				// 成功
				String message = getResources().getString(
						R.string.upload_info_success);
				showInfoMsg(message);
			} else {
				// 失败
				String message = getResources().getString(
						R.string.upload_error_file_failed);
				showInfoMsg(message);
				mUploadList.addAll(resultList);
			}
			mUploadAdapter.notifyDataSetChanged();
			stopProgressDialog();
		}
	}

	@Override
	public void launchDataError(ErrorInfo error) {
		showInfoMsg(error.getErrorMsg());
		// 只有获取id的请求会失败到这里，恢复编辑区域
		mUploadTitle.setEnabled(true);
		mBtnAdd.setEnabled(true);
		stopProgressDialog();

	}

	/**
	 * Reuses an existing dialog if one is already showing instead of stacking a second one.
	 */
	private void startProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new LoadingDialog(aty);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Reads mUploadList directly, so every change to the list must be followed by
	 * notifyDataSetChanged.
	 */
	private class UploadListAdapter extends BaseAdapter {

		private LayoutInflater mInflater = LayoutInflater
				.from(MoreUploadActivity.this);

		@Override
		public int getCount() {
			return mUploadList.size();
		}

		@Override
		public Object getItem(int position) {
			return mUploadList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the view tag, which saves repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.upload_main_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.image_upload);
				holder.type = (ImageView) convertView
						.findViewById(R.id.image_item_type);
				holder.size = (TextView) convertView
						.findViewById(R.id.text_item_size);
				holder.name = (TextView) convertView
						.findViewById(R.id.text_item_name);
				holder.path = (TextView) convertView
						.findViewById(R.id.text_item_path);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Bitmap bitmap = mUploadList.get(position).getBitmap();
			// Rows without a thumbnail, for example when the path was unknown, show the default
			// picture.
			if (bitmap != null) {
				holder.image.setImageBitmap(bitmap);
			} else {
				holder.image.setImageResource(R.drawable.default_pic_mid);
			}
			holder.size.setText(mUploadList.get(position).getFileSizeString());
			holder.name.setText(mUploadList.get(position).getFileName());
			holder.path.setText(mUploadList.get(position).getFilePath());
			switch (mUploadList.get(position).getFileType()) {
			case File_Type_Image_album:
				holder.type.setImageResource(R.drawable.ic_upload_pic);
				break;

			case File_Type_Audio_album:
				holder.type.setImageResource(R.drawable.ic_upload_audio);
				break;
			case File_Type_Video_album:
				holder.type.setImageResource(R.drawable.ic_upload_video);
				break;
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView image;
			ImageView type;
			TextView size;
			TextView name;
			TextView path;

		}

	}

	/**
	 * Where the current gesture started, in ListView coordinates, and the delete button revealed
	 * by the last swipe.
	 */
	private int mDownX, mDownY;
	private Button mBtnDelete = null;

	private class OnBtnDeleteTouchListener implements View.OnTouchListener {

		/**
		 * Swipe-to-delete: ACTION_DOWN records the start and hides any revealed button. On
		 * ACTION_MOVE, a drag that stays on the same row and goes far enough left reveals that
		 * row's delete button.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = (int) event.getX();
				mDownY = (int) event.getY();
				if (mBtnDelete != null) {
					if (mBtnDelete.getVisibility() == View.VISIBLE) {
						mBtnDelete.setVisibility(View.GONE);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int moveX = (int) event.getX();
				int moveY = (int) event.getY();
				final int positionDown = mUploadListView.pointToPosition(
						mDownX, mDownY);
				int positionUp = mUploadListView.pointToPosition(moveX, moveY);
				// pointToPosition returns -1 off any row, and requiring the same row stops a
				// diagonal drag from revealing another row's button.
				if ((positionDown == positionUp) && (positionDown >= 0)) {
					// For example, starting at x = 300 and reaching x = 170 moves 130 pixels left,
					// which reveals the button.
					if ((mDownX - moveX) > 120) { // 表示向左滑动超过120像素
						// getChildAt takes a visible index, so the first visible position is
						// subtracted: adapter position 7 with row 5 at the top is child 2.
						View view = mUploadListView.getChildAt(positionDown
								- mUploadListView.getFirstVisiblePosition());
						mBtnDelete = (Button) view
								.findViewById(R.id.upload_btn_delete);
						if (mBtnDelete != null) {
							mBtnDelete.setVisibility(View.VISIBLE);
							// positionDown is captured when the swipe happens, so the click
							// removes the row that was swiped.
							mBtnDelete.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The budget is restored from the entity before it is removed,
									// since its size is unreachable afterwards.
									mLeftSize += mUploadList.get(positionDown)
											.getFileSize();
									mUploadList.remove(positionDown);
									mUploadAdapter.notifyDataSetChanged();
									mBtnDelete.setVisibility(View.GONE);
									setLeftUploadSize(formatFileSize(mLeftSize));
								}
							});
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			// Returning false leaves scrolling and other touch handling to the ListView.
			return false;
		}
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

}
