/*
 * Opens the SDK's account screens from the Activity in TelroliaSDK.context, which cfgSDK or
 * cfgHelpSDK must set first; each entry point closes the SDK's tracked screens with clearActivity
 * before starting the new one.
 */
package com.telrolia.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.sdk.account.BindingActivity;
import com.telrolia.sdk.account.LoginActivity;
import com.telrolia.sdk.account.QuickLoginActivity;
import com.telrolia.sdk.util.TelroliaSetting;
import com.telrolia.sdk.util.Validator;

public class TelroliaAccount {
	/**
	 * 登陆接口
	 * 1、检查上次登陆的用户
	 * 2、没有登陆过的用户，进入账号登陆页面
	 * 3、登陆过的用户，进入快速登陆页面
	 * */
	public static void startLogin(){
		TelroliaSDK.clearActivity();
		String[] acc = GameboxAcc.getGameboxAcc();
		String key = null;
		// Only a three-element account array is consulted, and its first element names the
		// setting: acc[0] = "7" reads "areaKey_7". A null array, another length or a blank stored
		// value opens the full login screen.
		if(acc != null && acc.length == 3){
			key = "areaKey_" + acc[0];
			key = (String) TelroliaSetting.get(key);
		}
		if(Validator.isBlank(key)){
			Intent intent = new Intent(TelroliaSDK.context,LoginActivity.class);
			TelroliaSDK.context.startActivity(intent);
		}else{
			Intent intent = new Intent(TelroliaSDK.context,QuickLoginActivity.class);
			TelroliaSDK.context.startActivity(intent);
		}
	}
	/**绑定**/
	public static void bind(Bundle bundle){
		TelroliaSDK.clearActivity();
		Intent intent = new Intent();
		intent.setClass(TelroliaSDK.context, BindingActivity.class);
		intent.putExtras(bundle);
		TelroliaSDK.context.startActivity(intent);
	}
}
