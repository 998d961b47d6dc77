/*
 * Connects the game-box channel to SPInsertAPI. initGamebox stores the base address, then either
 * shows the logo, with logoAfter leading to checkUpdate, or calls checkUpdate at once; checkUpdate
 * queries the server in the background and either finishes init or shows an update dialog. The
 * static URL builders join the base address, the stored account from GameboxAcc, TelroliaConfig
 * and User values, and the bundle saved by setMsg. startLogin and startPayList save their bundle
 * before any URL is built. openWebSite derives a password on a worker thread, then opens a browser
 * or UserCenterActivity on the UI thread.
 */
package com.telrolia.channel.gamebox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.telrolia.channel.gamebox.view.WebActivity;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaAccount;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.TelroliaServer;
import com.telrolia.sdk.UI.floatToolkit.FloatToolkit;
import com.telrolia.sdk.ad.AdController;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.pipe.core.GritUtil;
import com.telrolia.sdk.pipe.core.MarbleUtil;
import com.telrolia.sdk.spInsert.api.SPInsertAPI;
import com.telrolia.sdk.userCenter.UserCenterActivity;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.TelroliaSetting;
import com.telrolia.sdk.util.Security;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.http.HttpUtil;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 游戏盒子SP数据接入程序
 * 
 *
 */
public class GameBoxSPInsertImpl implements SPInsertAPI {
	
	/**
	 * Page names appended to the base address; each builder adds its page and then '?' before the
	 * query parameters.
	 */
	private static String loginPath = "login.htm";
	private static String serverPath = "areaList.htm";
	private static String chargePath = "chargeList.htm";
	private static String rechargePath = "rechargeList.htm";
	private static String userCenterPath = "center.htm";
	
	/**
	 * Copy of the bundle from the latest startLogin or startPayList call, shared by all instances;
	 * a later call replaces the values that earlier URLs used.
	 */
	private static MsgBundle msgBundle;
	/**
	 * Base address set by initGamebox; until then String.valueOf turns the null into the text
	 * "null" at the start of every built URL.
	 */
	private static String url;
	

	/**
	 * Must run before any URL builder, because it fills url; with the logo shown, the update check
	 * is left to logoAfter.
	 */
	public void initGamebox() {
		System.out.println("initGamebox===>" + TelroliaConfig.showLogo);
		url = TelroliaConfig.getQuartz("");
		if(TelroliaConfig.showLogo){
			TelroliaSDK.getController().showLogo(this, "telrolia_logo", -1,null, 0);
		}else{
			checkUpdate();
		}
	}

	@Override
	public void logoAfter() {
		checkUpdate();
		
	}

	/**
	 * Always replaces msgBundle with a new bundle, so a null argument clears the earlier values
	 * instead of keeping them.
	 */
	private void setMsg(MsgBundle bundle){
		msgBundle = new MsgBundle();
		if(bundle!=null)
			msgBundle.putAll(bundle);
	}
	
	/**
	 * With a stored account of at least three fields, it sends the username, the encoded password,
	 * the quick flag and the area values saved for that username; otherwise it sends empty
	 * credentials with quick=0. E.g. stored 'bob,xyz,0' gives username=bob&password=xyz&quick=0,
	 * followed by the config values.
	 */
	public static String getLoginUrl() {
		String[] acc = GameboxAcc.getGameboxAcc();
		StringBuilder allurl = new StringBuilder(String.valueOf(url));
		allurl.append(loginPath).append("?");
		if(acc!=null && acc.length>=3){
			// Area values are kept per username under keys such as areaKey_bob; a missing one is
			// sent as an empty string.
			String areaKey = (String) TelroliaSetting.get("areaKey_"+acc[0]);
			String areaName = (String) TelroliaSetting.get("areaName_"+acc[0]);
			
			allurl.append("username=").append(acc[0]).append("&password=").append(URLEncoder.encode(acc[1])).append("&quick=").append(acc[2])
			.append("&channelId=").append(TelroliaConfig.channel).append("&version=").append(TelroliaConfig.version).append("&close=0")
			.append("&gameKey=").append(TelroliaConfig.gameId)
			.append("&sdk=").append(TelroliaConfig.firstName).append("&mica=").append(TelroliaConfig.mica)
			.append("&grit=").append(TelroliaConfig.grit).append("&marble=").append(TelroliaConfig.marble)
			.append("&granite=").append(TelroliaConfig.granite)
			.append("&areaKey=").append(URLEncoder.encode(areaKey==null ? ""  : areaKey)).append("&areaName=").append(URLEncoder.encode(areaName==null ? ""  : areaName)).append("&cType=").append(TelroliaConfig.ctype);
		}else{
			allurl.append("username=&password=&quick=0").append("&channelId=").append(TelroliaConfig.channel).append("&version=").append(TelroliaConfig.version).append("&close=0")
			.append("&gameKey=").append(TelroliaConfig.gameId)
			.append("&sdk=").append(TelroliaConfig.firstName).append("&mica=").append(TelroliaConfig.mica)
			.append("&grit=").append(TelroliaConfig.grit).append("&marble=").append(TelroliaConfig.marble)
			.append("&granite=").append(TelroliaConfig.granite)
			.append("&cType=").append(TelroliaConfig.ctype);
		}
		allurl.append("&isOperated=").append(TelroliaConfig.isOperated);
		allurl.append("&sdkVersion=").append(TelroliaConfig.sdkVersion);
		// notifyUrl is added only when the last saved bundle held a non-blank value.
		if(msgBundle!=null){
			if(!Validator.isBlank(msgBundle.getString("notifyUrl"))){// 游戏业务通知地址
				allurl.append("&").append("notifyUrl").append("=").append(URLEncoder.encode(msgBundle.getString("notifyUrl")));
			}
		}
		allurl.append("&mac=").append(TelroliaConfig.mac);
		allurl.append("&imei=").append(TelroliaConfig.imei);
		allurl.append("&pk=").append(TelroliaConfig.pk);
		return allurl.toString();
	}

