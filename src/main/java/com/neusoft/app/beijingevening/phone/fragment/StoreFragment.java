/*
 * Lists the user's saved news from NewsStoreLogic, pages through it, and lets a row be removed
 * with a leftward swipe. Each onResume reloads the first page through initNewsData, which also
 * switches between the list and an empty-state layout. Pulling up calls loadMoreData for the next
 * page, starting at mCurrentRecord. Tapping a row opens NewsDetailActivity with the whole loaded
 * list and the tapped index. OnBtnDeleteTouchListener tracks a gesture across touch events in
 * mDownX, mDownY, mBtnDelete and mBtnDeleteExist to show a row's delete button. Clicking that
 * button unsaves the entry and reloads the first page.
 */
package com.neusoft.app.beijingevening.phone.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.activity.NewsDetailActivity;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.util.PhoneUtils;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.logic.NewsStoreLogic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.bitmap.KJBitmap;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;

public class StoreFragment extends BaseFragment {

    private Activity mActivity;

    // 每次加载数据的开始记录
    private int mCurrentRecord = 0;

    // 获取新闻列表adapter
    private ListViewAdapter mNewsAdapter = null;

    // 获取新闻列表Logic
    private NewsStoreLogic mStoreLogic;

    // 获取新闻列表
    private List<NewsEntity> mNewsList;

    // 没有收藏新闻的view
    private RelativeLayout mNoStoreLayout;

    // 收藏新闻的view
    private KJListView mStoreListView;

    // 按下时的x轴坐标
    private int mDownX;

    // 按下时的y轴坐标
    private int mDownY;

    // 删除按钮对象
    private Button mBtnDelete;

    // 记录删除按钮是否已经存在
    private boolean mBtnDeleteExist = false;

    private ImageView mWeatherStatus = null;
    private TextView mCityName = null;
    private TextView mTemperature = null;
    private RelativeLayout layout_listview = null;
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // mActivity is captured here; the item-click listener later uses it to start the detail
        // screen.
        mActivity = getActivity();
        View v = inflater.inflate(R.layout.block_store, null);
        mStoreListView = (KJListView)v.findViewById(R.id.store_listview);
        mNoStoreLayout = (RelativeLayout)v.findViewById(R.id.layout_store_none);
    	mWeatherStatus = (ImageView)v.findViewById(R.id.imageview_weather);
    	mCityName = (TextView)v.findViewById(R.id.textview_beijing);
    	mTemperature = (TextView)v.findViewById(R.id.textview_temperature);

