/*
 * Builds paths for share images, writes bitmaps to them as JPEG and reads them back as bitmaps.
 */
package com.telrolia.sdk.util;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

/**
 * 分享图片的文件处理
 */
public class ScreenShoot {

	/**
	 * 新图片文件的绝对路径, 位于外部存储的公共图片目录下(分享SDK需读取该文件, FileProvider以外部存储根目录共享), 目录不存在时创建.
	 */
	public static String getFilePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/telrolia");
		// The result of mkdirs is ignored, so the path is returned even when the directory could
		// not be made.
		dir.mkdirs();
		// The file name carries the current milliseconds, so two calls in the same millisecond
		// return the same path.
		return new File(dir, "share_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	/** 将图片压缩写入文件, 不回收bmp; bmp为null时不做处理 */
	public static void compressBmpToFile(Bitmap bmp, String filePath) {
		if (bmp == null || filePath == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(filePath);
			// Quality is 90 of 100; errors are printed and swallowed, so the caller cannot tell
			// that a write failed.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 读取本地图片, 失败时返回null */
	public static Bitmap getLoacalBitmap(String path) {
		try {
			// decodeFile itself returns null for a file it cannot read or decode.
			return BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			return null;
		}
	}
}