	@Override
	public void startLogin(MsgBundle newMsg) {
		setMsg(newMsg);
		TelroliaAccount.startLogin();
	}

	@Override
	public void loginOff() {
		FloatToolkit.exit();
	}
	
	/**
	 * Server-list URL keyed by the current session id; it reads neither the stored account nor the
	 * saved bundle.
	 */
	public static String getServerUrl() {
		StringBuilder allurl = new StringBuilder(String.valueOf(url));
		allurl.append(serverPath).append("?");
		allurl.append("session=").append(User.getSid()).append("&channelId=").append(TelroliaConfig.channel).append("&version=").append(TelroliaConfig.version)
		.append("&gameKey=").append(TelroliaConfig.gameId).append("&sdk=").append(TelroliaConfig.firstName)
		.append("&mica=").append(TelroliaConfig.mica)
		.append("&grit=").append(TelroliaConfig.grit).append("&marble=").append(TelroliaConfig.marble)
		.append("&granite=").append(TelroliaConfig.granite)
		.append("&sdkVersion=").append(TelroliaConfig.sdkVersion).append("&cType=").append(TelroliaConfig.ctype);
		return allurl.toString();
	}

	@Override
	public void startServer() {
		TelroliaServer.startServer();
	}

	/**
	 * Used when isOperated is 0; acc[1] and acc[2] are read whenever an account is stored, so the
	 * stored value is expected to have at least three fields.
	 */
	public static String getPayListUrl() {
		String[] acc = GameboxAcc.getGameboxAcc();
		StringBuilder allurl = new StringBuilder(String.valueOf(url));
		allurl.append(chargePath).append("?");
		allurl.append("session=").append(User.getSid()).append("&token=").append(User.getToken())
		.append("&password=").append(URLEncoder.encode(acc!=null ? acc[1] : "")).append("&quick=").append(acc!=null ? acc[2] : "0")
		.append("&cpCode=").append(TelroliaConfig.cpCode).append("&gameKey=").append(TelroliaConfig.gameId).append("&cType=").append(TelroliaConfig.ctype)
		.append("&channelId=").append(TelroliaConfig.channel).append("&version=").append(TelroliaConfig.version).append("&areaKey=").append(User.getAreaKey())
		.append("&sdk=").append(TelroliaConfig.firstName).append("&mica=").append(TelroliaConfig.mica).append("&grit=").append(TelroliaConfig.grit).append("&granite=").append(TelroliaConfig.granite)
		.append("&sdkVersion=").append(TelroliaConfig.sdkVersion)
		.append("&uid=").append(User.getUid())
		.append("&grade=").append(User.getPlayerGrade())
		.append("&marble=").append(TelroliaConfig.marble);
		// Optional order fields from the last startPayList bundle; only callback is URL-encoded,
		// and the others are appended as given.
		if(msgBundle!=null){
			if(!Validator.isBlank(msgBundle.getString("roleId"))){
				allurl.append("&characterId=").append(msgBundle.getString("roleId"));
			}
			if(!Validator.isBlank(msgBundle.getString("callback"))){
				allurl.append("&callback=").append(URLEncoder.encode(msgBundle.getString("callback")));
			}
			if(!Validator.isBlank(msgBundle.getString("order"))){
				allurl.append("&order=").append(msgBundle.getString("order"));
			}
			if(!Validator.isBlank(msgBundle.getString("amount"))){
				allurl.append("&amount=").append(msgBundle.getString("amount"));
			}
			if(!Validator.isBlank(msgBundle.getString("propsId"))){
				allurl.append("&propsId=").append(msgBundle.getString("propsId"));
			}
		}
		return allurl.toString();
	}
	
