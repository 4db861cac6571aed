// Stand-in for the aframe UI framework: support fragment base that binds views and runs the init hooks.
package org.kymjs.aframe.ui.fragment;

import org.kymjs.aframe.ui.AnnotateUtil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflaterView(inflater, container, savedInstanceState);
		AnnotateUtil.initBindView(this, BaseFragment.class, view, v -> widgetClick(v));
		initWidget(view);
		initData();
		return view;
	}

	protected void initWidget(View parentView) {
	}

	protected void initData() {
	}

	protected void widgetClick(View v) {
	}
}
