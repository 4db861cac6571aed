/*
 * Shows one news article in a WebView and lets the user swipe sideways to step through the list of
 * articles passed in the launching Intent. initData reads that list and the starting index, drops
 * entries whose type is NEWS_TYPE_SPECIAL while shifting the index, then builds the WebView and
 * the "more" popup. mCurrentIndex is the shared state read by the swipe handler, the popup's
 * comment, store and share actions, and the page-finished callback. A swipe loads new in/out
 * animations and a new URL; the chrome client then shows a still of the old page and animates it
 * away when loading reaches 100. A bridge named "android" lets page scripts open image or video
 * URLs in another app.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.util.PhoneUtils;
import com.neusoft.app.beijingevening.phone.view.ShareDialog;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.logic.NewsStoreLogic;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 新闻页画面
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewsDetailActivity extends KJFragmentActivity {
    
    private String TAG = NewsDetailActivity.class.getName();
    
	/** 后退按钮 */
	@BindView ( click = true , id = R.id.btn_back )
	private ImageView mBtnReturn;
	
	/** 更多按钮 */
	@BindView ( click = true , id = R.id.btn_more )
	private ImageView mBtnMore;
	
	/** 新闻 WebView */
    @BindView ( id = R.id.webView_news_detail )
	private WebView mWebView;
	
	/** 侧滑后的缓存图片 ImageView */
	@BindView ( id = R.id.imageView_cache )
	private ImageView mCacheView;
	
	/** 新闻列表 */
	private List<NewsEntity> mNewsList = null;
	
	/** 收藏Logic */
	private NewsStoreLogic mStoreLogic;
	
	/** 收藏Image */
	private ImageView mStoreImage;
	
	/** PopupWindow */
	private PopupWindow mPopupWindow;
	
	/** 当前展开的新闻的index */
	private int mCurrentIndex;
	
	/** 进入动画 */
	private Animation mInAnimation;
	
	/** 出去动画 */
	private Animation mOutAnimation;
	
	/** touch Listener */
	private GestureDetector detector = null;
	
	/** PopupWindow 水平偏移比例 */
	private final float IMAGEXOFFSET = 0.772f;
	
	/**
	 * Empty body, so a call from the base class to swap fragments has no effect on this screen.
	 */
	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}

    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        // Pausing and resuming the WebView here keeps its processing in step with the activity's
        // own lifecycle.
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        mWebView.onPause();
        super.onPause();
    }
	
	@Override
	protected void setContent() {
		setContentView(R.layout.news_detail_layout);
	}

	@Override
	protected void initData() {
		// Order matters: mCurrentIndex must be read before resetNewsList adjusts it, and detector
		// and mStoreLogic must exist before initWebView installs listeners that use them.
		// mStoreImage is only set in initPopupWindow, but it is first read in onPageFinished,
		// which runs after this method returns.
		super.initData();
		
		// 新闻列表
		@SuppressWarnings("unchecked")
        List<NewsEntity> bundleList = (List<NewsEntity>) this.getIntent().getSerializableExtra(PhoneConstant.BUNDLE_VALUE_NEWS);
		
		// 当前展开的新闻的index
		mCurrentIndex = this.getIntent().getIntExtra(PhoneConstant.KEY_STARTRECORD, 0);
		
		//剔除新闻列表中的专题
		this.resetNewsList(bundleList);
		
		// 设置更多按钮显示
		if (StringUtils.isEmpty(mNewsList.get(0).getNewsId())) {
			// Only the first remaining entry decides: if its id is empty, the whole popup
			// (comment, store, share) is unreachable through the button.
			mBtnMore.setVisibility(View.GONE);
		}
		
		// Initialze Logic
		mStoreLogic = new NewsStoreLogic(this);
		
		//初始化触屏监听
		detector = new GestureDetector(this, new WebViewGestureListener());
		
		// 初始化WebView
		initWebView();
		
		// 初始化PopupWindow
		initPopupWindow();
	}
	
	/**
	 * Builds mNewsList without special entries and lowers mCurrentIndex once for every special
	 * entry before it. Example: [A, S, B, C] with index 2 (B) drops S at i=1, 2>1 gives index 1,
	 * and [A, B, C].get(1) is still B. If the index points at a special entry itself, it is not
	 * lowered, so it lands on the next kept entry: index 1 (S) stays 1, which is B.
	 */
	private void resetNewsList(List<NewsEntity> bundleList) {
        mNewsList = new ArrayList<NewsEntity>();
        
        for (int i = 0; i < bundleList.size(); i++) {
            if (bundleList.get(i).getType() == PhoneConstant.NEWS_TYPE_SPECIAL) {
                if (mCurrentIndex > i) {
                    --mCurrentIndex;
                }                
            } else {
                mNewsList.add(bundleList.get(i));
            }
        }
	    
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		
		switch (v.getId()) {
		case  R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_more:
			if(mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				showWindow();
			}
			break;
		default:
			break;
		}
	}

	private void showWindow() {
		float imageWidth = this.getResources().getDimension(R.dimen.title_bar_height);
		// Popup width is a third of the screen and the button width is taken as the title bar
		// height. Example: screen 1080 gives width 360, 360 * 0.772 = 277.92, minus 96 / 2 =
		// 229.92, plus 1 gives 230, so the popup shifts 230 px left of the button's left edge and
		// its 77.2% point sits near the button's centre.
		int xOffset = (int) ((mPopupWindow.getWidth() * IMAGEXOFFSET - imageWidth / 2) + 1);
		mPopupWindow.showAsDropDown(mBtnMore, -xOffset, 0);
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {
		NewsEntity newsEntity = mNewsList.get(mCurrentIndex);
		
		// 关闭WebView缓存
		PhoneUtils.enableWebViewCache(mWebView, false);
		
		// 设置WebView的手势识别器
		mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent ev) {
                // The detector's result decides consumption: only a handled swipe returns true, so
                // ordinary touches and scrolls still reach the WebView.
                return detector.onTouchEvent(ev);
            }} );
		
		//设置自适应屏幕
		mWebView.getSettings().setLoadWithOverviewMode(true);
		
		// 设置WebView 支持 JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		// 先不加载图片
		mWebView.getSettings().setBlockNetworkImage(true);
		
		// 设置WebViewClient
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The default returns false, so followed links load inside this same WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			    // Network images stay blocked until the page finishes, so text appears first. The
			    // store icon is refreshed on every load because a swipe changes which article is
			    // current.
			    mWebView.getSettings().setBlockNetworkImage(false);
				// 设置新闻是否已经被收藏的显示状态
				if (mStoreLogic.newsIsStored(mNewsList.get(mCurrentIndex))) {
					mStoreImage.setBackgroundResource(R.drawable.btn_store);
				} else {
					mStoreImage.setBackgroundResource(R.drawable.btn_unstore);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A failed load is replaced by the app's error page in the same view.
				view.loadUrl(PhoneConstant.LOAD_ERROR_HTML);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                // Cancelling means a page with a certificate error is not shown at all.
                handler.cancel();
            }
		});
		
		// 设置WebView的缓存图片
		mWebView.setDrawingCacheEnabled(true);
		
		// 设置加载动画
		mWebView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Both animations stay null until the first swipe, so the first article loads with
				// no transition and the still image stays hidden.
				if (mInAnimation == null || mOutAnimation == null) {
					mCacheView.setVisibility(View.INVISIBLE);
				} else {
					// At 100 the new page slides in and the still of the old page slides out; when
					// the out-animation ends the still is hidden again, which re-arms the snapshot
					// branch below for the next load.
					if (newProgress == 100) {
						mInAnimation.setFillAfter(true);
						mInAnimation.setDetachWallpaper(true);
						view.setAnimation(mInAnimation);
						mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                            
                            @Override
                            public void onAnimationStart(Animation animation) {
                               
                            }
                            
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                
                            }
                            
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mCacheView.setVisibility(View.INVISIBLE);
                                mCacheView.invalidate();
                            }
                        });
                        mOutAnimation.setFillAfter(true);
                        mOutAnimation.setDetachWallpaper(true);
						mCacheView.setAnimation(mOutAnimation);
					} else {
						// The still is captured only once per load, on the first progress event
						// while it is hidden; at that moment the drawing cache still holds the
						// previous page.
						if (mCacheView.getVisibility() == View.INVISIBLE) {
							mCacheView.setVisibility(View.VISIBLE);
							
							view.setDrawingCacheEnabled(true);
							
							Bitmap bitmap = view.getDrawingCache();
							if (bitmap != null) {
								Bitmap b = Bitmap.createBitmap(bitmap);
								mCacheView.setImageBitmap(b);
							}
						}
					}
					
					super.onProgressChanged(view, newProgress);
				}
			}
			
		});
		
		// 设置JavaScriptInterface
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "android");
		
		// 加载网页
		mWebView.loadUrl(PhoneUtils.addTerminalType(PhoneConstant.TERMINAL_TYPE, newsEntity.getNewsUrl()));
	}
	
	/**
	 * 初始化 PopupWindow
	 */
	private void initPopupWindow() {
		// The display width sets the popup to one third of the screen; showWindow's offset depends
		// on this width.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		
		View view = LayoutInflater.from(this).inflate(R.layout.news_detail_popup_window, null);
		mPopupWindow = new PopupWindow(view, width / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
		
		LinearLayout commentLayout = (LinearLayout) view.findViewById(R.id.layout_comment);
		LinearLayout storeLayout = (LinearLayout) view.findViewById(R.id.layout_store);
		LinearLayout shareLayout = (LinearLayout) view.findViewById(R.id.layout_share);
		
		mStoreImage = (ImageView) view.findViewById(R.id.image_store);

		commentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each popup action runs first and then closes the popup.
				btnCommentClicked();
				dismissPopUp();
			}
			
		});
		
		storeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btnStoreClicked();
				dismissPopUp();
			}
		});
		
		shareLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Shares the current article to six fixed platforms.
                ShareDialog dialog = new ShareDialog(NewsDetailActivity.this, mNewsList.get(mCurrentIndex));
                dialog.addSharePlatform(
                            SHARE_MEDIA.WEIXIN, 
                            SHARE_MEDIA.WEIXIN_CIRCLE, 
                            SHARE_MEDIA.SINA, 
                            SHARE_MEDIA.TENCENT,
                            SHARE_MEDIA.EMAIL,
                            SHARE_MEDIA.SMS
                        );
                dialog.show();
                dismissPopUp();
            }
        });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		boolean flag = true;
		
		// PopupWindow
		if(keyCode == KeyEvent.KEYCODE_MENU){
			// The menu key toggles the popup just like the more button; every other key goes to
			// the base class.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				showWindow();
			}
		}else {
		    flag = super.onKeyDown(keyCode, event); 
		}
		
		return flag;
	}
	
	/**
	 * 评论按钮点击事件处理
	 */
	private void btnCommentClicked() {
		// Passes only the current article, not the list, to the comment screen.
		Bundle bundle = new Bundle();
        bundle.putSerializable(PhoneConstant.BUNDLE_VALUE_NEWS, mNewsList.get(mCurrentIndex));
        ActivityUtils.skipActivity(this, NewsCommentActivity.class, bundle);
	}
	
	/**
	 * 收藏按钮点击事件处理
	 */
	private void btnStoreClicked() {
		// Toggles the stored state of the current article, then matches the icon and toast to the
		// new state.
		String message;
		if (mStoreLogic.newsIsStored(mNewsList.get(mCurrentIndex))) {
			mStoreLogic.dounStoreNews(mNewsList.get(mCurrentIndex));
			mStoreImage.setBackgroundResource(R.drawable.btn_unstore);
			message = this.getResources().getString(R.string.news_unstore_success);
		} else {
			mStoreLogic.doStoreNews(mNewsList.get(mCurrentIndex));
			mStoreImage.setBackgroundResource(R.drawable.btn_store);
			message = this.getResources().getString(R.string.news_store_success);
		}
		
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Dismisses only when showing, so callers can call it without checking first.
	 */
	private void dismissPopUp() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * WebView Gesture Listener
	 *
	 */
	private class WebViewGestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent arg0) {
			// Any touch on the page closes the popup; returning false leaves the touch to the
			// WebView.
			dismissPopUp();
			
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2,
				float arg3) {
			float y = Math.abs(e1.getY() - e2.getY());
			float x = Math.abs(e1.getX() - e2.getX());
			
			// A fling counts as a swipe only if it moves further sideways than up or down and more
			// than 200 px sideways. Example: dx 250, dy 80 is a swipe; dx 150 is ignored.
			if (x <= y || x <= 200) {
				return false;
			}
			
			// A rightward swipe goes to the previous article; at index 0 nothing happens.
			if ((e2.getX() > e1.getX()) && mCurrentIndex > 0) {
				--mCurrentIndex;
				
				// Initialize Animation
				mInAnimation = AnimationUtils.loadAnimation(NewsDetailActivity.this, R.anim.in_from_left);
				mOutAnimation = AnimationUtils.loadAnimation(NewsDetailActivity.this, R.anim.out_to_right);
				
				// Loading new url
				mWebView.loadUrl(PhoneUtils.addTerminalType(PhoneConstant.TERMINAL_TYPE, mNewsList.get(mCurrentIndex).getNewsUrl()));
				
				// Returning true consumes the fling so the WebView does not act on it too.
				return true;
			}
			
			// A leftward swipe goes to the next article, stopping at the last index.
			if ((e2.getX() < e1.getX()) && mCurrentIndex < (mNewsList.size() - 1)) {
				++mCurrentIndex;
				
				// Initialize Animation
				mInAnimation = AnimationUtils.loadAnimation(NewsDetailActivity.this, R.anim.in_from_right);
				mOutAnimation = AnimationUtils.loadAnimation(NewsDetailActivity.this, R.anim.out_to_left);
				
				// Loading new url
				mWebView.loadUrl(PhoneUtils.addTerminalType(PhoneConstant.TERMINAL_TYPE, mNewsList.get(mCurrentIndex).getNewsUrl()));
				
				return true;
			}
			
			return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {
			
		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}
	}

	/**
	 * 
	 * JavaScriptInterface
     *
	 */
	private class JavaScriptInterface {

	    @JavascriptInterface
        public String openImage(String url) {
            Log.d(TAG, "openImage: " + url);
            if (!StringUtils.isEmpty(url)) {
                // The MIME type is guessed from the URL's extension, for example a URL ending in
                // .jpg gives jpg and then an image type. Without a known extension it is null and
                // the intent carries only the URI.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                try {
                    Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                    mediaIntent.setDataAndType(Uri.parse(url), mimeType);
                    startActivity(mediaIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "openImageFailed.");
                    e.printStackTrace();
                }
            }
            
            // Returns null in every case, so the script learns nothing about whether a viewer
            // opened.
            return null;
        }
	    
        /**
         * Same steps as openImage, differing only in the log text.
         */
        @JavascriptInterface
        public String openVedio(String url) {
            Log.d(TAG, "openVedio: " + url);
            if (!StringUtils.isEmpty(url)) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                try {
                    Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                    mediaIntent.setDataAndType(Uri.parse(url), mimeType);
                    startActivity(mediaIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "openVedioFailed.");
                    e.printStackTrace();
                }
            }
            
            return null;
        }

	}
}
