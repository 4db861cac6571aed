/*
 * Supplies the cells for a navigation list of paper pages, showing each OriginalEntity's name and
 * navigation image. Each cell is sized from the width passed in, at a 2:3 width-to-height ratio,
 * and its image is loaded at that same size. A single placeholder bitmap, decoded once, is shared
 * by all cells while their images load. mCurScreen is only stored here and exposed through its
 * getter and setter; getView never reads it.
 */
package com.neusoft.app.beijingevening.phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.util.PhoneUtils;
import com.neusoft.bjd.news.entity.OriginalEntity;

import java.util.List;

import org.kymjs.aframe.bitmap.KJBitmap;
import org.kymjs.aframe.bitmap.utils.BitmapCreate;

public class DigitalPaperNavigationAdapter extends BaseAdapter {
    
    private LayoutInflater   mInflater;
    private Context          context;
    private List<OriginalEntity>   originalEntityList;
    /**
     * The selected screen index, set from the constructor and the setter and read only by callers.
     */
    private int              mCurScreen; 
    private KJBitmap         kjb;
    private Bitmap			 mLoadingBitmap;
    private int				 itemWidth;
    
    public DigitalPaperNavigationAdapter(Context context, List<OriginalEntity> entityList, int defaultScreen, int width) {
        
    	this.context = context;
        originalEntityList = entityList;
        mCurScreen = defaultScreen;
        mInflater = LayoutInflater.from(context);
        kjb = PhoneUtils.makeKJBitmap(context);
        // Decoded once within 400 by 400 bounds and shown in every cell until its real image
        // arrives.
        mLoadingBitmap = BitmapCreate.bitmapFromResource(context.getResources(), R.drawable.default_paper, 400, 400);
        itemWidth = width;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null; its size is the cell count.
        return originalEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder viewHolder;
    	
        if (convertView == null) {
        	
            convertView = mInflater.inflate(R.layout.digitalpaper_navigation_item, null);
            
            // Height is width times 3 over 2 in integer math, so a width of 200 gives 300 and a
            // width of 201 gives 603/2 = 301.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemWidth * 3 / 2);
            convertView.setLayoutParams(params);
			
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.navigation_list_item_title);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.navigation_list_item_image);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(originalEntityList.get(position).getPNAME());

        // Requests the image at the cell's own size, so the loaded bitmap matches the layout set
        // above.
        kjb.display(viewHolder.image, originalEntityList.get(position).getImageNavigationPublishPath(), mLoadingBitmap, itemWidth, itemWidth * 3 / 2);
        
        // The tag is set again on recycled views as well, which leaves them holding the same
        // holder they already had.
        convertView.setTag(viewHolder);
        
        return convertView;
    }
    
    private class ViewHolder {
        TextView   title;
        ImageView  image;
    }

	public int getmCurScreen() {
		return mCurScreen;
	}

	public void setmCurScreen(int mCurScreen) {
		this.mCurScreen = mCurScreen;
	}

}
