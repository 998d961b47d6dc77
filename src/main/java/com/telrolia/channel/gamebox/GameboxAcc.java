/*
 * Stores one game-box account as a single comma-joined line in the file ACC_FILENAME and reads it
 * back split into fields.
 */
package com.telrolia.channel.gamebox;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.util.fileIO.TelroliaFileOper;

/**
 * 游戏盒子保存账号信息类,账号格式：用户名，密码（des加密），是否为快速注册账号(0:不是,1:是)
 * 
 *
 */
public class GameboxAcc {
	
	public static String ACC_FILENAME = "telrolia_gamebox_acc";
	
	/**
	 * Returns null when no content is read; otherwise it returns the comma-split fields.
	 */
	public static String[] getGameboxAcc() {
		String content = TelroliaFileOper.getFileContent(TelroliaSDK.getContext(), ACC_FILENAME);
		if(content==null){
			return null;
		}else{
			return content.split(",");
		}
	}
	
	public static void setGameboxAcc(String username,String pwd,String add) {
		// E.g. ('bob', 'xyz', '1') writes 'bob,xyz,1'.
		TelroliaFileOper.setFileContent(TelroliaSDK.getContext(), ACC_FILENAME, username+","+pwd+","+add);
	}
	
	public static boolean clearGameboxAcc() {
		TelroliaFileOper.deleteFile(TelroliaSDK.getContext(),ACC_FILENAME);
		// Returns true without checking whether the delete succeeded.
		return true;
	}
}
