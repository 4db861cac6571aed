/*
 * Shows a dialog that lists sharing platforms for one news item and posts the share to the
 * platform the user taps. The constructor loads the name and logo arrays and gets the sharing
 * service through PhoneUtils, so callers can add platforms with addSharePlatform before or after
 * the dialog is shown. On a tap, WeChat and Moments get a title, summary, image and link built
 * from the entity, while other platforms get a hint string followed by the share link. Every link
 * passes through addSharePara, so it carries the isApp=0 marker.
 */
package com.neusoft.app.beijingevening.phone.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.util.PhoneUtils;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends AlertDialog{

	private Context mContext = null;
	private ListView mShareListView = null;
	private List<SHARE_MEDIA> mShareList = null;
	private ShareListAdapter mAdapter = null;
	private String[] mShareNames = null;
	private String[] mShareLogos = null;
    private UMSocialService shareService = null;
    private NewsEntity mNewsEntity = null;
    /**
     * Query parameter appended to shared links; its presence is checked so it is added at most
     * once.
     */
    private final String SHAREFROMAPP = "isApp=0";
	
	public ShareDialog(Context context,NewsEntity newsEntity) {
		super(context);
		mContext = context;
		mNewsEntity = newsEntity;
		// Runs before onCreate, so the list and adapter exist when addSharePlatform is called
		// before show().
		initData();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_main_dialog);
		initView();
	}
	
	private void initView() {
		mShareListView = (ListView)findViewById(R.id.listView_share);
		mShareListView.setAdapter(mAdapter);
		mShareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions match mShareList because the adapter reads the same list.
				SHARE_MEDIA shareMedia = mShareList.get(position);
				if (shareMedia == SHARE_MEDIA.WEIXIN) {
					WeiXinShareContent weixinContent = new WeiXinShareContent();
                    weixinContent.setShareContent(mNewsEntity.getSummary());
                    weixinContent.setTitle(mNewsEntity.getTitle());
                    weixinContent.setShareImage(new UMImage(mContext, mNewsEntity.getPicUrl()));
                    weixinContent.setTargetUrl(addSharePara(mNewsEntity.getNewsUrl()));
                    shareService.setShareMedia(weixinContent);
				}else if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
					CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setShareContent(mNewsEntity.getSummary());
                    circleMedia.setTitle(mNewsEntity.getTitle());
                    circleMedia.setShareImage(new UMImage(mContext, mNewsEntity.getPicUrl()));
                    circleMedia.setTargetUrl(addSharePara(mNewsEntity.getNewsUrl()));
                    shareService.setShareMedia(circleMedia);
				}else {
					StringBuffer content = new StringBuffer();
					content.append(mContext.getResources().getString(R.string.share_hint));
					content.append(addSharePara(mNewsEntity.getShareUrl()));
					shareService.setShareContent(content.toString());
				}
				// Posts whatever content the branch above just set on the service, so that step
				// must come first.
				shareService.postShare(mContext, shareMedia, null);
			}
		});
	}
	
	private void initData() {
		mShareList = new ArrayList<SHARE_MEDIA>();
		mAdapter = new ShareListAdapter(mContext);
		shareService = PhoneUtils.makeUMSocialService(mContext);
		mShareNames = mContext.getResources().getStringArray(R.array.share_name);
		mShareLogos = mContext.getResources().getStringArray(R.array.share_logo);
	}
	
	private String addSharePara(String url) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(url);
		if (!url.contains(SHAREFROMAPP)) {
			// The check is > 0, so a ? at index 0 counts as no query string.
			if (url.indexOf("?")>0) {
				stringBuffer.append("&");
				stringBuffer.append(SHAREFROMAPP);
			}else {
				stringBuffer.append("?");
				stringBuffer.append(SHAREFROMAPP);
			}
		}
		return stringBuffer.toString();
	}
	
	public void addSharePlatform(SHARE_MEDIA... shareMedias){
		for (SHARE_MEDIA shareMedia : shareMedias) {
			mShareList.add(shareMedia);
		}
		// Refreshes the list if the dialog is already showing; duplicates are kept, so adding a
		// platform twice shows it twice.
		mAdapter.notifyDataSetChanged();
	}
	
	private class ShareListAdapter extends BaseAdapter{

		private LayoutInflater mInflater = null;
		public ShareListAdapter(Context context) {
			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return mShareList.size();
		}

		@Override
		public Object getItem(int position) {
			return mShareList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in their tag.
			if(convertView==null){
				convertView =  mInflater.inflate(R.layout.share_dialog_item, null);
				holder =  new ViewHolder();
				holder.name = (TextView)convertView.findViewById(R.id.text_share_name);
				holder.logo = (ImageView)convertView.findViewById(R.id.image_share_logo);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// The arrays are indexed by ordinal minus one, so entry i of share_name and share_logo
			// must describe the constant whose ordinal is i+1.
			holder.name.setText(mShareNames[mShareList.get(position).ordinal()-1]);
			int logoId = mContext.getResources().getIdentifier(mShareLogos[mShareList.get(position).ordinal()-1]
					, "drawable", mContext.getPackageName());
			// getIdentifier returns 0 when no drawable has that name, and in that case the image
			// view is left as it is.
			if (logoId>0) {
				holder.logo.setImageResource(logoId);
			}
			return convertView;
		}
		
		private class ViewHolder{
			TextView name;
			ImageView logo;
		}
	}
}
