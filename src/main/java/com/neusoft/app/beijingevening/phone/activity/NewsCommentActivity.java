/*
 * Shows one news item's comments in a paged list and posts a new comment of at most TOTAL_COUNT
 * characters. initData reads the NewsEntity from the intent, creates NewsCommentLogic with this
 * activity as its handler, asks for the first page, and wires up the list, adapter and input
 * limit. Results come back through the INewsCommentHandler callbacks. onLoadDataFinish appends to
 * mCommentList, the list the adapter reads. onCommentFinish clears that list and reloads from the
 * first record. onLoadDataFailed turns load-more back on.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.view.LoadingDialog;
import com.neusoft.bjd.news.callback.INewsCommentHandler;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.CommentEntity;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.logic.NewsCommentLogic;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;

//コメント画面のActivity
public class NewsCommentActivity extends KJFragmentActivity implements
		INewsCommentHandler {

	// コメントメイン画面
	@BindView(id = R.id.text_left_count)//コメントの文字数のカウントテキスト
	private TextView mLeftCountText;

	@BindView(id = R.id.comment_editText)//コメントのEdittext
	private EditText mCommentText;

	@BindView(id = R.id.text_comment_count)//コメント数のテキスト
	private TextView mCommentCount;

	@BindView(id = R.id.news_comment_list, click = false)//コメント一覧のListView
	private KJListView mCommentListView;

	@BindView(id = R.id.btn_return, click = true)//戻るボタン
	private ImageView mBtnReturn;

	@BindView(id = R.id.image_comment_commit, click = true)//投稿するボタン
	private ImageView mBtnCommit;

	private NewsEntity mNewsEntity = null; // ニュースエンティティ
	/**
	 * The same limit feeds both the LengthFilter and the remaining-count label, so changing it
	 * changes both the cap and the number shown.
	 */
	private static int TOTAL_COUNT = 100; // 最大入力文字数
	private List<CommentEntity> mCommentList; // コメントリスト
	private CommentListAdapter mCommentAdapter;// コメントリストのAdapter
	private NewsCommentLogic mCommentLogic; // コメントのLogic

	// プログレスバー
	private Dialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 画面を開く時、トラッキングのログ
	 */
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * 画面を消す時、トラッキングのログ
	 */
	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.news_comment_main_layout);
	}

	@Override
	protected void initData() {
		super.initData();
		// The end of initData reads this entity's comment count, so the intent must carry a
		// NewsEntity under this key.
		mNewsEntity = (NewsEntity) getIntent().getSerializableExtra(PhoneConstant.BUNDLE_VALUE_NEWS);
		// ロジックの設定
		mCommentLogic = new NewsCommentLogic(this);
		// Registering the activity as handler is what routes list, commit and error results to the
		// callbacks below.
		mCommentLogic.setmLogicHandler(this);
		// コメントリスト
		mCommentLogic.getCommentList(mNewsEntity, PhoneConstant.DEFAULT_START_RECORD, PhoneConstant.DEFAULT_PAGE_LEN, PhoneConstant.REQ_COMMENT_LIST);
		// The adapter takes all its rows from this list, and every page is appended here.
		mCommentList = new ArrayList<CommentEntity>();

		// コメントリストのAdapterの設定
		mCommentListView.startPullRefresh();
		mCommentListView.setSelector(R.color.total_trans);
		// Pull-to-refresh is off and onRefresh is empty, so new rows only arrive through load-more
		// at the bottom or the reload after a commit.
		mCommentListView.setPullRefreshEnable(false);
		mCommentListView.setKJListViewListener(new CommentListDataListener());
		mCommentAdapter = new CommentListAdapter();
		mCommentListView.setAdapter(mCommentAdapter);

		// 最大文字数の設定
		mCommentText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				TOTAL_COUNT) });
		// The count is refreshed after every edit, for example 30 characters typed shows 70 left.
		// The LengthFilter stops the value going below zero.
		mCommentText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 文字数のCount
				setLeftTextCount(TOTAL_COUNT - s.length());
			}
		});

		// 残り文字数の設定
		setLeftTextCount(TOTAL_COUNT);
		// コメント数の設定
		setCommentCount(mNewsEntity.getCommentCount());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Only views bound with click set to true reach here, which are the return and commit buttons.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_return:
			onBackPressed();
			break;

		case R.id.image_comment_commit:
			btnCommitClick();
			break;

		default:
			break;
		}
	}
	
	//コメントのCount数の設定
	private void setCommentCount(int commentCount) {
		// Builds the label as the prefix resource, then the number, then the suffix resource.
		StringBuffer commentBuffer = new StringBuffer();
		commentBuffer.append(getResources().getString(
				R.string.news_comment_count));
		commentBuffer.append(commentCount);
		commentBuffer.append(getResources().getString(R.string.news_comment_end));
		mCommentCount.setText(commentBuffer.toString());
	}

	//コメント投稿ボタンのclickイベント
	private void btnCommitClick() {
		// The text is trimmed, so whitespace-only input gets the empty-comment toast, and only the
		// trimmed text is posted.
		String content = mCommentText.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			String error = getResources().getString(R.string.comment_error_empty);
			showInfoMsg(error);
		} else {
			// コメント投稿
			mCommentLogic.commitSocialComment(mNewsEntity, content,
					PhoneConstant.REQ_UPLOAD_COMMENT);
			// プログレスバーの出力
			startProgressDialog();
		}
	}

	//メッセージの出力
	private void showInfoMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	//コメント文字数の残りCountの設定
	private void setLeftTextCount(int leftCount) {
		// Built the same way as the comment-count label: left resource, number, right resource.
		StringBuffer text = new StringBuffer();
		text.append(getResources().getString(R.string.upload_string_left));
		text.append(leftCount);
		text.append(getResources().getString(R.string.upload_string_right));
		mLeftCountText.setText(text.toString());
	}

	//コメントリストのロード成功した場合のコールバックメソッド
	@Override
	public void onLoadDataFinish(List<CommentEntity> commentList,
			int totalCommentCount) {
		// コメント数の設定
		setCommentCount(totalCommentCount);
		// コメントリストの設定
		mCommentList.addAll(commentList);
		// A page shorter than DEFAULT_PAGE_LEN means the server has no more records, so load-more
		// is switched off. A full page keeps it on; if that page was the last, the next request
		// returns empty and switches it off.
		if (commentList.size() < PhoneConstant.DEFAULT_PAGE_LEN) {
			mCommentListView.setPullLoadEnable(false);
		} else {
			mCommentListView.setPullLoadEnable(true);
		}
		mCommentAdapter.notifyDataSetChanged();
	}

	//コメント投稿完了した場合のコールバックメソッド
	@Override
	public void onCommentFinish(boolean success, String msg) {
		// On success the input is cleared, which fires the watcher and resets the count to the
		// full limit. The list is then emptied and reloaded from the start record, so the new
		// comment and the fresh total both appear. On failure only the message is shown.
		if (success) {
			showInfoMsg(msg);
			// 入力クリア
			mCommentText.setText("");
			// 投稿後再度データ取得
			mCommentList.clear();
			mCommentAdapter.notifyDataSetChanged();
			mCommentLogic.getCommentList(mNewsEntity, PhoneConstant.DEFAULT_START_RECORD, PhoneConstant.DEFAULT_PAGE_LEN,
					PhoneConstant.REQ_COMMENT_LIST);
		}else{
			showInfoMsg(msg);
		}
		// Runs in both branches, so the dialog opened by btnCommitClick is always closed.
		stopProgressDialog();
	}

	//エラー発生した場合のコールバックメソッド
	@Override
	public void onLoadDataFailed(ErrorInfo error) {
		// Load-more is turned back on so the user can pull again to retry after a failure.
		mCommentListView.setPullLoadEnable(true);
		showInfoMsg(error.getErrorMsg());
	}

	// プログレスバーの出力
	private void startProgressDialog() {
		// The dialog is created on first use and cannot be cancelled, so it stays up until
		// onCommentFinish. Because stopProgressDialog nulls it, each commit builds a new one.
		if (mProgressDialog == null) {
			mProgressDialog = new LoadingDialog(aty);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}

	//プログレスバーの隠し
	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	//コメントダイアログのinterface
	public interface CommentDialogHandler {
		void onDialogDismissListener(boolean success, String msg);
	}

	//コメントリストのAdapter
	private class CommentListAdapter extends BaseAdapter {

		private LayoutInflater mInflater = LayoutInflater
				.from(NewsCommentActivity.this);

		@Override
		public int getCount() {
			// Reads the shared list directly, so the count follows any addAll or clear once
			// notifyDataSetChanged is called.
			return mCommentList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCommentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.news_comment_item,
						null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.text_comment_name);
				holder.date = (TextView) convertView
						.findViewById(R.id.text_comment_date);
				holder.detail = (TextView) convertView
						.findViewById(R.id.text_comment_detail);
				holder.answer = (TextView) convertView
						.findViewById(R.id.text_comment_answer);
				holder.answerLabel = (TextView) convertView
						.findViewById(R.id.text_comment_label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(mCommentList.get(position).getUserName());
			holder.date.setText(cutDateString(mCommentList.get(position).getCommentTime()));
			holder.detail.setText(mCommentList.get(position).getCommentDescription());
			// コメントの返事

			String answer = mCommentList.get(position).getCommentAnswer();
			// Both branches set visibility because rows are recycled. Without the VISIBLE branch,
			// a row once used for a comment with no answer would keep its answer views hidden.
			if (StringUtils.isEmpty(answer)) {
				holder.answer.setVisibility(View.GONE);
				holder.answerLabel.setVisibility(View.GONE);
			} else {
				holder.answer.setVisibility(View.VISIBLE);
				holder.answerLabel.setVisibility(View.VISIBLE);
				holder.answer.setText(answer);
			}

			return convertView;
		}
		
		/**
		 * Turns a value shaped like yyyy-MM-dd HH:mm:ss into MM-dd HH:mm, and returns strings
		 * shorter than 11 characters unchanged. The seconds are cut first, while the
		 * before.length() - 3 index still points into unchanged text. Removing the five year
		 * characters first would shift that index.
		 */
		private String cutDateString(String before){
			String strRet = before;
			if (before.length() >= 11) {
				StringBuffer dateString = new StringBuffer();
				dateString.append(before);
				// 末尾の秒を削除
				if (":".equals(String.valueOf(dateString.charAt(before.length() - 3)))) {
					dateString.delete(before.length() - 3, before.length());
				}
				// 先頭の年を削除
				if ("-".equals(String.valueOf(dateString.charAt(4)))) {
					dateString.delete(0, 5);
				}
				strRet = dateString.toString();
			}
			return strRet;
		}

		//コメントリストのviewholder
		private class ViewHolder {
			/**
			 * Row views are cached so getView can fill a recycled row without looking them up
			 * again.
			 */
			private TextView name;
			private TextView date;
			private TextView detail;
			private TextView answer;
			private TextView answerLabel;
		}

	}

	//コメントリストの下へ引っ張った場合のコールバックメソッド
	private class CommentListDataListener implements KJListView.KJListViewListener {

		/**
		 * Left empty because pull-to-refresh is turned off in initData.
		 */
		@Override
		public void onRefresh() {
		}

		/**
		 * The next start is the loaded count plus one, so with 20 rows loaded it asks for records
		 * starting at 21. The results are appended by onLoadDataFinish.
		 */
		@Override
		public void onLoadMore() {
			// モアデータをロード
			mCommentLogic.getCommentList(mNewsEntity,
					mCommentList.size() + 1, PhoneConstant.DEFAULT_PAGE_LEN,
					PhoneConstant.REQ_COMMENT_LIST);
		}

	}

}
