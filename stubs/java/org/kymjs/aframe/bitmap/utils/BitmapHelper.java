// Stand-in for the aframe UI framework: works out the sample size for a scaled-down decode.
package org.kymjs.aframe.bitmap.utils;

import android.graphics.BitmapFactory;

public class BitmapHelper {
	/** options holds the bounds from an inJustDecodeBounds decode; returned ready for the real decode */
	public static BitmapFactory.Options calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sample = 1;
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return options;
	}
}
