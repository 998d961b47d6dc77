/*
 * Helpers that convert dp to pixels and load raw resources as bitmaps.
 */
package com.telrolia.sdk.util;

import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DisplayUtil {

	/** dp转为像素 */
	public static int dip2px(Context ctx, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 以省内存的方式读取图片资源(不按屏幕密度缩放), 由调用者回收.
	 * @return 资源不存在(包括id为0)或解码失败时返回null
	 */
	public static Bitmap readBitMap(Context ctx, int resId) {
		if (resId == 0) {
			return null;
		}
		try {
			// openRawResource reads the file's bytes as they are, so the bitmap gets no density
			// scaling.
			InputStream in = ctx.getResources().openRawResource(resId);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (Exception e) {
			return null;
		}
	}
}