	@Override
	public void startPayList(MsgBundle newMsg) {
		// The bundle is saved first, because the URL builders read it from msgBundle.
		setMsg(newMsg);
		Intent intent = new Intent(TelroliaSDK.getContext(), WebActivity.class);
		
		Bundle bundle = new Bundle();
		// isOperated 0 selects the chargeList page and any other value the rechargeList page; type
		// 2 is passed to WebActivity with it.
		bundle.putString("url", TelroliaConfig.isOperated==0 ? getPayListUrl() : getChargeListUrl());
		bundle.putInt("type", 2);
		intent.putExtras(bundle);
		TelroliaSDK.getContext().startActivityForResult(intent, 0);
	}
	
	/**
	 * Like getPayListUrl but for the rechargeList page: it leaves out session, version, areaKey,
	 * mica, grit and characterId, and it sends User.getGrade instead of getPlayerGrade.
	 */
	public static String getChargeListUrl(){
		String[] acc = GameboxAcc.getGameboxAcc();
		StringBuilder allurl = new StringBuilder(String.valueOf(url));
		allurl.append(rechargePath).append("?");
		allurl.append("token=").append(User.getToken()).append("&password=").append(URLEncoder.encode(acc!=null ? acc[1] : ""))
		.append("&quick=").append(acc!=null ? acc[2] : "0")
		.append("&cpCode=").append(TelroliaConfig.cpCode).append("&gameKey=").append(TelroliaConfig.gameId).append("&cType=").append(TelroliaConfig.ctype)
		.append("&channelId=").append(TelroliaConfig.channel).append("&sdkVersion=").append(TelroliaConfig.sdkVersion).append("&grade=").append(User.getGrade())
		.append("&sdk=").append(TelroliaConfig.firstName).append("&granite=").append(TelroliaConfig.granite)
		.append("&uid=").append(User.getUid())
		.append("&marble=").append(TelroliaConfig.marble);
		if(msgBundle!=null){
			if(!Validator.isBlank(msgBundle.getString("callback"))){
				allurl.append("&callback=").append(URLEncoder.encode(msgBundle.getString("callback")));
			}
			if(!Validator.isBlank(msgBundle.getString("order"))){
				allurl.append("&order=").append(msgBundle.getString("order"));
			}
			if(!Validator.isBlank(msgBundle.getString("amount"))){
				allurl.append("&amount=").append(msgBundle.getString("amount"));
			}
			if(!Validator.isBlank(msgBundle.getString("propsId"))){
				allurl.append("&propsId=").append(msgBundle.getString("propsId"));
			}
		}
		return allurl.toString();
	}

	@Override
	public void startPay(final MsgBundle newMsg) {
		
	}

