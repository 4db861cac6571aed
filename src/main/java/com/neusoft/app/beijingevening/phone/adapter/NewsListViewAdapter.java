/*
 * Binds a news list with two row styles: position 0 uses a large layout with a full-width 16:9
 * image, and every other row uses a normal layout with a summary and an optional thumbnail.
 * getItemViewType and getViewTypeCount tell the list which style each position needs, so a
 * recycled view handed back to getView always has the layout for its row. The large image's size
 * is worked out once in the constructor from the display width. Each row also shows or hides a
 * badge based on the news type.
 */
package com.neusoft.app.beijingevening.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.util.PhoneUtils;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.entity.NewsEntity;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.bitmap.KJBitmap;

public class NewsListViewAdapter extends BaseAdapter {

    /**
     * These view-type ids double as indices and must stay within 0 to getViewTypeCount() - 1,
     * which the list requires.
     */
    public static final int LAYOUT_TOP     = 0;
    public static final int LAYOUT_NORMAL  = 1;

    /**
     * Its length is the view-type count reported to the list, so a new layout id must also be
     * added here.
     */
    public static final int[] LAYOUT_LIST = {LAYOUT_TOP, LAYOUT_NORMAL};

    private List<NewsEntity> newsList = null;

    private LayoutInflater mInflater;
    
    private KJBitmap kjb;
    
	/**
	 * Width of the top image, equal to the display width when the adapter is created.
	 */
	private int mBigWidth;
    /**
     * Height of the top image, derived from mBigWidth at a 16:9 ratio.
     */
    private int mBigHeight;
    
    public NewsListViewAdapter(Context context, List<NewsEntity> newsList) {
        this.newsList = newsList;
        
        mInflater = LayoutInflater.from(context);
        kjb = PhoneUtils.makeKJBitmap(context);
        
        getWindowInfo(context);
    }
    
    private void getWindowInfo(Context context) {
    	
    	WindowManager    wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	
    	mBigWidth = wm.getDefaultDisplay().getWidth();
     	// The width is divided first, so the result truncates: 720 gives 45 * 9 = 405 exactly,
     	// while 1080 gives 67 * 9 = 603 rather than 607.5.
     	mBigHeight = (mBigWidth / 16) * 9;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int index) {
        return newsList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row gets the large layout; every later position uses the normal one.
        if (position == 0) {
            return LAYOUT_TOP;
        } else {
            return LAYOUT_NORMAL;
        }
    }

    @Override
    public int getViewTypeCount() {
        return LAYOUT_LIST.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        ViewHolder holder = null;

        // A new view is inflated only when none is recycled, and the holder stored in its tag is
        // reused on later calls.
        if (convertView == null) {
            switch (type) {
            case LAYOUT_TOP:
                convertView = mInflater.inflate(R.layout.news_list_item_big, null);

                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.news_list_item_title);
                holder.image = (ImageView) convertView.findViewById(R.id.news_list_item_image);
                holder.special = (ImageView) convertView.findViewById(R.id.imageView_special);
                
                convertView.setTag(holder);
                
                break;
            case LAYOUT_NORMAL:
                convertView = mInflater.inflate(R.layout.news_list_item_normal, null);

                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.news_list_item_title);
                holder.description = (TextView) convertView.findViewById(R.id.news_list_item_description);
                holder.image = (ImageView) convertView.findViewById(R.id.news_list_item_image);
                holder.special = (ImageView) convertView.findViewById(R.id.imageView_special);
                
                convertView.setTag(holder);
                
                break;
            default:
                break;
            }
        } else {
            switch (type) {
            case LAYOUT_TOP:
                holder = (ViewHolder) convertView.getTag();
                break;
            case LAYOUT_NORMAL:
                holder = (ViewHolder) convertView.getTag();
                break;
            default:
                break;
            }
        }

        NewsEntity news = newsList.get(position);

        holder.title.setText(news.getTitle());
        // The large layout never sets description, so this check skips the summary for the top
        // row.
        if (holder.description != null) {
            holder.description.setText(news.getSummary());
        }
        
        String  imageUrl = news.getPicUrl();
        
        // The top row always gets the full-width size and is always shown; its image is loaded
        // from the raw URL rather than through getImageUrlExt.
        if(position == 0) {
        	// just for top image
        	holder.image.getLayoutParams().width = mBigWidth;
        	holder.image.getLayoutParams().height = mBigHeight;
        	
        	kjb.display(holder.image, imageUrl);
        	
        	holder.image.setVisibility(View.VISIBLE);
        } else {
        	// Visibility is set on both branches because a recycled row keeps whatever state its
        	// previous item left.
        	if(StringUtils.isNotEmpty(imageUrl)) {
	            kjb.display(holder.image, PhoneUtils.getImageUrlExt(imageUrl));
	            holder.image.setVisibility(View.VISIBLE);
        	} else {
	            holder.image.setVisibility(View.GONE);
	        }
        }
        
        // news type: 2 special, 3 video, 4 picture
        switch(news.getType()) {
	        case Constant.NEWS_TYPE_SPECIAL:
	        	holder.special.setBackgroundResource(R.drawable.icon_special);
	        	holder.special.setVisibility(View.VISIBLE);
	        	break;
	        case Constant.NEWS_TYPE_VIDEO:
	        	holder.special.setBackgroundResource(R.drawable.icon_video);
	        	holder.special.setVisibility(View.VISIBLE);
	        	break;
	        case Constant.NEWS_TYPE_IMAGE:
	        	holder.special.setBackgroundResource(R.drawable.icon_image);
	        	holder.special.setVisibility(View.VISIBLE);
	        	break;
	        // Hiding the badge for other types stops a recycled row from showing the previous
	        // item's icon.
	        default:
	        	holder.special.setVisibility(View.GONE);
	        	break;
        }

        return convertView;
    }

    private class ViewHolder {
        TextView   title;
        TextView   description;
        ImageView  image;
        ImageView  special;
    }
}
