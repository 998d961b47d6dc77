/*
 * Routes calls from the host game into the SDK. Many public methods pack their arguments into a
 * MsgBundle, wrap it in an SPCallback with a Constants type, and pass it to the SPOpenForm
 * singleton's excuteMSG. Others skip that queue: they call the login insert directly, start SDK
 * activities, or open GameBox pages. Payment and customer-service requests first check the static
 * User session. sendMSG works in the other direction and delivers results after a 100 ms delay on
 * the UI thread. The static isOpen flag and the initChannel counter are shared by all instances.
 */
package com.telrolia.sdk.pipe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telrolia.channel.gamebox.GameBoxSPInsertImpl;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.UI.showlogo.LogoActivity;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.cpInteger.CPOpenForm;
import com.telrolia.sdk.help.HelpMainActivity;
import com.telrolia.sdk.sharesdk.ShareActivity;
import com.telrolia.sdk.spInsert.SPOpenForm;
import com.telrolia.sdk.spInsert.api.SPInsertAPI;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

import java.util.Timer;
import java.util.TimerTask;

public class C2SPipeController {
	/**
	 * While this is true, openUserCenter sends nothing. It is public and static, so any caller can
	 * change it.
	 */
	public static boolean isOpen = false;
	
	private final static String LOGTAG = "C2SPipeController";

