/*
 * Holds the SDK's shared state: the host Activity, the pipe controller that delivers callbacks,
 * and a list of SDK screens to close. cfgSDK or cfgHelpSDK must run first to set context and
 * controller. initSDK then parses configuration, loads the insert platform, sends a one-time
 * activation request and gathers device identifiers. The other setters write straight into
 * TelroliaConfig. Screens register through addActivity so that clearActivity can close them before
 * another SDK screen opens.
 */
package com.telrolia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.telrolia.channel.gamebox.view.WebActivity;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.cpInteger.CPOpenForm;
import com.telrolia.sdk.cpInteger.api.CPIntegrAPI;
import com.telrolia.sdk.pipe.C2SPipeController;
import com.telrolia.sdk.pipe.core.CoreHttpController;
import com.telrolia.sdk.pipe.core.GritUtil;
import com.telrolia.sdk.spInsert.TelroliaCallbackHandler;
import com.telrolia.sdk.spInsert.TelroliaCallbckFinish;
import com.telrolia.sdk.spInsert.SPOpenForm;
import com.telrolia.sdk.spInsert.api.SPInsertAPI;
import com.telrolia.sdk.userCenter.UserCenterBaseActivity;
import com.telrolia.sdk.userInfo.UserKeeper;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.TelroliaSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * CatcEye sdk核心管理类
 * 界面显示使用Activity,所以需要传递引用
 * */
public class TelroliaSDK {
	public static Activity context;
	public static C2SPipeController controller;//连接系统的管道
	/**
	 * The list is created lazily by addActivity and emptied by clearActivity after each round of
	 * close requests.
	 */
	private static List<Activity> currentActivity;
	
	/**
	 * 初始化SDK参数
	 * */
	public static String cfgSDK(Activity ctx,CPIntegrAPI api,String cpCode,String gameId,String version,String ctype){
		Log.i("TelroliaSDK", "cfgSDK,cpCode==>"+cpCode+";gameId="+gameId+";gameVersion="+version+";cType="+ctype);
		context = ctx;
		// A new controller replaces any earlier one even when api is null, so a failed
		// configuration still leaves context and controller set.
		controller = new C2SPipeController();//绑定连接系统的管道
		String re = "success";
		// A null api returns an error message and leaves TelroliaConfig and the integration unset;
		// otherwise the call returns "success".
		if(api == null){
			re = "整合对象为空";
		}else{
			CPOpenForm.getCPOpenForm().setCPIntegr(api);//设置整合接口
			TelroliaConfig.cpCode = cpCode;
			TelroliaConfig.gameId = gameId;
			TelroliaConfig.version = version;
			TelroliaConfig.ctype = ctype;
		}
		return re;
	}
	
	/**
	 * 初始化帮助SDK参数
	 * */
	public static void cfgHelpSDK(Activity ctx,String gameId,String grit){
		// Unlike cfgSDK, this sets no integration object and no cpCode, version or ctype.
		context = ctx;
		controller = new C2SPipeController();
		TelroliaConfig.gameId = gameId;
		TelroliaConfig.grit = grit;
	}
	
	/**
	 * 设置游戏版本号
	 * */
	public static void setVersion(String gameVersion){
		Log.i("TelroliaSDK", "cfgSDK,setVersion==>"+gameVersion);
		TelroliaConfig.version = gameVersion;
	}
	/**
	 * 初始化SDK,读取配乘信息
	 * */
	public static boolean initSDK(){
		// analyze runs first so that isOperated and the other settings are filled before the later
		// steps. context must already be set, because getDeviceInfo dereferences it.
		TelroliaConfig.analyze();
		System.out.println("读取配置文件完成。");
		SPOpenForm.getSPOpenForm();
		System.out.println("获取接入平台对象完成。");
		activitySdk();
		System.out.println("发送激活信息完成isOperated="+TelroliaConfig.isOperated);
		getDeviceInfo();
		UserKeeper.getUserKeeper().start();
		// Returns true whenever the steps above complete.
		return true;
	}
	
	/**
	 * 设置是否使用本地静态logo
	 */
	public static void setUseStaticLogo(boolean isUseStaticLogo){
		TelroliaConfig.showStaticLogo = isUseStaticLogo;
	}
	
	/**
	 * 是否是显示广告弹框
	 * */
	public static void setShowAdDialog(boolean isShow){
		TelroliaConfig.isShowAdDialog = isShow;
	}
	
	/**
	 *获取imei/mac等信息
	 * */
	private static void getDeviceInfo(){
		TelroliaConfig.pk = context.getPackageName();
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);//获取IMEI号码 需要访问手机状态权限
		// A missing telephony service leaves imei unchanged.
		if(tm != null){
			TelroliaConfig.imei = tm.getDeviceId();
		}
		// Because "35" is a String, each + appends a digit instead of summing. A 7-character BOARD
		// adds "7" and a 12-character BRAND adds "2", so the result is "35" plus 13 digits, 15
		// characters in all. Any exception here leaves Unique_ID unchanged.
		try {
			//android.os.Build
			TelroliaConfig.Unique_ID = "35" + 
					Build.BOARD.length()%10+ Build.BRAND.length()%10 + 
					Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 + 
					Build.DISPLAY.length()%10 + Build.HOST.length()%10 + 
					Build.ID.length()%10 + Build.MANUFACTURER.length()%10 + 
					Build.MODEL.length()%10 + Build.PRODUCT.length()%10 + 
					Build.TAGS.length()%10 + Build.TYPE.length()%10 + 
					Build.USER.length()%10; //15位
		} catch (Exception e) {
		}
		
