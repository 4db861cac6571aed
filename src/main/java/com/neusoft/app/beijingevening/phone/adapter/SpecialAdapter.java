/*
 * Binds a list of news entries that all share the normal row layout, each showing a title, a
 * summary, an optional thumbnail and a badge for its type. Every position reports the same view
 * type, so any recycled view can be rebound through the holder stored in its tag. Images are
 * loaded through a KJBitmap built from the context, with the URL first passed through
 * getImageUrlExt. Visibility of the thumbnail and the badge is set on every bind, so recycled rows
 * never carry over the previous item's state.
 */
package com.neusoft.app.beijingevening.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SpecialAdapter extends BaseAdapter {

    /**
     * The view-type id returned for every position, and so the only id the list ever sees from
     * this adapter.
     */
    public static final int LAYOUT_DEFAULT = 0;

    private LayoutInflater mInflater;

    /**
     * Must not be null; getCount, getItem and getView all index into it directly.
     */
    private List<NewsEntity> newsList = null;
    
    private KJBitmap kjb;
    
    public SpecialAdapter(Context context, List<NewsEntity> newsList) {
        this.newsList = newsList;
        
        // Gets the inflater from the context's system service, which yields the same kind of
        // LayoutInflater as LayoutInflater.from.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        kjb = PhoneUtils.makeKJBitmap(context);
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
    public int getItemViewType(int position) {
        return LAYOUT_DEFAULT;
    }

    private static final int CELL_LAYOUT_COUNT = 2;

    @Override
    public int getViewTypeCount() {
        return CELL_LAYOUT_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The entry is read before the view is prepared; a position outside the list throws here.
        NewsEntity news = newsList.get(position);

        ViewHolder viewHolder;
        // A view is inflated and its child lookups are cached in a holder only once; recycled
        // views reuse the holder from their tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.news_list_item_normal, null);

            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.news_list_item_title);
            viewHolder.description = (TextView) convertView.findViewById(R.id.news_list_item_description);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.news_list_item_image);
            viewHolder.special = (ImageView) convertView.findViewById(R.id.imageView_special);
            
            convertView.setTag(viewHolder);
            
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.title.setText(news.getTitle());
        // Guards the summary in case the inflated layout has no description view and the lookup
        // returned null.
        if (viewHolder.description != null) {
            viewHolder.description.setText(news.getSummary());
        }
        
        String  imageUrl = news.getPicUrl();
        // A null or empty picture URL hides the image view, which removes it from the layout
        // instead of leaving a blank gap.
        if (StringUtils.isNotEmpty(imageUrl)) {
            // The URL is passed through getImageUrlExt before loading, so the request uses that
            // derived URL rather than the raw one.
            kjb.display(viewHolder.image, PhoneUtils.getImageUrlExt (imageUrl));
            viewHolder.image.setVisibility(View.VISIBLE);
        } else {
            viewHolder.image.setVisibility(View.GONE);
        }
        
        // news type: 2 special, 3 video, 4 picture
        switch(news.getType()) {
	        // Special, video and image entries each get their own icon; any other type hides the
	        // badge.
	        case Constant.NEWS_TYPE_SPECIAL:
	        	viewHolder.special.setBackgroundResource(R.drawable.icon_special);
	        	viewHolder.special.setVisibility(View.VISIBLE);
	        	break;
	        case Constant.NEWS_TYPE_VIDEO:
	        	viewHolder.special.setBackgroundResource(R.drawable.icon_video);
	        	viewHolder.special.setVisibility(View.VISIBLE);
	        	break;
	        case Constant.NEWS_TYPE_IMAGE:
	        	viewHolder.special.setBackgroundResource(R.drawable.icon_image);
	        	viewHolder.special.setVisibility(View.VISIBLE);
	        	break;
	        default:
	        	// Hiding the badge here keeps a recycled row from showing an icon left over from
	        	// its previous item.
	        	viewHolder.special.setVisibility(View.GONE);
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