        return v;
    }

    @Override
    protected void initData() {
        super.initData();
        mStoreLogic = new NewsStoreLogic(this.getActivity());
        // Pull-to-refresh is switched off right after startPullRefresh, and the listener's
        // onRefresh is empty; loading happens in onResume instead.
        mStoreListView.startPullRefresh();
        mStoreListView.setPullRefreshEnable(false);
        mStoreListView.setKJListViewListener(new NewsLoadDataListener());
        mStoreListView.setOnItemClickListener(new ListViewItemClickListener());
        // Runs alongside item clicks; its return value decides whether the list still receives the
        // touch event.
        mStoreListView.setOnTouchListener(new OnBtnDeleteTouchListener());
        mNewsList = new ArrayList<NewsEntity>();
        mNewsAdapter = new ListViewAdapter(mNewsList);
        mStoreListView.setAdapter(mNewsAdapter);
        mNoStoreLayout.setLongClickable(true);
    }

    @Override
    public void onResume() {

        // 重新加载New list
        super.onResume();
        // The first page is rebuilt each time the fragment resumes, replacing whatever was loaded
        // before and resetting paging.
        initNewsData();
    }

    // 隐藏收藏新闻列表view，显示没有收藏新闻
    private void hideView() {
        mStoreListView.setVisibility(View.GONE);
        mNoStoreLayout.setVisibility(View.VISIBLE);
        mNoStoreLayout.requestFocus();
    }

    // 显示收藏新闻列表view，隐藏没有收藏新闻
    private void showView() {
        mStoreListView.setVisibility(View.VISIBLE);
        mNoStoreLayout.setVisibility(View.GONE);
    }

    // 初始化收藏新闻item
    private void initNewsData() {
        // Always loads from DEFAULT_START_RECORD and replaces the list. A page shorter than
        // DEFAULT_PAGE_LEN means there is no more data, so load-more is turned off. For example,
        // with a page length of 10, 7 entries turn it off and leave mCurrentRecord at start + 7. A
        // null or empty result shows the empty-state layout and leaves mNewsList as it was, though
        // the adapter is still notified.
        mCurrentRecord = PhoneConstant.DEFAULT_START_RECORD;
        List<NewsEntity> list = mStoreLogic.getStoreNewsList(mCurrentRecord, PhoneConstant.DEFAULT_PAGE_LEN);
        if (list != null && list.size() > 0) {
            showView();
            if (list.size() < PhoneConstant.DEFAULT_PAGE_LEN) {
                mStoreListView.setPullLoadEnable(false);
            } else {
                mStoreListView.setPullLoadEnable(true);
            }
            mCurrentRecord += list.size();
            mNewsList.clear();
            mNewsList.addAll(list);

        } else {
            hideView();
        }
        mNewsAdapter.notifyDataSetChanged();
    }

    // 加载更多data
    private void loadMoreData() {
        // Appends the next page from mCurrentRecord. A null result changes nothing, while an empty
        // page turns load-more off, since 0 is below the page length, and leaves the offset where
        // it was.
        List<NewsEntity> list = mStoreLogic.getStoreNewsList(mCurrentRecord, PhoneConstant.DEFAULT_PAGE_LEN);
        if (list != null) {
            if (list.size() < PhoneConstant.DEFAULT_PAGE_LEN) {
                mStoreListView.setPullLoadEnable(false);
            } else {
                mStoreListView.setPullLoadEnable(true);
            }
            mCurrentRecord += list.size();
            mNewsList.addAll(list);
        }
        mNewsAdapter.notifyDataSetChanged();

    }

    /**
     * Holds the same list object as mNewsList, so clear and addAll on mNewsList show here after
     * notifyDataSetChanged.
     */
    private class ListViewAdapter extends BaseAdapter {

        private KJBitmap mKjMap;

        private LayoutInflater mInflater;

        private List<NewsEntity> newsList = null;

        public ListViewAdapter(List<NewsEntity> list) {
            newsList = list;
            mInflater = LayoutInflater.from(StoreFragment.this.getActivity());
            mKjMap = PhoneUtils.makeKJBitmap(StoreFragment.this.getActivity());
        }

        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public Object getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.news_list_item_normal, null);
                holder = new ViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.news_list_item_title);
                holder.description = (TextView)convertView.findViewById(R.id.news_list_item_description);
                holder.image = (ImageView)convertView.findViewById(R.id.news_list_item_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.title.setText(newsList.get(pos).getTitle());
            holder.description.setText(newsList.get(pos).getSummary());

            String url = newsList.get(pos).getPicUrl();
            // Visibility is set on every bind, so a recycled row never keeps the previous row's
            // image state. Rows with a null or empty URL hide the image. Other URLs go through
            // getImageUrlExt before KJBitmap displays them.
            if (url == null || url.equals("")) {
                holder.image.setVisibility(View.GONE);
            } else {
                mKjMap.display(holder.image, PhoneUtils.getImageUrlExt(url));
                holder.image.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        // 新闻列表item view holder
        private class ViewHolder {

            TextView title;

            TextView description;

            ImageView image;
        }

    }

    // listview item 点击事件
    private class ListViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // The whole loaded list is passed. List-view position p maps to mNewsList index p - 1,
            // the same offset the delete handler uses.
            bundle.putSerializable(PhoneConstant.BUNDLE_VALUE_NEWS, (Serializable)mNewsList);
            bundle.putInt(PhoneConstant.KEY_STARTRECORD, position - 1);
            ActivityUtils.skipActivity(mActivity, NewsDetailActivity.class, bundle);
        }
    }

    // 收藏新闻列表加载更多数据监听
    private class NewsLoadDataListener implements KJListView.KJListViewListener {

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            loadMoreData();
        }
    }

    // 收藏新闻listview的OnTouchListener
    private class OnBtnDeleteTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // ACTION_DOWN records the press point. If a delete button is showing, it hides that
            // button and sets mBtnDeleteExist. The listener then returns true for the rest of the
            // gesture, so the list does not get those events and no new button appears.
            // ACTION_MOVE shows the pressed row's button once the finger stays on that row and has
            // moved more than 60 pixels left. For example, pressing at x=300 and moving to x=230
            // gives 70 and shows it, while moving right never does.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = (int)event.getX();
                    mDownY = (int)event.getY();
                    if (mBtnDelete != null && mBtnDelete.getVisibility() == View.VISIBLE) {
                        mBtnDelete.setVisibility(View.GONE);
                        mBtnDeleteExist = true;
                    } else {
                        mBtnDeleteExist = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int)event.getX();
                    int moveY = (int)event.getY();
                    // pointToPosition gives a negative value when the point is on no row, which
                    // positionDown >= 0 excludes.
                    final int positionDown = mStoreListView.pointToPosition(mDownX, mDownY);
                    int positionUp = mStoreListView.pointToPosition(moveX, moveY);
                    // 按下的位置和移动到的位置一样、没有删除按钮、移动的范围超过60显示删除按钮
                    if (!mBtnDeleteExist && positionDown == positionUp && positionDown >= 0
                            && mDownX - moveX > 60) {
                        // getChildAt counts only laid-out children, so the first visible position
                        // is subtracted from the adapter position.
                        View view = mStoreListView.getChildAt(positionDown
                                                            - mStoreListView.getFirstVisiblePosition());
                        mBtnDelete = (Button)view.findViewById(R.id.button_store_delete);
                        if (mBtnDelete != null) {
                            mBtnDelete.setVisibility(View.VISIBLE);
                            mBtnDelete.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // positionDown is final so this listener can capture it, and
                                    // index positionDown - 1 follows the same p - 1 mapping as
                                    // item clicks. Reloading afterwards rebuilds the first page
                                    // and resets mCurrentRecord.
                                    mStoreLogic.dounStoreNews(mNewsList.get(positionDown - 1));
                                    mBtnDelete.setVisibility(View.GONE);
                                    initNewsData();
                                }
                            });

                        }
                    }
                    break;
                default:
                    break;
            }
            return mBtnDeleteExist;
        }

    }

}
