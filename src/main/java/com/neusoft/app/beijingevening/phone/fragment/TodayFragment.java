/*
 * Shows the news of the category picked in SliderMenuFragment, plus a weather block.
 * onCategoryChangeListener stores a new column and starts a refresh. onRefresh and onLoadMore call
 * loadData, which asks NewsLogic for a page. launchData appends the reply, clearing the list first
 * when currentRecord equals the start record. currentRecord is set before each request so
 * launchData can tell a first page from a later one. Weather takes two steps: CityCodeLogic
 * returns a city code string, then WeatherDataListener asks WeatherLogic for the weather; on an
 * error from either step it shows the first WeatherResDto stored locally.
 */
package com.neusoft.app.beijingevening.phone.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.activity.NewsDetailActivity;
import com.neusoft.app.beijingevening.phone.activity.SpecialActivity;
import com.neusoft.app.beijingevening.phone.adapter.NewsListViewAdapter;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.dto.NewsReqDto;
import com.neusoft.app.beijingevening.phone.logic.NewsLogic;
import com.neusoft.app.beijingevening.phone.util.PhoneUtils;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.dto.ColumnResDto;
import com.neusoft.bjd.news.dto.WeatherListResDto;
import com.neusoft.bjd.news.dto.WeatherResDto;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.logic.CityCodeLogic;
import com.neusoft.bjd.news.logic.WeatherLogic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;

public class TodayFragment extends BaseFragment implements IDataLaunch, SliderMenuFragment.ICategoryChangeListener {

    private static String TAG = TodayFragment.class.getName();

    private Activity aty;

    @BindView(id = R.id.imageview_weather)
    private ImageView mBlockWeatherImageView;

    @BindView(id = R.id.textview_city)
    private TextView mCity;

    @BindView(id = R.id.textview_temperature)
    private TextView mTemperature;

    /**
     * Null until a category is reported and set only in onCategoryChangeListener; loadData does
     * nothing while it is null.
     */
    private ColumnResDto mCurrentColumn;

    private WeatherResDto mWeatherDto;

    // 获取新闻列表
    private List<NewsEntity> newsList;

    // 新闻listview
    @BindView(id = R.id.news_listview)
    private KJListView newsListView;

    // 新闻listview adapter
    private NewsListViewAdapter newsListAdapter;

    // 新闻Logic
    private NewsLogic newsLogic;