		// A failure to read ANDROID_ID is swallowed and leaves Android_ID unchanged.
		try {
			//android.provider.Settings.Secure
			TelroliaConfig.Android_ID = Settings.Secure.getString(context.getContentResolver(), 
					Settings.Secure.ANDROID_ID); 
		} catch (Exception e) {
		}
		
		//android.net.wifi.WifiInfo
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);//获取wifi对象
		// Each lookup is null-checked, so without a WiFi service or connection info, mac keeps its
		// previous value.
		if(wifi != null){
			WifiInfo info = wifi.getConnectionInfo();
			if(info != null)
				TelroliaConfig.mac = info.getMacAddress();
		}
		System.out.println("获取设备信息="+TelroliaConfig.mac);
	}
	
	/**
	 * 发送激活信息
	 * */
	private static void activitySdk(){
		System.out.println("发送激活信息==>");
		String key = "isActivity";
		// Any stored value counts as already activated. The request runs on its own thread, so
		// initSDK does not wait for it, and every initSDK call sends another request until
		// setActivity stores the flag.
		Object obj = TelroliaSetting.get(key);
		if(obj == null){
			new Thread(new CoreHttpController(Constants.CORECONTROLL_ACTIVITY, GritUtil.getActivityUrl(), null,null)).start();
		}
	}
	public static void addActivity(Activity act){
		if(currentActivity == null)
			currentActivity = new ArrayList<Activity>();
		// Duplicates are not checked, so an Activity added twice gets two close requests.
		currentActivity.add(act);
	}
	public static void clearActivity(){
		// WebActivity's static handler gets message 1 even when no WebActivity is in the list.
		WebActivity.handler.sendEmptyMessage(1);
		if(currentActivity != null && currentActivity.size()> 0){
			for (int i = 0; i < currentActivity.size(); i++) {
				if(currentActivity.get(i) != null){
					// BaseActivity and WebActivity are asked to close with handler message 1, and
					// UserCenterBaseActivity is finished directly. Any other type is dropped from
					// the list without being closed. BaseActivity is tested first, so a class
					// matching both types gets only that message.
					if(currentActivity.get(i) instanceof BaseActivity){//退出页面
						BaseActivity act = (BaseActivity)currentActivity.get(i);
						act.handler.sendEmptyMessage(1);
						
					}else if(currentActivity.get(i) instanceof WebActivity){
						WebActivity act = (WebActivity)currentActivity.get(i);
						act.closehandler.sendEmptyMessage(1);
					}else if(currentActivity.get(i) instanceof UserCenterBaseActivity){
						UserCenterBaseActivity act = (UserCenterBaseActivity)currentActivity.get(i);
						act.finish();
					}
				}
			}
			// The list is cleared after the loop, so each registered screen is asked to close once
			// per call.
			currentActivity.clear();
		}
	}
	/**
	 * 激活后保存isActivity，防止多次激活
	 * */
	public static void setActivity(){
		TelroliaSetting.put("isActivity","1");
	}
	
	/**
	 * 初始化调用SDK功能的时候，是否锁定SDK屏幕方向
	 * */
	public static void setOrientation(byte orientation){
		Log.i("TelroliaSDK", "setOrientation,orientation==>"+orientation);
		TelroliaConfig.orientation = orientation;
	}
	public static void setOppositeAutorotate(boolean opposite){//是否允许反方向自动旋转
		TelroliaConfig.opposite = opposite;
	}
	/**
	 * 初始化是否是调试模式
	 * */
	public static void setIsDebug(boolean isDebug){
		Log.i("TelroliaSDK", "setIsDebug,isDebug==>"+isDebug);
		TelroliaConfig.isDebug = isDebug;
	}
	
	/**
	 * 显示Logo
	 * */
	public static void showLogo(boolean isShow){
		Log.i("TelroliaSDK", "showLogo,show==>"+isShow);
		TelroliaConfig.showLogo = isShow;
	}
	/**是否需要渠道浮动工具**/
	public static void setNeedFloatTool(boolean needTool,Constants.CATSFloatToolLocation toolLoc){
		Log.i("TelroliaSDK", "setNeedFloatTool,needTook==>"+needTool);
		TelroliaConfig.needTool = needTool;
		TelroliaConfig.toolLocation = toolLoc;
	}
	/**
	 * 设置工具显示位置
	 * */
	public static void setFloatToolLoc(int x,int y){
		TelroliaConfig.toolLocation_x = x;
		TelroliaConfig.toolLocation_y = y;
	}
	
	public static Activity getContext(){
		return context;
	}
	/**
	 * 退出SDK
	 * */
	public static void exit(){
		// Does nothing if no controller has been configured.
		if(getController() != null)
			getController().exit();
	}
	public static C2SPipeController getController(){
		return controller;
	}
	/**
	 * 渠道的一些第三方对象的回调处理
	 * **/
	public static void callbackCreate(Intent data,TelroliaCallbckFinish call){
		// Only the "WechatSPInsertImpl" insert is consulted; it must implement
		// TelroliaCallbackHandler or the cast fails. If it is absent, nothing happens.
		SPInsertAPI spapi = SPOpenForm.getSPOpenForm().getSPInsert("WechatSPInsertImpl");
		if(spapi!=null){
			TelroliaCallbackHandler catsCallback = (TelroliaCallbackHandler) spapi;
			catsCallback.callbackCreate(data, call);
		}
	}
	public static void callbackNewIntent(Intent data,TelroliaCallbckFinish call){
		// Same lookup and cast as callbackCreate; only the method that is forwarded differs.
		SPInsertAPI spapi = SPOpenForm.getSPOpenForm().getSPInsert("WechatSPInsertImpl");
		if(spapi!=null){
			TelroliaCallbackHandler catsCallback = (TelroliaCallbackHandler) spapi;
			catsCallback.callbackNewIntent(data, call);
		}
	}
	
}
