/*
 * Reads, overwrites and deletes UTF-8 text files in the app's private files directory; all three
 * methods synchronize on the class, so a write and a read never run at the same time.
 */
package com.telrolia.sdk.util.fileIO;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import android.content.Context;

/**
 * 应用私有目录下的文本文件读写(UTF-8).
 */
public class TelroliaFileOper {

	/**
	 * @return 文件的全部内容, 与写入时完全一致; 文件不存在或读取失败时返回null
	 */
	public static synchronized String getFileContent(Context ctx, String fileName) {
		try {
			FileInputStream in = ctx.openFileInput(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// The loop ends when read returns -1 at end of file, and the bytes are only decoded
			// after all have been read.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (FileNotFoundException e) {
			// A missing file gives null without printing anything; other errors are printed and
			// also give null.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 创建或覆盖文件 */
	public static synchronized void setFileContent(Context ctx, String fileName, String content) {
		try {
			// MODE_PRIVATE replaces any existing content instead of appending to it.
			FileOutputStream out = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized void deleteFile(Context ctx, String fileName) {
		ctx.deleteFile(fileName);
	}
}