	/**
	 * 启动登录sdk
	 * 
	 * @param notifyUrl
	 *            ：cp进行登录校验的url
	 */
	public void startLoginSDK(String notifyUrl) {
		Log.i(LOGTAG, "startLoginSDK=================>");
        MsgBundle msg = null;
        // A blank notifyUrl leaves msg null, so the login callback carries no bundle at all rather
        // than an empty one.
        if (!Validator.isBlank(notifyUrl)) {
            msg = new MsgBundle();
            msg.put("notifyUrl", notifyUrl);
        }
        
		SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_LOGIN, 0, null, msg);
		SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
	}

	public void startTencentLoginSDK(String platform) {
		Log.i(LOGTAG, "startTencentLoginSDK==============platform===>" + platform);
		MsgBundle msg = new MsgBundle();
        if(!Validator.isBlank(platform)){
        	msg.put("platform", platform);
        }else{
        	msg.put("platform", "qq");//未指定平台时默认qq
        }
		// Unlike startLoginSDK, this calls the insert registered under TelroliaConfig.login_class
		// directly instead of queuing an SPCallback. If no insert is registered, the call does
		// nothing.
		if(SPOpenForm.getSPOpenForm().getSPInsert(TelroliaConfig.login_class) != null) {
        	SPOpenForm.getSPOpenForm().getSPInsert(TelroliaConfig.login_class).startLogin(msg);
        }
	}
	/**
	 * Passes the host activity's result on unchanged. data is stored as is, including null.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.i(LOGTAG, "onActivityResult=================>");
		MsgBundle msg = new MsgBundle();
        msg.put("requestCode", requestCode);
        msg.put("resultCode", resultCode);
        msg.put("data",data);
		
		SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_ONACTIVITYRESULT, 0, null, msg);
		SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
	}
	
	
	
	
	/**
	 * 支付接口
	 */
	public void startPaySdk(String roleId, String callback_url, String order) {
		Log.i(LOGTAG, "startPaySdk=================>");
		// The session check fails only when both User.sid and User.token are blank; either one
		// alone lets the payment go ahead.
		if(Validator.isBlank(User.sid)&&Validator.isBlank(User.token)){
			Toast.makeText(TelroliaSDK.getContext(), "请先登录。", Toast.LENGTH_SHORT).show();
		}else if (TelroliaConfig.isOperated == 1 && Validator.isBlank(order)) {
			Toast.makeText(TelroliaSDK.getContext(), "订单号不能为空。", Toast.LENGTH_SHORT).show();
		}else{
			MsgBundle msg = new MsgBundle();
			// Blank optional values are left out of the bundle rather than stored as empty
			// strings, so handlers find the key missing.
			if (!Validator.isBlank(roleId)){
				msg.put("roleId", roleId);
			}
			if (!Validator.isBlank(callback_url)){
				msg.put("callback", callback_url);
			}
			if (!Validator.isBlank(order)){
				msg.put("order", order);
			}
			SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, 0, null, msg);
			SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
		}
	}
	
	/**
	 * 启动支付sdk
	 *  多一个cp登录后返回的order参数,以及商品id、名字
	 * @param roleId 玩家角色id
	 * @param order cp登录返回的Order
	 * @param amount 此次交易的物品价钱（分），传给渠道时换算为元
	 * @param propsId 此次交易的物品id
	 * @param productName 此次交易的物品的名字
	 */
	
	public void startPaySdk(String roleId, String order, int amount, String propsId, String productName) {
		Log.i(LOGTAG, "startPaySdk11=================>");
		if(Validator.isBlank(User.sid)&&Validator.isBlank(User.token)){
			Toast.makeText(TelroliaSDK.getContext(), "请先登录。", Toast.LENGTH_SHORT).show();
		}else if (TelroliaConfig.isOperated == 1 && Validator.isBlank(order)) {
			Toast.makeText(TelroliaSDK.getContext(), "订单号不能为空。", Toast.LENGTH_SHORT).show();
		}else{
			MsgBundle msg = new MsgBundle();
			if (!Validator.isBlank(roleId)){
				msg.put("roleId", roleId);
			}
			if (!Validator.isBlank(order)){
				msg.put("order", order);
			}
			// amount arrives in fen and is sent as a yuan string: 1999 becomes "19.99" and 100
			// becomes "1.0". A zero or negative amount leaves the key out.
			if(amount > 0){
				msg.put("amount", "" + (amount / 100.0));
			}
			if(!Validator.isBlank(propsId)){
				msg.put("propsId", propsId);
			}
			if(!Validator.isBlank(productName)){
				msg.put("productName", productName);
			}
			SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, 0, null, msg);
			SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
		}
	}
	
	
	public void notification(Bundle bundle) {
		Log.i(LOGTAG, "notification=================>");
		if (bundle != null) {
			String action = bundle.getString("notification");
			String roleId = bundle.getString("roleId");
			String order = bundle.getString("order");
			// Any other action string, a missing one, or a null bundle is ignored.
			if ("Telrolia_Start_Paylist".equals(action)) {
				// The empty callback URL counts as blank, so this payment bundle has no callback
				// key. roleId and order from the bundle may be null, and they are then skipped as
				// well.
				startPaySdk(roleId,"",order);
			} else if ("Telrolia_Start_UserCenter".equals(action)) {
				openUserCenter();
			}
		}
	}

	public static int initChannel=0;
	/**
	 * Counts initialization reports when more than one channel is configured, and passes one INIT
	 * callback to the game only after the last report. With channelCount 3, the first two calls
	 * only increment initChannel. The third call brings it to 3, sends the code and msg of that
	 * last call, and resets the counter.
	 */
	public void initDone(int code, String msg) {
		Log.i(LOGTAG, "initDone=================>");
		// With one channel or none, every call reports at once and the counter stays at 0.
		if(TelroliaConfig.channelCount > 1){
			initChannel++;
			if(TelroliaConfig.isSync == 1){
				// In sync mode the updated count goes to initSp before the completion check, so
				// initSp also runs on the final call.
				SPOpenForm.getSPOpenForm().initSp(initChannel);
			}
			if (TelroliaConfig.channelCount != initChannel) return;
		}
		SPCallback cb = new SPCallback(Constants.CALLBACK_TYPE_INIT, code, msg);
		sendMSG(cb);
		// The counter is reset after sending, so a later re-initialization counts from zero again.
		initChannel=0;
	}

	/**
	 * 启动客服中心
	 */
	public void startServerSdk() {
		Log.i(LOGTAG, "startServerSdk=================>");
		
		if(Validator.isBlank(User.sid)&&Validator.isBlank(User.token)){
			Toast.makeText(TelroliaSDK.getContext(), "请先登录。", Toast.LENGTH_SHORT).show();
		}else{
			SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_SERVER, 0, null);
			SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
		}
	}
	
	/**
	 * 在渠道中心进行的一些操作
	 */
	public void extend(Object object){
		// object is passed through untyped under "data", whatever its class.
		MsgBundle bundle = new MsgBundle();
		bundle.put("data", object);
		SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_EXTEND, 0, null, bundle);
		SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
		
	}

	/**
	 * 注销登录
	 */
	public void loginOff() {
		Log.i(LOGTAG, "loginOff=================>");
		SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_LOGINOFF, 0, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
		// User is cleared only after the message is handed to SPOpenForm, so anything excuteMSG
		// reads from User synchronously still sees the old session.
		User.clear();
	}
	
	/**
	 * 打开用户信息中心
	 */
	public void openUserCenter() {
		Log.i(LOGTAG, "openUserCenter=================>");
		if(!isOpen){
			SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_OPENUSERCENTER, 0, null);
			SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
		}
	}

	public void openHelpCenter() {
		Log.i(LOGTAG, "openHelpCenter=================>");
		// Starts the help screen directly from the SDK context, not through the callback queue.
		Intent intent = new Intent(TelroliaSDK.getContext(), HelpMainActivity.class);
    	TelroliaSDK.getContext().startActivity(intent);
	}

	
	
	/**
	 * 检查更新
	 */
	public void checkUpdate() {
		Log.i(LOGTAG, "checkUpdate=================>");
		SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_CHECKUPDATE, 0, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
	}

	public void pause() {
		Log.i(LOGTAG, "pause=================>");
		SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_PAUSE, 0, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
	}

	public void resume() {
		Log.i(LOGTAG, "resume=================>");
		SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_RESUME, 0, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
	}

	/**
	 * 退出SDK页面方法 当渠道需要退出SDK调用该方法
	 */
	public void exit() {
		Log.i(LOGTAG, "exit=================>");
		SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_TERMINAL, 0, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
	}
	
	/**
	 * activity 周期方法
	 */
	
	
	public void onStop() {
		// The lifecycle forwarders carry no payload; each one maps a single host callback to its
		// own callback type.
		Log.i(LOGTAG, "onStop=================>");
		SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_ONSTOP, 0, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
	}

	public void onStart() {
		Log.i(LOGTAG, "onStart=================>");
		SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_ONSTART, 0, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
	}

	public void onRestart() {
		Log.i(LOGTAG, "onRestart=================>");
		SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_ONRESTART, 0, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
	}

	public void onDestroy() {
		Log.i(LOGTAG, "onDestroy=================>");
		SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_ONDESTROY, 0, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
	}

	public void onNewIntent(Intent intent) {
		Log.i(LOGTAG, "onNewIntent=================>");
		SPOpenForm openform = SPOpenForm.getSPOpenForm();
		// Unlike the other forwarders, this checks the SPOpenForm singleton for null and reaches
		// only the login insert. Without one, the intent is dropped.
		if(openform!=null&&openform.getSPInsert(TelroliaConfig.login_class)!=null){
			openform.getSPInsert(TelroliaConfig.login_class).onNewIntent(intent);
		}
	}
	
	
	/**
	 * 游戏自有用户登录
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 */
	public void login(String username, String password) {
	}

	/**
	 * 游戏自有用户注册
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param repwd
	 *            确认密码
	 */
	public void regist(String username, String password, String repwd,
			boolean privilege) {
	}

	public void showLogo(SPInsertAPI spin, String gameImage, int gibackground,
			String channelImage, int cibackground) {
		LogoActivity.startLogo(spin, gameImage, gibackground, channelImage, cibackground);
	}

	
	/**
	 * Delivers a result 100 ms later on the UI thread, using a new Timer per call, which ends
	 * once it has fired. Type 3 goes back to SPOpenForm, and every other type goes to the game
	 * side through CPOpenForm.
	 */
	public void sendMSG(final SPCallback cb) {
		final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
            	timer.cancel();
            	// TimerTask.run executes on the Timer's own thread, so dispatch is posted to the
            	// UI thread through the SDK context's runOnUiThread.
            	TelroliaSDK.getContext().runOnUiThread(new Runnable() {
            		public void run() {
            			// RECHARGE_PASSAGE results, such as the generic failure report from
            			// GritUtil.getOrder, loop back into the SDK; all other types reach the
            			// game.
            			if (cb.getType() == Constants.CALLBACK_TYPE_RECHARGE_PASSAGE) {
            				SPOpenForm.getSPOpenForm().excuteMSG(cb);
            			} else {
            				CPOpenForm.getCPOpenForm().excuteMSG(cb);
            			}
            		}
            	});
            }
        };
        timer.schedule(task, 100);				
	}
	/**
	 * 打开官方论坛
	 */
	public void officialBBS()
	{
		Log.i("controller", "It's now openning bbs.");
		// The four site openers differ only in the page key. Each passes a null first argument and
		// -1 to GameBoxSPInsertImpl.openWebSite.
		GameBoxSPInsertImpl.openWebSite(null, "bbs", -1);
	}
	
	/**
	 * 打开活动页面
	 */
	
	public void openGift()
	{
		Log.i("controller", "It's now openning activity.");
		GameBoxSPInsertImpl.openWebSite(null, "activity", -1);
	}
	
	/**
	 * 打开攻略系统
	 */
	
	public void openRaiders()
	{
		Log.i("controller", "It's now openning raiders.");
		GameBoxSPInsertImpl.openWebSite(null, "raiders", -1);
	}
	
	/**
	 * 打开官方网站
	 */
	
	public void officialWebsite()
	{
		Log.i("controller", "It's now openning web.");
		GameBoxSPInsertImpl.openWebSite(null, "area", -1);
	}
	
	/**
	 * 通过系统自带的浏览器访问页面
	 */
	@SuppressLint("DefaultLocale")
	public void openWindow(String uri_str)
	{
		Log.i(LOGTAG, "openWindow=================>");
		// Only null is rejected. Any other string, the empty string included, becomes the data of
		// the VIEW intent.
		if(uri_str==null){
			MBTipShowUtil.showTextDialog("无效地址");
		}else{
			Intent webIntent = new Intent();
			// The literal is the platform's ACTION_VIEW, which lets the system choose a browser or
			// other handler for the URI.
			webIntent.setAction("android.intent.action.VIEW");
			Uri content_url=Uri.parse(uri_str);
			webIntent.setData(content_url);
			TelroliaSDK.getContext().startActivity(webIntent);
		}
	}

	/**
	 * 分享功能
	 * @param shareurl 分享链接
	 * @param sharetext 分享文字
	 * @param shareimagepath 分享图片路径
	 */
	public void share(String shareurl,String sharetext,String shareimagepath) {
		// All three values are stored even when null, unlike the payment bundles, which skip
		// blanks.
		MsgBundle mbundle = new MsgBundle();
        mbundle.put("shareUrl", shareurl);
        mbundle.put("shareText", sharetext);
        mbundle.put("shareImagePath", shareimagepath);
        SPCallback msgbac = new SPCallback(Constants.CALLBACK_TYPE_SHARE, 0, null,mbundle);
        SPOpenForm.getSPOpenForm().excuteMSG(msgbac);
	}
	
	/**
	 * 通过一些方式比如社交平台，内置的一些分享客户端，来实现分享各种信息的功能
	 */
	public void showShare(String shareUrl)
	{
		ShareActivity.startShare(shareUrl);
	}
}
