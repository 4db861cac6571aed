/*
 * Shows the category menu as a pull-to-refresh list and reports the chosen category to a listener.
 * initData builds the adapter and the ColumnLogic, then requests the categories. ColumnLogic
 * answers through launchData or launchDataError, and both close the loading dialog and the refresh
 * header. A successful result replaces the list and selects its first entry, and row clicks go
 * through changeCategory. A listener must be set through setmMenuListener before the first result
 * arrives, because launchData and changeCategory call it directly.
 */
package com.neusoft.app.beijingevening.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.logic.ColumnLogic;
import com.neusoft.app.beijingevening.phone.util.PhoneUtils;
import com.neusoft.app.beijingevening.phone.view.LoadingDialog;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.dto.ColumnResDto;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;

public class SliderMenuFragment extends BaseFragment implements IDataLaunch {

    /**
     * Receives the picked category: the first category after each successful load, and the clicked
     * one after each row click.
     */
    public interface ICategoryChangeListener {

        void onCategoryChangeListener(ColumnResDto column);
    }

    private Context mActivity;

    private List<ColumnResDto> mCategoryList;

    private ColumnLogic mColumnLogic;

    public ICategoryChangeListener mMenuListener;

    private SliderMenuAdapter mSliderAdapter;

    @BindView(id = R.id.slider_menu_list)
    private KJListView mSliderListView;

    /**
     * List-view position of the highlighted row, -1 until the first load. Position p corresponds
     * to mCategoryList index p - 1, so the value 1 set after a load matches item 0.
     */
    private int mCurrentIndex = -1;

    private LoadingDialog progressDialog;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.slider_menu_layout, null);
    }

    @Override
    protected void initData() {
        mActivity = getActivity();
        mCategoryList = new ArrayList<ColumnResDto>();
        mSliderAdapter = new SliderMenuAdapter();
        mSliderListView.setAdapter(mSliderAdapter);
        mSliderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeCategory(position);
            }
        });
        // Only pull-to-refresh is used here; each pull reloads the whole menu through getMenuList.
        mSliderListView.setPullLoadEnable(false);
        mSliderListView.setKJListViewListener(new KJListView.KJListViewListener() {

            @Override
            public void onRefresh() {
                getMenuList();
            }

            @Override
            public void onLoadMore() {
            }
        });
        mColumnLogic = new ColumnLogic();
        mColumnLogic.setDelegate(this);
        getMenuList();
    }

    private void getMenuList() {
        // Shows the blocking dialog, then passes this device's machine id and REQ_CATEGORY_LIST to
        // ColumnLogic; the reply comes back through launchData or launchDataError.
        startProgressDialog();
        RequestParams params = new RequestParams();
        params.put(Constant.KEY_UDID, PhoneUtils.getMachineId(mActivity));
        mColumnLogic.getCategoryInfo(mActivity, params, PhoneConstant.REQ_CATEGORY_LIST);
    }

    @Override
    public void launchData(Object result, Object subAction) {
        // The dialog and refresh header close before the null check, so they close even for a null
        // result. A non-null result replaces the list rather than appending, resets the highlight
        // to position 1 and reports item 0 again on every reload.
        stopProgressDialog();
        mSliderListView.stopPullRefresh();
        if (result != null) {
            mCategoryList.clear();
            mCategoryList.addAll((List<ColumnResDto>)result);
            mSliderAdapter.notifyDataSetChanged();
            mCurrentIndex = 1;
            mMenuListener.onCategoryChangeListener(mCategoryList.get(0));
        }
    }

    private void changeCategory(int index) {
        // index is the clicked list-view position. When it differs from the current one, the new
        // row turns red and the old row loses its background. The listener is called either way,
        // so clicking the selected row reports its category again. For example, clicking position
        // 3 reports mCategoryList.get(2).
        if (index != mCurrentIndex) {
            // Child indexes count from the first visible position. getChildAt can return null for
            // a row not currently laid out, so each highlight change is guarded.
            int first = mSliderListView.getFirstVisiblePosition();
            if (mSliderListView.getChildAt(index - first) != null) {
                mSliderListView.getChildAt(index - first).setBackgroundColor(mActivity.getResources().getColor(R.color.red));
            }
            if (mSliderListView.getChildAt(mCurrentIndex - first) != null) {
                mSliderListView.getChildAt(mCurrentIndex - first).setBackground(null);
            }
        }
        mCurrentIndex = index;
        if (mCategoryList.get(index - 1) != null) {
            mMenuListener.onCategoryChangeListener(mCategoryList.get(index - 1));
        }
    }
    @Override
    public void launchDataError(ErrorInfo errorInfo) {
        // On failure the current list stays as it is; only the dialog and refresh header close.
        stopProgressDialog();
        mSliderListView.stopPullRefresh();
    }

    // 显示进度条
    private void startProgressDialog() {
        // The dialog is built lazily and cannot be cancelled by the user. stopProgressDialog drops
        // it, so each request gets a new one.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(mActivity);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    // 隐藏进度条
    private void stopProgressDialog() {
        // The null check lets stop run more than once, for example when a pull and a request both
        // end, without failing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Reads mCategoryList directly, so it has to be notified after each change to that list.
     */
    private class SliderMenuAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public SliderMenuAdapter() {
            mInflater = LayoutInflater.from(mActivity);
        }

        @Override
        public int getCount() {
            return mCategoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCategoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.slider_menu_item, null);
                holder = new ViewHolder();
                holder.name = (TextView)convertView.findViewById(R.id.row_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Adapter positions are one less than the list-view position kept in mCurrentIndex.
            // Recycled rows get their background set every time; otherwise a reused red row would
            // stay highlighted.
            if (pos == mCurrentIndex -1) {
                convertView.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                convertView.setBackground(null);
            }
            
            holder.name.setText(mCategoryList.get(pos).getBigPlateName());
            return convertView;
        }

    }

    private class ViewHolder {

        TextView name;
    }

    public void setmMenuListener(ICategoryChangeListener mMenuListener) {
        this.mMenuListener = mMenuListener;
    }

}
