/*
 * Shows either one help question with its reply or an empty form for asking a new one. The mode
 * depends on whether the starting intent carries a HelpEntity under
 * PhoneConstant.BUNDLE_VALUE_HELP. In form mode, the commit button checks the fields, shows a
 * loading dialog and sends the entry through HelpLogic. The answer arrives in launchData or
 * launchDataError, and each of them shows a toast and closes the dialog.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.view.LoadingDialog;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.HelpEntity;
import com.neusoft.bjd.news.logic.HelpLogic;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 针对一条帮助信息的详细内容或者提交帮助信息的页面。
 *
 */
public class HelpDetailActivity extends KJFragmentActivity implements IDataLaunch{
	@BindView(click = true, id = R.id.image_btn_retrun)
	private ImageView mReturnBtn;
	@BindView(id = R.id.help_edit_title)
	private EditText mQueTitle;
	@BindView(id = R.id.help_edit_text)
	private EditText mQueEdit;
	@BindView(id = R.id.help_edit_text_name)
	private EditText mNameEdit;
	@BindView(id = R.id.help_edit_text_email)
	private EditText mEmailEdit;
	@BindView(id = R.id.help_edit_text_phone)
	private EditText mPhoneEdit;
	@BindView(click = true, id = R.id.help_commit_btn)
    private ImageView mCommitBtn;
	@BindView(id = R.id.help_layout_Ans)
	private LinearLayout mAnsLayout;
	@BindView(id = R.id.help_text_answer)
	private TextView mAnsText;
	@BindView(id = R.id.help_layout_Commit)
	private LinearLayout mCommitLayout;
	/**
	 * Created only in form mode; view mode hides the commit button, so onCommitBtnClick, which
	 * sends through this field, is not reached there.
	 */
	private HelpLogic mHelpLogic;
	/**
	 * Non-null only while a request is pending; stopProgressDialog resets it so the next
	 * submission builds a new dialog.
	 */
	private Dialog mProgressDialog = null;
	private HelpEntity mHelpEntity;
	
	@Override
	protected void setContent() {
		setContentView(R.layout.help_detail_layout);
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}

	@Override
	protected void initData() {
		super.initData();
		mHelpEntity = (HelpEntity) getIntent().getSerializableExtra(PhoneConstant.BUNDLE_VALUE_HELP);
		// View mode fills the question fields from the entity and disables them so they cannot be
		// edited, and the reply section takes the place of the contact form.
		if (mHelpEntity != null) {
			mAnsLayout.setVisibility(View.VISIBLE);
			mCommitLayout.setVisibility(View.GONE);
			mQueEdit.setText(mHelpEntity.getContentText());
			mQueTitle.setText(mHelpEntity.getTitle());
			mQueTitle.setEnabled(false);
			mQueEdit.setEnabled(false);
			mCommitBtn.setVisibility(View.GONE);
			mAnsText.setText(mHelpEntity.getReply());
		} else {
			mAnsLayout.setVisibility(View.GONE);
			mCommitLayout.setVisibility(View.VISIBLE);
			mHelpLogic = new HelpLogic(aty);
			mHelpLogic.setmHandler(this);
		}
		// Lets a long reply scroll inside its TextView.
		mAnsText.setMovementMethod(new ScrollingMovementMethod());
	}
	
	/**
     * 按钮点击事件捕获
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.image_btn_retrun:
                onBackPressed();
                break;

            case R.id.help_commit_btn:
                onCommitBtnClick();
                break;

            default:
                break;
        }
    }
    
    /**
     * 提交按钮
     */
    private void onCommitBtnClick() {
        String title = mQueTitle.getText().toString().trim();
        String que = mQueEdit.getText().toString().trim();
        String name = mNameEdit.getText().toString().trim();
        String email = mEmailEdit.getText().toString().trim();
        String phone = mPhoneEdit.getText().toString().trim();

        // The values were trimmed, so a title of only spaces counts as empty. Name, email and
        // phone are optional and may be sent empty.
        if (!StringUtils.isNotEmpty(title) || !StringUtils.isNotEmpty(que)) {
        	/*
        	 * 如果标题或问题的详细描述为空，则不给予向服务器请求
        	 */
        	showMsg(getResources().getString(R.string.help_not_input));
        } else {
        	// Shown before the request so it covers the wait until launchData or launchDataError
        	// dismisses it.
        	startProgressDialog();
        	HelpEntity entity = new HelpEntity();
     	   	entity.setTitle(title);
     	   	entity.setContentText(que);
     	   	entity.setName(name);
     	   	entity.setEmail(email);
     	   	entity.setPhone(phone);
        	mHelpLogic.commitHelpInfo(PhoneConstant.REQ_COMMIT_HELP, entity);
        }
    }
    
	@Override
	public void launchData(Object data, Object act) {
    	// A non-null result is message text; it is shown and the form is cleared for a new
    	// question, while a null result leaves the fields as typed.
    	if (data != null) {
 		   showMsg((String)data);
 		   mQueTitle.setText("");
 		   mQueEdit.setText("");
 		   mNameEdit.setText("");
 		   mEmailEdit.setText("");
 		   mPhoneEdit.setText("");
    	}
    	// Runs whether or not data arrived, so the dialog does not stay up after an answer.
    	stopProgressDialog();   
	}

	@Override
	public void launchDataError(ErrorInfo error) {
		showMsg(error.getErrorMsg());
		stopProgressDialog();
	}
	
	/**
	 * 消息提示
	 * 
	 * @param str
	 *            消息的内容
	 */
	private void showMsg(String str) {
		Toast.makeText(aty, str, Toast.LENGTH_SHORT).show();
	}
	
    /**
     * 启用进度条
     */
    private void startProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(aty);
            // Not cancelable, so the back key cannot dismiss it while the submission is pending.
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    /**
     * 停用进度条
     */
    private void stopProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