	/**
	 * The request runs off the UI thread. Every path ends in initDone(0, null) except a reported
	 * new version, where the dialog buttons decide what follows.
	 */
	@Override
	public void checkUpdate() {
		System.out.println("检查更新===>");
		new Thread(){
			public void run() {
				try {
					String result = HttpUtil.get(GritUtil.getCheckUpdateUrl(),null);
					System.out.println("checkUpdate:result="+result);
					if(!Validator.isBlank(result)){
						JSONObject obj = new JSONObject(result);
						// Only code 10000 together with a data object counts as success; a missing
						// code defaults to -10000 and leads to initDone.
						if(obj.optInt("code", -10000)==10000 && obj.has("data")){
							JSONObject data = obj.getJSONObject("data");
							// Each field keeps its default when absent, so a response without
							// clientVersion is handled as offering no update.
							int clientVersion = 0;
							String updateUrl = "";
							int updateModel = 0;
							int isForce = 0;
							String updateContent = "";
							if(data.has("clientVersion")){
								clientVersion = data.getInt("clientVersion");
							}
							if(data.has("updateUrl")){
								updateUrl = data.getString("updateUrl");
							}
							if(data.has("updateModel")){
								updateModel = data.getInt("updateModel");
							}
							if(data.has("isForce")){
								isForce = data.getInt("isForce");
							}
							if(data.has("updateContent")){
								updateContent = data.getString("updateContent");
							}
							// clientVersion 0 means there is nothing to offer, so init finishes
							// without a dialog.
							if(clientVersion==0){
								TelroliaSDK.getController().initDone(0, null);
								return;
							}
							StringBuffer sb = new StringBuffer("发现游戏最新版本为V");
							sb.append(clientVersion);
							if (!Validator.isBlank(updateContent)) {
								// Turns literal backslash-n pairs from the server into real line
								// breaks. E.g. version 5 with content 'a\nb' gives the version
								// line, then 'a' and 'b' on separate lines.
								updateContent = updateContent.replace("\\n","\n");
								sb.append("，更新内容：\n").append(updateContent);
							}
							final String message = sb.toString();
							// Final copies, so the anonymous UI classes can capture them.
							final String tmpUrl = updateUrl;
							final int tmp_updateModel = updateModel;
							final int tmp_isForce = isForce;
							
							// Carries the update address to the game when updateModel is not 0.
							final MsgBundle mb = new MsgBundle();
							mb.put("updateUrl", updateUrl);
							TelroliaSDK.getContext().runOnUiThread(new Runnable(){
								@Override
								public void run() {
									// isForce 1 offers only the update button, so this dialog has
									// no path to initDone.
									if(tmp_isForce==1){
										Dialog dialog = new AlertDialog.Builder(TelroliaSDK.context)
										.setTitle("新版本提示")
										.setMessage(message)
										.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialoginterface, int i) {
												// updateModel 0 opens the address in a window; any
												// other value passes it to the game through a
												// CHECKUPDATE success callback.
												if(tmp_updateModel==0){
													TelroliaSDK.getController().openWindow(tmpUrl);
												}else{
													SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_CHECKUPDATE,Constants.CALLBACK_CODE_SUCCESS,null,mb);
													TelroliaSDK.getController().sendMSG(callback );
												}
												
											}
										}).show();
										// Keeps taps outside the dialog from closing it.
										dialog.setCanceledOnTouchOutside(false);
									}else{
										Dialog dialog = new AlertDialog.Builder(TelroliaSDK.context)
										.setTitle("新版本提示")
										.setMessage(message)
										.setPositiveButton("残忍拒绝", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialoginterface, int i) {
												// In the optional dialog the positive button
												// declines the update and continues init.
												TelroliaSDK.getController().initDone(0, null);
											}
										})
										.setOnCancelListener(new DialogInterface.OnCancelListener() {
											public void onCancel(DialogInterface dialoginterface) {
												// Cancelling, for example with the back key, is
												// handled the same as declining.
												TelroliaSDK.getController().initDone(0, null);
											}
										})
										.setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialoginterface, int i) {
												if(tmp_updateModel==0){
													TelroliaSDK.getController().openWindow(tmpUrl);
												}else{
													SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_CHECKUPDATE,Constants.CALLBACK_CODE_SUCCESS,null,mb);
													TelroliaSDK.getController().sendMSG(callback );
												}
												
											}
										}).show();
										dialog.setCanceledOnTouchOutside(false);
									}
								}
							});
							
							
						}else{
							TelroliaSDK.getController().initDone(0, null);
						}
					}else{
						TelroliaSDK.getController().initDone(0, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					TelroliaSDK.getController().initDone(0, null);
					return;
				}
			}
		}.start();
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void exit() {
		// Exit is passed to AdController's close display, using the SDK context.
		new AdController().showClose(TelroliaSDK.context);
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onRestart() {
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	@Override
	public void onActivityResult(MsgBundle bundle) {
		
	}
	
	/**
	 * User-center URL built from the token, the stored password and config values.
	 */
	public static String getUserCenterUrl(){
		String[] acc = GameboxAcc.getGameboxAcc();
		StringBuilder allurl = new StringBuilder(String.valueOf(url));
		allurl.append(userCenterPath).append("?");
		allurl.append("token=").append(User.getToken()).append("&password=").append(URLEncoder.encode(acc!=null ? acc[1] : ""))
		.append("&sdk=").append(TelroliaConfig.firstName).append("&mica=").append(TelroliaConfig.mica).append("&grit=").append(TelroliaConfig.grit).append("&marble=").append(TelroliaConfig.marble)
		.append("&granite=").append(TelroliaConfig.granite)
		.append("&sdkVersion=").append(TelroliaConfig.sdkVersion).append("&cType=").append(TelroliaConfig.ctype);
		return allurl.toString();
	}

	@Override
	public void openUserCenter() {
		// A quick-registered account (third field "1") gets a notice and is sent to binding with
		// notification Telrolia_Start_UserCenter instead; other accounts go to openWebSite with
		// type 14.
		String[] acc = GameboxAcc.getGameboxAcc();
		if(acc!=null && acc.length==3 && "1".equals(acc[2])){
			MBTipShowUtil.showTextDialogLong("尊敬的玩家，您当前为试玩账号，无法使用个人中心功能。建议您立即修改密码，获得更好的游戏体验。");
			Bundle cb = new Bundle();
			cb.putString("notification", "Telrolia_Start_UserCenter");
			TelroliaAccount.bind(cb);
			return;
		}
		openWebSite(null,null,14);
	}
	
	/**
	 * The worker thread reads the stored account and derives the password with Security.desDecode
	 * and then MarbleUtil.getRsaPassword. It returns without any message if the account does not
	 * have exactly three fields or the result is blank.
	 */
	public static void openWebSite(final String returnUrl,final String siteType,final int type){
		// Called before the thread starts, whether or not anything is opened afterwards.
		TelroliaSDK.clearActivity();
		new Thread() {
			 public void run() {
				 final String[] acc = GameboxAcc.getGameboxAcc();
				 if(acc==null || acc.length!=3){
					 return;
				 }
				 String rawPwd = Security.desDecode(acc[1]);
				 final String password = MarbleUtil.getRsaPassword(rawPwd);
				 if(Validator.isBlank(password)){
					 return;
				 }
				 TelroliaSDK.context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Built from the cherry config value plus the token, username and
							// derived password; returnUrl and siteType are appended as given when
							// non-blank.
							String user_center_url =  TelroliaConfig.cherry + "/member/sdk-login.action?token=" + User.token 
							+"&userName="+ acc[0]+"&password="+password;
							if(!Validator.isBlank(returnUrl)){
								user_center_url += "&returnUrl="+returnUrl;
							}
							if(!Validator.isBlank(siteType)){
								user_center_url += "&type=" + siteType;
							}
							// Type 14 opens the in-app UserCenterActivity; any other type sends a
							// VIEW intent, for example to a browser.
							if(type!=14){
								Intent intent = new Intent();        
								intent.setAction("android.intent.action.VIEW");    
								Uri content_url = Uri.parse(user_center_url);   
								intent.setData(content_url);  
								TelroliaSDK.getContext().startActivity(intent);
							}else{
								// 个人中心已打开时不重复打开
								if (!UserCenterActivity.isOpen) {
									Intent intent = new Intent(TelroliaSDK.getContext(),UserCenterActivity.class);
									intent.putExtra(" com.telrolia.sdk.userCenter.user_center_url_key", user_center_url);
									TelroliaSDK.getContext().startActivityForResult(intent, 0);
									// Marks the center as open, so repeat calls skip the start
									// above.
									UserCenterActivity.isOpen = true;
								}
							}
							
						}
					});
		}
		}.start();
	}

	@Override
	public void onStop() {
	
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void extend(Object object) {
		// Expects a Bundle, and a different object type throws ClassCastException; only type "1"
		// records the chosen role on User and submits data with "1", and any other type is
		// ignored.
		if(object!=null){
			Bundle bundle = (Bundle) object;
			String type = bundle.getString("type");
			if("1".equals(type)){//角色选择
				String roleId = bundle.getString("roleId");
				String roleName = bundle.getString("roleName");
				User.setRoleId(roleId);
				User.setRoleName(roleName);
				MarbleUtil.submitData("1");
			}
		}
	}

	@Override
	public void share(MsgBundle bundle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The text and the URL are joined by a space; a missing value is written as "null" by
		// string concatenation.
		intent.putExtra(Intent.EXTRA_TEXT, bundle.getString("shareText") + " " + bundle.getString("shareUrl"));
		String imagePath = bundle.getString("shareImagePath");
		if (Validator.isBlank(imagePath)) {
			intent.setType("text/plain");
		} else {
			intent.setType("image/*");
			// The image is exposed through a FileProvider whose authority is the package name plus
			// ".share", e.g. com.example.share, and read permission is granted to the receiver.
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(TelroliaSDK.getContext(),
					TelroliaSDK.getContext().getPackageName() + ".share", new java.io.File(imagePath)));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		TelroliaSDK.getContext().startActivity(Intent.createChooser(intent, "分享"));
	}

	@Override
	public void showToolbar() {
		FloatToolkit.show();
	}

	@Override
	public void hideToolbar() {
		FloatToolkit.hide();
	}

}
