/*
 * Static helpers that carry out account work against two HTTP backends, whose base URLs are
 * TelroliaConfig.marble and TelroliaConfig.grit: login, registration, account binding, password
 * recovery and change, phone and email binding, real-name checks, ads and area lookup. Nearly
 * every method follows one pattern. It builds a parameter map, blocks on HttpUtil.get, parses the
 * JSON reply and compares its "code" against Constants.HTTP_LINK_CODE_SUCCESS. It then reports to
 * the caller's Handler with a success constant, with the server code plus message, or with an
 * empty Message. Passwords are RSA-encrypted with a public key that getPasswordCer fetches again
 * for each operation. Login results land in the static User fields and in GameboxAcc, and later
 * calls read User.token from there.
 */
package com.telrolia.sdk.pipe.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.TelroliaServer;
import com.telrolia.sdk.UI.floatToolkit.FloatToolkit;
import com.telrolia.sdk.ad.AdInfo;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.userInfo.UserInfo;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Security;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.http.HttpUtil;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Key;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless holder of static methods. All results go back through Handler messages, return values
 * or static User and GameboxAcc state, never through instance fields.
 */
public class MarbleUtil {
	private static final String TAG = "MarbleUtil";
	
	/**
	 * Runs a two-stage login: a marble login that returns token, uid, quick and grade, then the
	 * private login, which may add sid and playerGrade. It returns null only after a message has
	 * already been sent to the handler, so callers such as quickLogin can simply return on null.
	 * The boolean isOperated is passed through to decide whether the second stage announces
	 * success itself.
	 */
	public static UserInfo login(String username,String pwd,String code,String iKey,Handler handler,boolean isOperated){
		// The key is fetched from the server on every call; null means the certificate request or
		// its parsing failed, and the login stops before any credentials are sent.
		Key key = getPasswordCer();
		if(key == null){
			MBTipShowUtil.showTextDialog("网络不给力，请重新登录。");
			handler.sendMessage(new Message());
			return null;
		}
		//大理石登录
		Map<String,String> map = new HashMap<String,String>();
		map.put("model.userName", username);
		// Only the RSA-encrypted form of the password goes into this request.
		map.put("model.password", Security.encryptByRsa(key, pwd));
		map.put("model.userName", username);
		map.put("login.channelCode", TelroliaConfig.channel);
		map.put("login.gameCode", TelroliaConfig.gameId);
		map.put("login.clientCode", TelroliaConfig.ctype);
		map.put("login.clientVersion", TelroliaConfig.version);
		// The mica login action URL travels as notifyUrl, with the game id as notifyPartner.
		map.put("notifyPartner",TelroliaConfig.gameId);
		map.put("notifyUrl",TelroliaConfig.mica+"/xu/player/login.action");
		// The captcha text and its image key are sent as a pair, and only when a code was typed.
		// iKey is the same key that getCode passed as imageKey when it loaded the picture.
		if(!Validator.isBlank(code)){
			map.put("code", code);
			map.put("iKey", iKey);
		}
		// This tests the integer config field TelroliaConfig.isOperated, not the boolean parameter
		// of the same name; a value of 0 also enables the grit login in the second stage.
		if(TelroliaConfig.isOperated ==0){
			map.put("pushUserName", "1");
		}
		// These defaults survive when the reply's data object omits a field, so a reply without
		// "quick" is treated as quick = 0.
		int quick = 0;
		int grade = 0;
		String token = "";
		String uid = "";
		try{
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/login.action", map);
			if(Validator.isBlank(result)){
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
				handler.sendMessage(new Message());
				return null;
			}
			JSONObject obj = new JSONObject(result);
			// A missing or non-integer code reads as -10000, which sends the reply down the error
			// branch.
			int resultCode = obj.optInt("code", -10000);
			Log.i(TAG, "登录1："+resultCode);
			// On a server error the handler gets what = server code and, if present, the server's
			// message as obj, so the UI can show the server's own text.
			if(resultCode != Constants.HTTP_LINK_CODE_SUCCESS){
				Message msg = new Message();
				msg.what = resultCode;
				if(obj.has("message")){
					msg.obj = obj.get("message");
				}
				handler.sendMessage(msg);
				return null;
			}
			// getJSONObject throws when "data" is absent. The catch below then reports it as a
			// login failure rather than proceeding with empty values.
			JSONObject object = obj.getJSONObject("data");
			if(object.has("token")){
				token = object.getString("token");
			}
			if(object.has("uid")){
				uid = object.getString("uid");
			}
			if(object.has("quick")){
				quick = object.getInt("quick");
			}
			if(object.has("grade")){
				grade = object.getInt("grade");
			}
		}catch (Exception e) {
			e.printStackTrace();
			MBTipShowUtil.showTextDialog("登录失败，请重新尝试。");
			handler.sendMessage(new Message());
			return null;
		}
		//运营登录
		UserInfo ui = login(token,username,pwd,uid,grade,quick,handler,isOperated);
		// The second stage only fills sid, uid and playerGrade, so the first-stage values and the
		// plain password are copied onto the result here.
		if(ui != null){
			ui.setToken(token);
			ui.setUsername(username);
			ui.setPwd(pwd);
			ui.setGrade(grade);
			ui.setQuick(quick);
			return ui;
		}else{
			return null;
		}
	}
	
