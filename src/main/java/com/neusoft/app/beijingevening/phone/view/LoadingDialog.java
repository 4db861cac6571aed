/*
 * A dialog with no title bar that shows the loading_dialog layout. requestWindowFeature must come
 * before setContentView, because Android rejects feature requests after content is added.
 */
package com.neusoft.app.beijingevening.phone.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.neusoft.app.beijingevening.phone.R;

/**
 * 等待显示对话框（转圈 + “加载中…”）
 *
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog);
	}

}
