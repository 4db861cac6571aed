// Stand-in for the aframe UI framework: loads images over HTTP in the background and shows them on views.
package org.kymjs.aframe.bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;
import org.kymjs.aframe.bitmap.utils.BitmapHelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

public class KJBitmap {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "KJBitmap");
		t.setDaemon(true);
		return t;
	});
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** 每个View最后请求的url, 复用的列表行只显示最新的图片 */
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

	public static KJBitmap create() {
		return new KJBitmap();
	}

	public void display(View view, String url) {
		display(view, url, null, 0, 0);
	}

	public void display(View view, String url, Bitmap loadingBitmap) {
		display(view, url, loadingBitmap, 0, 0);
	}

	public void display(final View view, final String url, Bitmap loadingBitmap, final int width, final int height) {
		final String key = url + "#" + width + "x" + height;
		Bitmap cached = CACHE.get(key);
		PENDING.put(view, key);
		if (cached != null) {
			show(view, cached);
			return;
		}
		if (loadingBitmap != null) show(view, loadingBitmap);
		POOL.execute(() -> {
			final Bitmap bitmap = fetch(url, width, height);
			if (bitmap == null) return;
			CACHE.put(key, bitmap);
			MAIN.post(() -> {
				if (key.equals(PENDING.get(view))) show(view, bitmap);
			});
		});
	}

	private static Bitmap fetch(String url, int width, int height) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = conn.getInputStream()) {
				byte[] data = IOUtils.toByteArray(in);
				BitmapFactory.Options options = new BitmapFactory.Options();
				if (width > 0 && height > 0) {
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, options);
					BitmapHelper.calculateInSampleSize(options, width, height);
				}
				return BitmapFactory.decodeByteArray(data, 0, data.length, options);
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) ((ImageView) view).setImageBitmap(bitmap);
		else view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
	}
}