	/**
	 * Second stage of login. When TelroliaConfig.isOperated is 0 it exchanges the marble token at
	 * grit for sessionId, uid and playerGrade; otherwise no request is made and sid stays "" with
	 * playerGrade 0. When the isOperated argument is true it also saves the account, signals
	 * success and notifies the game. On every non-null path the returned UserInfo holds only sid,
	 * uid and playerGrade.
	 */
	private static UserInfo login(String token,String username,String pwd,String uid,int grade,int quick,Handler handler ,boolean isOperated){
		UserInfo info = new UserInfo();
		String sid = "";
		int playerGrade = 0;
		Map<String,String> map = new HashMap<String, String>();
		//运营登录
		if(TelroliaConfig.isOperated == 0){
			map.clear();
			map.put("token", token);
			map.put("gameCode", TelroliaConfig.gameId);
			map.put("channelCode", TelroliaConfig.channel);
			map.put("clientVersion", TelroliaConfig.version);
			map.put("clientType", TelroliaConfig.ctype);
			map.put("mac", TelroliaConfig.mac);
			map.put("imei", TelroliaConfig.imei);
			map.put("pk", TelroliaConfig.pk);
			try{
				String result = HttpUtil.get(TelroliaConfig.grit+"/operation/player/login.action", map);
				if(Validator.isBlank(result)){
					MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
					handler.sendMessage(new Message());
					return null;
				}
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("code", -10000);
				if(code == Constants.HTTP_LINK_CODE_SUCCESS){
					JSONObject object = obj.getJSONObject("data");
					if(object.has("sessionId")){
						sid = object.getString("sessionId");
					}
					// The operation server's uid replaces the uid passed in from the marble login.
					if(object.has("uid")){
						uid = object.getString("uid");
					}
					if(object.has("playerGrade")){
						playerGrade = object.getInt("playerGrade");
					}
				}else{
					// Failure is reported in the same shape as the first stage, so the handler
					// cannot tell which stage rejected the login.
					Message msg = new Message();
					msg.what = code;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
					return null;
				}
				
			}catch (Exception e) {
				e.printStackTrace();
				MBTipShowUtil.showTextDialog("登录失败，请重新尝试");
				handler.sendMessage(new Message());
				return null;
			}
		}
		// Only register and bind call with true; quickLogin and changeArea reach this through the
		// public login with false and perform their own saving and notification.
		if(isOperated){
			//发送登录通知
			MsgBundle mb = new MsgBundle();
			mb.put("unm", username);
			mb.put("sid", sid);
			mb.put("token", token);
			mb.put("grade", grade);
			mb.put("uid", uid);
			mb.put("playerGrade", playerGrade);
			// The stored password is DES-encoded and the quick flag is stored as text. bind later
			// reads these back as a three-element array and DES-decodes element 1.
			GameboxAcc.setGameboxAcc(username, Security.desEncode(pwd), quick+"");
			// The handler hears about success before the UI-thread dialog runs and before the game
			// receives the SPCallback.
			Message m = new Message();
			m.what = GameboxConfig.HANDLE_WHAT_SUCCESS;
			handler.sendMessage(m);// 登录成功消息提示
			final SPCallback spLogin = new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_LOGIN_SUCCESS, "登录成功", mb);
			// The success dialog and the optional floating toolkit are posted to the context's UI
			// thread instead of running on the calling thread.
			TelroliaSDK.getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MBTipShowUtil.showTextDialog("登录成功");
					//显示工具箱
					if(TelroliaConfig.needTool){
						FloatToolkit.createFloatView(TelroliaConfig.toolLocation,TelroliaConfig.toolLocation_x,TelroliaConfig.toolLocation_y,true);
					}
				}
			});
			// The MsgBundle carries unm, sid, token, grade, uid and playerGrade to the game client
			// through the SDK controller.
			TelroliaSDK.getController().sendMSG(spLogin);// 发送登陆成功原生通知给游戏客户端
		}
		info.setSid(sid);
		info.setUid(uid);
		info.setPlayerGrade(playerGrade);
		return info;
	}
	/**
	 * 是否弹出实名认证框 
	 * <p>isOpen : 1 弹出</p>
	 * <p>isOpen : 0 不弹出</p>
	 */
	public static void switchRealName(Handler handler){
		// Asks marble whether the real-name dialog should open. On success with data, the handler
		// gets HANDLE_WAHT_INDULGE with arg1 = isOpen, or 0 when that field is missing.
		Map<String,String> map = new HashMap<String, String>();
		map.put("channelCode", TelroliaConfig.channel);
		map.put("gameCode", TelroliaConfig.gameId);
		map.put("clientType", TelroliaConfig.ctype);
		try{
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/realname/switch.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int retc = obj.optInt("code", -10000);
				if(retc == Constants.HTTP_LINK_CODE_SUCCESS){
					if(obj.has("data")){
						JSONObject object = obj.getJSONObject("data");
						int is = 0;
						if(object.has("isOpen")){
							is = object.getInt("isOpen");
						}
						Message msg = new Message();
						msg.what = GameboxConfig.HANDLE_WAHT_INDULGE;
						msg.arg1 = is;
						handler.sendMessage(msg);
					}else{
						handler.sendMessage(new Message());
					}
				}else{
					Message msg = new Message();
					msg.what = retc;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
				handler.sendMessage(new Message());
			}
		}catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(new Message());
		}
	}
	/**
	 * 注册
	 * 
	 * @param quickRegister 1:快速 0:普通
	 */
	public static void register(String username, String pwd, int quickRegister,
			String code,String iKey,Handler handler,String realName,String idCard) {
		// The key is needed both to encrypt a normal registration's password and to decrypt the
		// password the server returns in data.player.
		Key key = getPasswordCer();
		if(key == null){
			MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
			handler.sendMessage(new Message());
			return ;
		}
		//大理石注册
		Map<String, String> map = new HashMap<String, String>();
		// Quick registration (any nonzero quickRegister) sends no name or password; the server
		// creates them and returns them under data.player.
		if (quickRegister == 0) {
			map.put("model.userName", username);
			map.put("model.password", Security.encryptByRsa(key, pwd));
			map.put("passwordRepeat", Security.encryptByRsa(key, pwd));
		}
		map.put("register.channelCode", TelroliaConfig.channel);
		map.put("register.gameCode", TelroliaConfig.gameId);
		map.put("register.clientCode", TelroliaConfig.ctype);
		map.put("register.clientVersion", TelroliaConfig.version);
		map.put("notifyPartner", TelroliaConfig.gameId); // 标识请求的游戏
		map.put("notifyUrl", TelroliaConfig.mica + "/xu/player/login.action");
		if(TelroliaConfig.isOperated ==0){
			map.put("pushUserName", "1");
		}
		if(!Validator.isBlank(code)){
			map.put("code", code);
			map.put("iKey", iKey);
		}
		// Real-name fields are optional at registration and are only sent when non-blank.
		if(!Validator.isBlank(realName)){
			map.put("realName", realName);
		}
		if(!Validator.isBlank(idCard)){
			map.put("idCard", idCard);
		}
		int quick = 0;
		int grade = 0;
		String token = "";
		String uid = "";
		try {
			// The endpoint follows the mode: 0 uses registerLogin.action, while 1 or any other
			// value uses quick-register-login.action.
			String result = HttpUtil.get(
					TelroliaConfig.marble
					+ (quickRegister == 0 ? "/uc/player/registerLogin.action"
							: "/uc/player/quick-register-login.action"), map);
			if(Validator.isBlank(result)){
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
				handler.sendMessage(new Message());
				return ;
			}
			JSONObject obj = new JSONObject(result);
			int resultCode = obj.optInt("code", -10000);
			if (resultCode != Constants.HTTP_LINK_CODE_SUCCESS) {
				Message msg = new Message();
				msg.what = resultCode;
				if(obj.has("message")){
					msg.obj = obj.get("message");
				}
				// arg1 carries the registration mode so the handler can tell which form the error
				// belongs to.
				msg.arg1 = quickRegister;
				handler.sendMessage(msg);
				return ;
			}
			JSONObject object = obj.getJSONObject("data");
			if(object.has("token")){
				token = object.getString("token");
			}
			if(object.has("uid")){
				uid = object.getString("uid");
			}
			if(object.has("quick")){
				quick = object.getInt("quick");
			}
			if(object.has("grade")){
				grade = object.getInt("grade");
			}
			// Server-returned credentials overwrite the local username and pwd. For a quick
			// registration this is how the generated name and decrypted password reach User and
			// the second stage.
			if(object.has("player")){
				JSONObject player = object.getJSONObject("player");
				if(player.has("userName")){
					username = player.getString("userName");
				}
				if(player.has("password")){
					pwd = Security.decryptByRsa(key, player.getString("password"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MBTipShowUtil.showTextDialog("注册失败，请重新尝试");
			handler.sendMessage(new Message());
			return ;
		}
		// User is filled before the second stage, so it holds the credentials even if the
		// operation login then fails.
		User.username = username;
		User.pwd = pwd;
		User.guest = quick;
		//运营登录
		login(token,username, pwd, uid,grade,quick, handler,true);
	}
	/**
	 * Downloads and decodes an image from any URL. It returns null when the connection, the read
	 * or the decoding fails; only the connect timeout of 30 seconds is configured.
	 */
	public static Bitmap getImage(String urlpath) {
		Bitmap bitmap = null;
		try {
			URL myFileURL = new URL(urlpath);
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			conn.setConnectTimeout(30000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**加载默认验证码*/
	public static Bitmap getCode(String width,String height,String size,String iKey) {
		Bitmap bitmap = null;
		try {
			// The size values and iKey are concatenated into the query as given. The same iKey
			// must later accompany the typed code in login or register so the server can match the
			// captcha.
			URL myFileURL = new URL(TelroliaConfig.marble+"/uc/captcha/image.action?width="+width
					+"&height="+height+"&size="+size+"&imageKey="+ iKey);
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			conn.setConnectTimeout(30000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike getImage, a failure here also shows a dialog; the caller still receives null.
			MBTipShowUtil.showTextDialog("加载验证码失败，请重新尝试");
		}
		return bitmap;
	}
	/**
	 * Turns the locally stored account into a new username and password. The old identity comes
	 * either from tokenOld or, when that is blank, from the stored username plus login parameters.
	 * With a blank token a successful bind continues into a full operated login; otherwise it only
	 * updates the stored account and signals success.
	 */
	public static void bind(String tokenOld,String newusername,String newpwd,Handler handler){
		Key key = getPasswordCer();
		if(key == null){
			MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
			handler.sendMessage(new Message());
			return ;
		}
		// The stored account must have exactly three parts: username, DES-encoded password and
		// quick flag, as written by setGameboxAcc. Anything else ends in the "original account"
		// failure dialog.
		String[] acc = GameboxAcc.getGameboxAcc();
		Map<String, String> param = new HashMap<String, String>();
		if(acc != null && acc.length == 3){
			//绑定大理石
			param.put("oldPassword", Security.encryptByRsa(key, Security.desDecode(acc[1])));
			param.put("newUserName", newusername);
			param.put("newPassword", Security.encryptByRsa(key, newpwd));
			// Without a token the server identifies the old account by name and gets the same
			// login parameters as the login method, because this path also logs in.
			if(Validator.isBlank(tokenOld)){
				param.put("oldUserName", acc[0]);
				param.put("login.channelCode", TelroliaConfig.channel);
				param.put("login.gameCode", TelroliaConfig.gameId);
				param.put("login.clientCode", TelroliaConfig.ctype);
				param.put("login.clientVersion", TelroliaConfig.version);
				param.put("notifyPartner",TelroliaConfig.gameId);
				param.put("notifyUrl",TelroliaConfig.mica+"/xu/player/login.action");
				if(TelroliaConfig.isOperated ==0){
					param.put("pushUserName", "1");
				}
			}else{
				param.put("token", tokenOld);
			}
			int quick = 0;
			int grade = 0;
			String uid  = "";
			try{
				String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/bindAccount.action", param);
				if(!Validator.isBlank(result)){
					JSONObject obj = new JSONObject(result);
					int code = obj.optInt("code", -10000);
					if(code != Constants.HTTP_LINK_CODE_SUCCESS){
						Message msg = new Message();
						msg.what = code;
						if(obj.has("message")){
							msg.obj = obj.get("message");
						}
						handler.sendMessage(msg);
					}else{
						JSONObject object = obj.getJSONObject("data");
						String token = "";
						if(object.has("token")){
							token = object.getString("token");
						}
						if(object.has("uid")){
							uid = object.getString("uid");
						}
						if(object.has("quick")){
							quick = object.getInt("quick");
						}
						if(object.has("grade")){
							grade = object.getInt("grade");
						}
						//绑定成功
						User.username = newusername;
						User.pwd = newpwd;
						User.guest = 0;
						if(Validator.isBlank(tokenOld)){
							//登录
							MarbleUtil.login(token, newusername, newpwd, uid,grade,quick, handler,true);
						}else{
							//绑定
							GameboxAcc.setGameboxAcc(newusername, Security.desEncode(newpwd), quick+"");
							Message msg = new Message();
							msg.what = GameboxConfig.HANDLE_WHAT_SUCCESS;
							handler.sendMessage(msg);
						}
					}
				}else{
					MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
					handler.sendMessage(new Message());
				}
			}catch (Exception e) {
				e.printStackTrace();
				MBTipShowUtil.showTextDialog("绑定正式帐号失败，请重新尝试");
				handler.sendMessage(new Message());
			}
			
		}else{
			MBTipShowUtil.showTextDialog("获取玩家原帐号失败，请重新尝试");
			handler.sendMessage(new Message());
		}
	}
	/**
	 * 快速登录(登录并获取区服信息)
	 * */
	public static void quickLogin(String unm,String pwd,final String areaId,String code,String iKey,Handler handler){
		UserInfo userInfo = login(unm, pwd,code,iKey,handler,false);
		if(userInfo == null){
			return ;
		}
		String resourceServerUrl = "";
		String areaVersion = "";
		String areaName = "";
		String gameServerUrl = "";
		String areaClientUpdateUrl = "";
		int miniAreaVersion = 0;
		byte areaStatus = 0;
		int areaMaxVersion = 0;
		Map<String, String> param = new HashMap<String, String>();
		param.put("areaCode", areaId);
		// playerGrade is 0 when the operation login did not run, because the second stage then
		// leaves it at its default.
		param.put("playerGrade", userInfo.getPlayerGrade()+"");
		param.put("channelCode", TelroliaConfig.channel);
		param.put("clientType", TelroliaConfig.ctype);
		try{
			String result = HttpUtil.get(TelroliaConfig.grit+"/operation/area/area-info.action", param);
			if(Validator.isBlank(result)){
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
				handler.sendMessage(new Message());
				return ;
			}
			JSONObject obj = new JSONObject(result);
			int resultCode = obj.optInt("code", -10000);
			if(resultCode != Constants.HTTP_LINK_CODE_SUCCESS){
				Message msg = new Message();
				msg.what = resultCode;
				if(obj.has("message")){
					msg.obj = obj.get("message");
				}
				handler.sendMessage(msg);
				return ;
			}
			JSONObject object = obj.getJSONObject("data");
			if(object.has("clientUpdateUrl")){
				areaClientUpdateUrl  = object.getString("clientUpdateUrl");
			}
			if(object.has("maxVersion")){
				areaMaxVersion = object.getInt("maxVersion");
			}
			if(object.has("minVersion")){
				miniAreaVersion = object.getInt("minVersion");
			}
			if(object.has("resourceServerUrl")){
				resourceServerUrl = object.getString("resourceServerUrl");
			}
			if(object.has("areaName")){
				areaName = object.getString("areaName");
			}
			if(object.has("state")){
				// state arrives as a string and is parsed to a byte. A non-numeric value throws
				// NumberFormatException, which the catch turns into the area-info failure dialog.
				areaStatus = Byte.parseByte(object.getString("state"));
			}
			if(object.has("gameServerUrl")){
				gameServerUrl = object.getString("gameServerUrl");
			}
			if(object.has("serverVersion")){
				areaVersion = object.getString("serverVersion");
			}
		}catch (Exception e) {
			e.printStackTrace();
			MBTipShowUtil.showTextDialog("获取分区信息失败，请重新尝试");
			handler.sendMessage(new Message());
			return ;
		}
		// States 0, 1 and 2 each stop with their own dialog; any other value counts as available.
		// A reply without "state" keeps the default 0 and is therefore treated as closed.
		if(areaStatus == 0){
			MBTipShowUtil.showTextDialog("区服已关闭，请选择其他分区或查看最新公告相关信息。");
			handler.sendMessage(new Message());
			return ;
		}else if(areaStatus == 1){
			MBTipShowUtil.showTextDialog("区服正在维护中，请选择其他分区或查看最新公告相关信息。");
			handler.sendMessage(new Message());
			return ;
		}else if(areaStatus == 2){
			MBTipShowUtil.showTextDialog("区服已爆满，请选择其他分区或查看最新公告相关信息。");
			handler.sendMessage(new Message());
			return ;
		}else{
			//区服可用
			String curClientVersion = Validator.isBlank(TelroliaConfig.version) ? "0" : TelroliaConfig.version;
			if(Integer.parseInt(curClientVersion)	< miniAreaVersion){
				MBTipShowUtil.showTextDialog("您的版本过低，请更新到V" + miniAreaVersion + "以上版本，更多详情请查看公告。");
				handler.sendMessage(new Message());
				return ;
			}
		}
		//发送区服选择通知
		GameboxAcc.setGameboxAcc(unm, Security.desEncode(pwd), userInfo.getQuick()+"");
		User.setSid(userInfo.getSid());
		User.setUsername(unm);
		User.setUid(userInfo.getUid());
		User.setPwd(pwd);
		User.setToken(userInfo.getToken());
		User.setGrade(userInfo.getGrade());
		User.setPlayerGrade(userInfo.getPlayerGrade());
		if(TelroliaConfig.needTool){//显示工具箱
			TelroliaSDK.getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FloatToolkit.createFloatView(TelroliaConfig.toolLocation,TelroliaConfig.toolLocation_x,TelroliaConfig.toolLocation_y,true);
				}
			});
		}
		// lowestClientVersion carries the area's maxVersion value and miniCleintVersion carries
		// minVersion; the game reads these exact key names.
		MsgBundle b = new MsgBundle();
		b.put("targetId", "");
		b.put("targetName", areaName);
		b.put("targetURL", gameServerUrl);
		b.put("resourceURL", resourceServerUrl);
		b.put("targetVersion", areaVersion);
		b.put("miniCleintVersion", miniAreaVersion);
		b.put("clientType", "");
		b.put("clientUpdateURL", areaClientUpdateUrl);
		b.put("targetState", areaStatus);
		b.put("lowestClientVersion", areaMaxVersion);
		b.put("targetKey", areaId);
		SPCallback cb = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_SERVER_SUCCESS, "区服选择成功", b);
		// The handler is told first, then the game client receives the area data through the SDK
		// controller.
		Message msg = new Message();
		msg.what = GameboxConfig.HANDLE_WHAT_SUCCESS;
		handler.sendMessage(msg);
		TelroliaSDK.getController().sendMSG(cb);
	}
	/**
	 * Logs in without announcing success, then saves the account into GameboxAcc and User the same
	 * way quickLogin does, but without any area lookup. TelroliaServer.startServer runs last,
	 * after the handler has received success.
	 */
	public static void changeArea(String username, String pwd ,String code,String iKey, Handler handler) {
		UserInfo userInfo = MarbleUtil.login(username, pwd,code,iKey,handler,false);
		if(userInfo == null){
			return ;
		}
		//保存用户信息
		GameboxAcc.setGameboxAcc(username, Security.desEncode(pwd), userInfo.getQuick()+"");
		User.setSid(userInfo.getSid());
		User.setUsername(username);
		User.setUid(userInfo.getUid());
		User.setPwd(pwd);
		User.setToken(userInfo.getToken());
		User.setGrade(userInfo.getGrade());
		User.setPlayerGrade(userInfo.getPlayerGrade());
		if(TelroliaConfig.needTool){//显示工具箱
			TelroliaSDK.getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FloatToolkit.createFloatView(TelroliaConfig.toolLocation,TelroliaConfig.toolLocation_x,TelroliaConfig.toolLocation_y,true);
				}
			});
		}
		Message msg = new Message();
		msg.what = GameboxConfig.HANDLE_WHAT_SUCCESS;
		handler.sendMessage(msg);

		TelroliaServer.startServer();
	}
	/**获得手机验证码*/
	public static void getPhoneCode(String username,String phone,Handler handler){
		Map<String, String> map = new HashMap<String, String>();
		map.put("model.userName", username);
		map.put("binding.phone", phone);
		try{
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/reset-password-by-phone.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("code", -10000);
				if(code == Constants.HTTP_LINK_CODE_SUCCESS){
					MBTipShowUtil.showTextDialog("验证码已经发送到您的手机。");
					Message msg = new Message();
					msg.what = GameboxConfig.HANDLE_WHAT_SUCCESS;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = code;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
				handler.sendMessage(new Message());
			}
		}catch (Exception e) {
			e.printStackTrace();
			MBTipShowUtil.showTextDialog("获取验证码失败，请重新尝试");
			handler.sendMessage(new Message());
		}
	}
	/**获得邮箱验证码*/
	public static void getEmailCode(String username,String email,Handler handler){
		Map<String, String> map = new HashMap<String, String>();
		map.put("model.userName", username);
		map.put("binding.email", email);
		try{
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/reset-password-by-email.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("code", -10000);
				if(code == Constants.HTTP_LINK_CODE_SUCCESS){
					MBTipShowUtil.showTextDialog("验证码已经发送到您的邮箱。");
					Message msg = new Message();
					msg.what = GameboxConfig.HANDLE_WHAT_SUCCESS;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = code;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
				handler.sendMessage(new Message());
			}
		}catch (Exception e) {
			e.printStackTrace();
			MBTipShowUtil.showTextDialog("获取验证码失败，请重新尝试");
			handler.sendMessage(new Message());
		}
	}
	/**发送广告数据*/
	public static void sendAdsData(final String id,final int type){
		new Thread(){
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("channelCode", TelroliaConfig.channel);
				map.put("gameCode", TelroliaConfig.gameId);
				map.put("clientType", TelroliaConfig.ctype);
				map.put("clientVersion", TelroliaConfig.version);
				map.put("type", type+"");
				map.put("adId", id);
				try{
					String result = HttpUtil.get(TelroliaConfig.marble+"/uc/ad/records.action", map);
					System.out.println("sendAdsData:"+result);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**获得广告信息*/
	public static List<AdInfo> getAds(int position){
		Map<String, String> map = new HashMap<String, String>();
		map.put("channelCode", TelroliaConfig.channel);
		map.put("gameCode", TelroliaConfig.gameId);
		map.put("clientType", TelroliaConfig.ctype);
		map.put("clientVersion", TelroliaConfig.version);
		map.put("position", position+"");
		try{
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/ad/list.action", map);
			System.out.println("ad:"+result);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("code", -10000);
				if(code == Constants.HTTP_LINK_CODE_SUCCESS){
					JSONObject object = obj.getJSONObject("data");
					if(object.has("list")){
						JSONArray array = object.getJSONArray("list");
						if(array != null){
							List<AdInfo> list = new ArrayList<AdInfo>();
							for(int i =0;i<array.length();i++){
								AdInfo info = new AdInfo();
								JSONObject o = array.getJSONObject(i);
								if(o.has("id")){
									info.setId(o.getString("id"));
								}
								if(o.has("adImage")){
									info.setAdImage(o.getString("adImage"));
								}
								if(o.has("adLink")){
									info.setAdLink(o.getString("adLink"));
								}
								list.add(info);
							}
							return list;
						}else{
							return null;
						}
					}else{
						return null;
					}
				}else{
					return null;
				}
			}else{
				return null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**手机号找回密码*/
	public static void getPwd(String unm,String phoneCode,Handler handler){
		Map<String, String> map = new HashMap<String, String>();
		map.put("model.userName", unm);
		map.put("code", phoneCode);
		try{
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/reset-password-by-phone-code.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("code", -10000);
				if(code == Constants.HTTP_LINK_CODE_SUCCESS){
					JSONObject object = obj.getJSONObject("data");
					String pwd = "";
					if(object != null && object.has("password")){
						pwd = object.getString("password");
					}
					Key key = getPasswordCer();
					if(key == null){
						MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
						handler.sendMessage(new Message());
					}else{
						// An empty password skips decryption and is passed on as "".
						if(!Validator.isBlank(pwd)){
							pwd = Security.decryptByRsa(key, pwd);
						}
						Message msg = new Message();
						msg.what = 1;
						msg.obj = pwd;
						handler.sendMessage(msg);
					}
				}else{
					Message msg = new Message();
					msg.what = code;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
				handler.sendMessage(new Message());
			}
		}catch (Exception e) {
			e.printStackTrace();
			MBTipShowUtil.showTextDialog("找回密码失败，请重新尝试");
			handler.sendMessage(new Message());
		}
	}
	/**邮箱找回密码*/
	public static void getEmailPwd(String unm,String emailCode,Handler handler){
		Map<String, String> map = new HashMap<String, String>();
		map.put("model.userName", unm);
		map.put("code", emailCode);
		try{
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/reset-password-by-email-code.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("code", -10000);
				if(code == Constants.HTTP_LINK_CODE_SUCCESS){
					JSONObject object = obj.getJSONObject("data");
					String pwd = "";
					if(object != null && object.has("password")){
						pwd = object.getString("password");
					}
					Key key = getPasswordCer();
					if(key == null){
						MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
						handler.sendMessage(new Message());
					}else{
						if(!Validator.isBlank(pwd)){
							pwd = Security.decryptByRsa(key, pwd);
						}
						Message msg = new Message();
						msg.what = 1;
						msg.obj = pwd;
						handler.sendMessage(msg);
					}
				}else{
					Message msg = new Message();
					msg.what = code;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
				handler.sendMessage(new Message());
			}
		}catch (Exception e) {
			e.printStackTrace();
			MBTipShowUtil.showTextDialog("找回密码失败，请重新尝试");
			handler.sendMessage(new Message());
		}
	}
	/**
	 * 获取非对称加密
	 * */
	public static String getRsaPassword(String pass) {
		Key key = MarbleUtil.getPasswordCer();
		if (key == null) {
			return null;
		}
		return Security.encryptByRsa(key, pass);
	}
	
	/**
	 * Fetches the server's certificate, Base64-decodes data.cer and reads the public key from it
	 * through Security.readFromCer. Any failure, including a blank reply or a non-success code,
	 * yields null. Each call makes one extra network request.
	 */
	private static PublicKey getPasswordCer() {
		PublicKey key = null;
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(TelroliaConfig.marble);
		sBuilder.append("/uc/player/password-cer.action");
		try {
			String result = HttpUtil.get(sBuilder.toString(), null);
			if (!Validator.isBlank(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// The parameter map is null because this endpoint takes no parameters.
				if (null != jsonObject) {
					int code = jsonObject.optInt("code", -10000);
					if (code == Constants.HTTP_LINK_CODE_SUCCESS) {
						JSONObject data = jsonObject.getJSONObject("data");
						String cerString = data.optString("cer");
						Base64 base64 = new Base64();
						byte[] cerByte = base64.decode(cerString);
						key = Security.readFromCer(new ByteArrayInputStream(cerByte));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}
	/**提交角色信息，上报动作*/
	public static void submitData(final String status){
		new Thread(){
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", User.getToken());
				map.put("gameCode", TelroliaConfig.gameId);
				map.put("areaCode", User.getAreaKey());
				map.put("areaName", User.getAreaName());
				map.put("roleId", User.getRoleId());
				map.put("roleName", User.getRoleName());
				map.put("clientType", TelroliaConfig.ctype);
				map.put("loginStatus", status);
				try {
					String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/submitData.action", map);
					System.out.println("submitData:"+result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Changes the password of the logged-in account identified by User.token; old, new and
	 * repeated passwords are each RSA-encrypted. On success only User's password is updated. The
	 * DES copy saved in GameboxAcc keeps the old value until a later login or bind saves it again.
	 */
	public static void resetPassword(String oldPass,String newPass,String newPassRepeat,Handler handler){
		Key key = getPasswordCer();
		if(key == null){
			MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
			handler.sendMessage(new Message());
			return ;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("model.password", Security.encryptByRsa(key,oldPass));
		map.put("token", User.token);
		map.put("newPassword", Security.encryptByRsa(key,newPass));
		map.put("newPasswordRepeat", Security.encryptByRsa(key,newPassRepeat));
		try{
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/modify-password.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("code", -10000);
				if(code == Constants.HTTP_LINK_CODE_SUCCESS){
					User.setPwd(newPass);
					Message msg = new Message();
					msg.what = GameboxConfig.HANDLE_WHAT_SUCCESS;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = code;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
				handler.sendMessage(new Message());
			}
		}catch (Exception e) {
			e.printStackTrace();
			MBTipShowUtil.showTextDialog("修改密码失败，请重新尝试");
			handler.sendMessage(new Message());
		}
		
	}
	/**获取用户信息*/
	public static void getPlayerInfo(final int what,Handler handler){
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", User.token);
		try {
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/info.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("code", -10000);
				if(code == Constants.HTTP_LINK_CODE_SUCCESS){
					Message msg = new Message();
					msg.what = what;
					msg.obj = obj.getJSONObject("data");
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = code;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				// The message is sent before the dialog here, the reverse of most other methods;
				// the catch below also skips printing the stack trace.
				handler.sendMessage(new Message());
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
			}
		} catch (Exception e) {
			handler.sendMessage(new Message());
			MBTipShowUtil.showTextDialog("获取用户信息失败，请重新尝试");
		}
	}
	/**绑定手机第一步，获取手机验证码*/
	public static void getBindPhoneCode(String phone,Handler handler){
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", User.token);
		map.put("binding.phone", phone);
		try {
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/bind-phone.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("code", -10000);
				if(code == Constants.HTTP_LINK_CODE_SUCCESS){
					Message msg = new Message();
					msg.what = GameboxConfig.HANDLE_WHAT_PHONE_CODE;
					msg.obj = phone;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = code;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				handler.sendMessage(new Message());
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
			}
		} catch (Exception e) {
			handler.sendMessage(new Message());
			MBTipShowUtil.showTextDialog("获取验证码失败，请重新尝试");
		}
	}
	/**绑定手机第二步，手机号码输入验证码*/
	public static void bindPhoneCode(String code,String phone,Handler handler){
		Map<String,String> map = new HashMap<String, String>();
		map.put("token", User.token);
		map.put("code", code);
		map.put("phone", phone);
		try {
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/bind-phone-code.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int resultCode = obj.optInt("code", -10000);
				if(resultCode == Constants.HTTP_LINK_CODE_SUCCESS){
					Message msg = new Message();
					msg.what = GameboxConfig.HANDLE_WHAT_SUCCESS;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = resultCode;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				handler.sendMessage(new Message());
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
			}
		} catch (Exception e) {
			handler.sendMessage(new Message());
			MBTipShowUtil.showTextDialog("绑定手机号失败，请重新尝试");
		}
	}
	/**解绑手机第一步，获取手机验证码*/
	public static void getUnbindPhoneCode(String phone,Handler handler){
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", User.token);
		map.put("binding.phone", phone);
		try {
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/un-bind-phone.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("code", -10000);
				if(code == Constants.HTTP_LINK_CODE_SUCCESS){
					Message msg = new Message();
					msg.what = GameboxConfig.HANDLE_WHAT_PHONE_CODE;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = code;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				handler.sendMessage(new Message());
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
			}
		} catch (Exception e) {
			handler.sendMessage(new Message());
			MBTipShowUtil.showTextDialog("获取验证码失败，请重新尝试");
		}
	}
	/**解绑手机第二步，手机验证码输入*/
	public static void unbindPhoneCode(String code,Handler handler){
		Map<String,String> map = new HashMap<String, String>();
		map.put("token", User.token);
		map.put("code", code);
		try {
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/un-bind-phone-code.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int resultCode = obj.optInt("code", -10000);
				if(resultCode == Constants.HTTP_LINK_CODE_SUCCESS){
					Message msg = new Message();
					msg.what = GameboxConfig.HANDLE_WHAT_SUCCESS;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = resultCode;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				handler.sendMessage(new Message());
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
			}
		} catch (Exception e) {
			handler.sendMessage(new Message());
			MBTipShowUtil.showTextDialog("解绑手机号失败，请重新尝试");
		}
	}
	/**绑定邮箱第一步，获取邮箱验证码*/
	public static void getBindEmailCode(String email,Handler handler){
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", User.token);
		map.put("binding.email", email);
		try {
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/bind-email.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("code", -10000);
				if(code == Constants.HTTP_LINK_CODE_SUCCESS){
					Message msg = new Message();
					msg.what = GameboxConfig.HANDLE_WHAT_EMAIL_CODE;
					msg.obj = email;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = code;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				handler.sendMessage(new Message());
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
			}
		} catch (Exception e) {
			handler.sendMessage(new Message());
			MBTipShowUtil.showTextDialog("获取验证码失败，请重新尝试");
		}
	}
	/**绑定邮箱第二步，输入邮箱验证码*/
	public static void bindEmailCode(String code,String email,Handler handler){
		Map<String,String> map = new HashMap<String, String>();
		map.put("token", User.token);
		map.put("code", code);
		map.put("email", email);
		try {
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/bind-email-code.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int resultCode = obj.optInt("code", -10000);
				if(resultCode == Constants.HTTP_LINK_CODE_SUCCESS){
					Message msg = new Message();
					msg.what = GameboxConfig.HANDLE_WHAT_SUCCESS;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = resultCode;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				handler.sendMessage(new Message());
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
			}
		} catch (Exception e) {
			handler.sendMessage(new Message());
			MBTipShowUtil.showTextDialog("绑定邮箱失败，请重新尝试");
		}
	}
	/**解绑邮箱第一步，获取邮箱验证码*/
	public static void getUnbindEmailCode(String email,Handler handler){
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", User.token);
		map.put("binding.email", email);
		try {
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/un-bind-email.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("code", -10000);
				if(code == Constants.HTTP_LINK_CODE_SUCCESS){
					Message msg = new Message();
					msg.what = GameboxConfig.HANDLE_WHAT_EMAIL_CODE;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = code;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				handler.sendMessage(new Message());
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
			}
		} catch (Exception e) {
			handler.sendMessage(new Message());
			MBTipShowUtil.showTextDialog("获取验证码失败，请重新尝试");
		}
	}
	/**解绑邮箱第二步，输入验证码*/
	public static void unbindEmailCode(String code,Handler handler){
		Map<String,String> map = new HashMap<String, String>();
		map.put("token", User.token);
		map.put("code", code);
		try {
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/un-bind-email-code.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int resultCode = obj.optInt("code", -10000);
				if(resultCode == Constants.HTTP_LINK_CODE_SUCCESS){
					Message msg = new Message();
					msg.what = GameboxConfig.HANDLE_WHAT_SUCCESS;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = resultCode;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				handler.sendMessage(new Message());
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
			}
		} catch (Exception e) {
			handler.sendMessage(new Message());
			MBTipShowUtil.showTextDialog("解绑邮箱失败，请重新尝试");
		}
	}
	/**实名认证*/
	public static void modifyIndulgeIn(String realname,String idcard,Handler handler){
		Map<String,String> map = new HashMap<String, String>();
		map.put("token", User.token);
		map.put("binding.realName", realname);
		map.put("binding.idCardNo", idcard);
		try {
			String result = HttpUtil.get(TelroliaConfig.marble+"/uc/player/modify-indulge-in.action", map);
			if(!Validator.isBlank(result)){
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("code", -10000);
				if(code == Constants.HTTP_LINK_CODE_SUCCESS){
					Message msg = new Message();
					msg.what = GameboxConfig.HANDLE_WHAT_SUCCESS;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = code;
					if(obj.has("message")){
						msg.obj = obj.get("message");
					}
					handler.sendMessage(msg);
				}
			}else{
				handler.sendMessage(new Message());
				MBTipShowUtil.showTextDialog("网络不给力，请重新尝试");
			}
			
		} catch (Exception e) {
			handler.sendMessage(new Message());
			MBTipShowUtil.showTextDialog("实名认证失败，请重新尝试");
		}
	}
	
}