    // 记录开始的记录数
    private int currentRecord = 0;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.layout_today, null);
        aty = getActivity();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initData() {
        super.initData();

        newsLogic = new NewsLogic();
        newsLogic.setDelegate(this);
        newsListView.setPullLoadEnable(false);
        newsListView.setKJListViewListener(new KJListView.KJListViewListener() {

            @Override
            public void onRefresh() {
                newsList.clear();
                newsListAdapter.notifyDataSetChanged();
                // The list is cleared at once and currentRecord reset, so launchData treats the
                // reply as a first page.
                currentRecord = Constant.DEFAULT_START_RECORD;
                loadData(Constant.DEFAULT_START_RECORD);
            }

            @Override
            public void onLoadMore() {
                // currentRecord takes the loaded count, and launchData clears the list only when
                // it equals DEFAULT_START_RECORD. The request starts one past the count: with 20
                // items loaded it asks from start 21 and sets currentRecord to 20.
                currentRecord = newsList.size();
                loadData(newsList.size() + 1);
            }
        });
        newsList = new ArrayList<NewsEntity>();
        newsListAdapter = new NewsListViewAdapter(aty, newsList);
        newsListView.setAdapter(newsListAdapter);

        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row (position 0) and positions past the last item, such as a footer
                // row, are ignored. Position p maps to newsList index p - 1.
                if (position >= 1 && position <= newsList.size()) {
                    Bundle bundle = new Bundle();
                    NewsEntity entity = newsList.get(position - 1);
                    // 类型2为专题
                    if (entity.getType() == Constant.NEWS_TYPE_SPECIAL) {
                        // A special entry opens SpecialActivity with just that entity. Any other
                        // entry opens NewsDetailActivity with the whole loaded list and its index.
                        bundle.putSerializable(Constant.BUNDLE_VALUE_NEWS, entity);
                        ActivityUtils.skipActivity(aty, SpecialActivity.class, bundle);
                    } else {
                        bundle.putSerializable(Constant.BUNDLE_VALUE_NEWS, (Serializable)newsList);
                        bundle.putInt(PhoneConstant.KEY_STARTRECORD, position - 1);
                        ActivityUtils.skipActivity(aty, NewsDetailActivity.class, bundle);
                    }
                }
            }
        });

        // The city lookup runs on every initData. Its reply goes to WeatherDataListener, not to
        // this fragment's launchData.
        CityCodeLogic cityLogic = new CityCodeLogic(aty);
        cityLogic.setNetReqHandler(new WeatherDataListener());
        cityLogic.getCityCode();
        // 视图重建后列表为空，重新加载已选栏目
        if (mCurrentColumn != null) {
            newsListView.startPullRefresh();
        }
    }

    /**
     * Needs mCurrentColumn, which is set only through onCategoryChangeListener. A pull before a
     * column is chosen only closes the refresh header.
     */
    private void loadData(int start) {
        if (mCurrentColumn == null) {
            newsListView.stopPullRefresh();
            return;
        }
        // Asks for DEFAULT_PAGE_LEN entries of the current column, identified by its big-plate id,
        // together with this device's machine id; the reply comes through launchData or
        // launchDataError.
        NewsReqDto reqDto = new NewsReqDto();
        reqDto.setUdid(PhoneUtils.getMachineId(aty));
        reqDto.setStartrecord(start);
        reqDto.setLen(Constant.DEFAULT_PAGE_LEN);
        reqDto.setCid(mCurrentColumn.getBigPlateId());
        newsLogic.getNewsListInfo(aty, PhoneConstant.REQ_NEWS_LIST, reqDto);
    }

    @Override
    public void launchData(Object result, Object subAction) {
        // Only a non-null reply tagged LOAD_NEWS is handled; the indicators are closed inside this
        // branch.
        if (result != null && subAction == NewsLogic.LOGIC_ACTION.LOAD_NEWS) {

            newsListView.stopPullRefresh();
            newsListView.stopLoadMore();

            // For a first-page request, any rows added since the refresh began are dropped before
            // the new page is appended.
            if (currentRecord == Constant.DEFAULT_START_RECORD) {
                newsList.clear();
                newsListAdapter.notifyDataSetChanged();
            }
            List<NewsEntity> _dataList = (List<NewsEntity>)result;
            newsList.addAll(_dataList);

            newsListAdapter.notifyDataSetChanged();
            // A page shorter than DEFAULT_PAGE_LEN marks the end. For example, with a page length
            // of 20, a reply of 12 turns load-more off.
            if (_dataList.size() < Constant.DEFAULT_PAGE_LEN) {
                newsListView.setPullLoadEnable(false);
            } else {
                newsListView.setPullLoadEnable(true);
            }
        }
    }

    @Override
    public void launchDataError(ErrorInfo errorInfo) {
        // Loaded items are kept; only the refresh and load-more indicators close.
        Log.w(TAG, "launchDataError");
        newsListView.stopPullRefresh();
        newsListView.stopLoadMore();
    }

    private void switchCategory(ColumnResDto column) {
        // mCurrentColumn must already hold the new column, because the refresh started here loads
        // through loadData.
        newsList.clear();
        newsListAdapter.notifyDataSetChanged();
        newsListView.startPullRefresh();
    }

    @Override
    public void onCategoryChangeListener(ColumnResDto column) {
        // Reports with the same big-plate id as the current column are ignored. So the menu
        // sending its first category again after each reload does not clear the list.
        if (column != null && (mCurrentColumn == null || mCurrentColumn.getBigPlateId() != column.getBigPlateId())) {
            mCurrentColumn = column;
            switchCategory(column);
        }
    }

    private void setWeatherInfo() {
        // mWeatherDto must be set first. The temperature shows temp1 after removeoC and temp2,
        // joined by ～. The icon key is img1 up to its first dot, looked up in WEATHER_IMAGE; for
        // example "a.gif" gives key "a".
        mCity.setText(mWeatherDto.getCity());
        mTemperature.setText(String.format("%s～%s", PhoneUtils.removeoC(mWeatherDto.getTemp1()), mWeatherDto.getTemp2()));
        mBlockWeatherImageView.setImageResource(Constant.WEATHER_IMAGE.get(mWeatherDto.getImg1().split("\\.")[0]));
    }

    // 天气信息接口处理
    private class WeatherDataListener implements IDataLaunch {

        @Override
        public void launchData(Object result, Object external) {
            // A WeatherListResDto is the weather reply. A String is taken as the city code and
            // starts the weather request with this same listener, so both steps share one success
            // handler and one error handler.
            if (result instanceof WeatherListResDto) {
                WeatherListResDto weatherListResDto = (WeatherListResDto)result;
                if (weatherListResDto != null && weatherListResDto.getWeather().size() >= 1) {
                    mWeatherDto = weatherListResDto.getWeather().get(0);
                    setWeatherInfo();
                }
            } else if (result instanceof String) {
                WeatherLogic weatherLogic = new WeatherLogic(aty);
                weatherLogic.setNetReqHandler(this);
                weatherLogic.getWeather((String)result);
            }
        }

        @Override
        public void launchDataError(ErrorInfo errorInfo) {
            // 调用本地缓存数据
            FinalDb mFinalDB = PhoneUtils.getLocalDb(aty);
            // Falls back to the first WeatherResDto the local database returns. With nothing
            // stored, the weather block keeps its current text.
            List<WeatherResDto> weatherResListDto = mFinalDB.findAllByWhere(WeatherResDto.class, null);
            if (weatherResListDto != null && weatherResListDto.size() > 0) {
                mWeatherDto = weatherResListDto.get(0);
                if (mWeatherDto != null) {
                    setWeatherInfo();
                }
            }
        }

    }
}
