/*
 * Adapts the Baidu game SDK to SPInsertAPI. initBaidu reads the app id, key, product name and
 * orientation from an asset properties file, starts the Baidu SDK, and reports success through
 * initDone. startLogin runs Baidu's login, sends the uid and token to the login verification URL
 * on a separate thread, and registers the account-switch and session listeners, which keep the uid
 * field current. startPay builds a Baidu order that carries that uid. Login, pay and exit results
 * go back to the game as SPCallback messages through the controller. Activity lifecycle calls are
 * passed on to the ad page, the analytics object and the SDK.
 */
package com.telrolia.channel.baidu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaCharge;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.TelroliaServer;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.pipe.core.CoreHttpController;
import com.telrolia.sdk.pipe.core.MicaUtil;
import com.telrolia.sdk.spInsert.api.SPInsertAPI;
import com.telrolia.sdk.util.TelroliaConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Baidu channel adapter for SPInsertAPI. Channel events are reported through
 * TelroliaSDK.getController().sendMSG as SPCallback(type, code, message), with types such as 1 for
 * login, 2 for pay, 8 for session loss and 11 for exit.
 */
public class BaiduSPInsertImpl implements SPInsertAPI {

    /**
     * 关于广告平台
     */
    private ActivityAdPage mActivityAdPage;
    /**
     * Created in initBaidu just before mActivityAdPage, so it is non-null whenever the ad page is;
     * pause and resume depend on this because they check only the ad page.
     */
    private ActivityAnalytics mActivityAnalytics;
    /**
     * Raw integer from the orientation property; initBaidu copies it into
     * TelroliaConfig.orientation as a byte before getOrientation reads that config value.
     */
    private int orientation;
    /**
     * Starts as PRODUCT_NAME from the properties file. buildOrderInfo overwrites it whenever a
     * bundle carries productName, and that name then stays for later orders whose bundle has none.
     */
    private String productName;
    /**
     * Baidu login uid, set by a successful login or account switch and sent as the CP uid of each
     * order; orders placed before any login carry the empty string.
     */
    private String uid="";

    /**
     * Never returns null. With a null bundle the order serial is empty and the price is 0. The
     * amount in yuan is rounded to cents as the platform's order is, so "12.5" becomes 1250.
     */
    private PayOrderInfo buildOrderInfo(MsgBundle msgBundle) {
        int price =0;
        String order = "";
        if(msgBundle != null){
            // amount is read as a String in yuan, and a missing key or non-numeric text is not
            // caught here. Rounding matters: "0.1" gives 0.1 * 100 = 10.000000000000002, which
            // Math.round turns into 10 rather than truncating.
            price = (int)Math.round(Double.parseDouble((String)msgBundle.get("amount")) * 100);
            // When the bundle has no order key, the serial set below is null rather than the empty
            // default.
            order = (String)msgBundle.get("order");
            if(msgBundle.get("productName") != null){
                productName = (String)msgBundle.get("productName");
            }
        }
        String priceCent = price + "";
        if(TextUtils.isEmpty(priceCent)){
            priceCent = "0";
        }
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCooperatorOrderSerial(order);
        payOrderInfo.setProductName(productName);
        payOrderInfo.setTotalPriceCent(Long.parseLong(priceCent));
        payOrderInfo.setRatio(1);
        payOrderInfo.setExtInfo("第X号服务器，Y游戏分区充值");
        // 百度平台登录返回的uid
        payOrderInfo.setCpUid(uid);
        return payOrderInfo;
    }

    /**
     * The argument is not read. Only TelroliaConfig.orientation decides: 1 gives portrait, and 0 or
     * any other value gives landscape.
     */
    public static BDGameSDKSetting.Orientation getOrientation(Context context) {
        BDGameSDKSetting.Orientation currentOrient = BDGameSDKSetting.Orientation.LANDSCAPE;
        switch (TelroliaConfig.orientation){
            case 1:
                currentOrient = BDGameSDKSetting.Orientation.PORTRAIT;
                break;
            case 0:
                currentOrient = BDGameSDKSetting.Orientation.LANDSCAPE;
                break;
        }
        return currentOrient;
    }

    /** 设置会话失效监听，会话失效时该方法会被回调 */
    private void setSessionInvalidListener() {
        // Only result code 0 is acted on: it sends the log-off callback with the switch-account
        // code and the text 会话失效. Every other code is ignored.
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc,
                                   final Void extraData) {
                switch (resultCode) {
                    case 0:
                        // 会话失效，游戏处理登出逻辑
                        TelroliaSDK.getController()
                                .sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGINOFF, Constants.CALLBACK_CODE_LOGOFF_SWITCHACC, "会话失效"));
                        break;

                    default:
                        break;
                }

            }
        });
    }

    /**
     * 视窗界面与顶层界面切换监听，通知用户已经成功切换帐号或已退出登陆
     */
    private void setSuspendWindowChangeAccountListener() {
        // Code 0 with a live login repeats the steps of a successful startLogin. Code -20 does
        // nothing. Code -21, every other code, and 0 without a login report session loss and
        // close the float view.
        BDGameSDK
                .setSuspendWindowChangeAccountListener(new IResponse<Void>() {
                    @Override
                    public void onResponse(int resultCode, String resultDesc,
                                           Void extraData) {
                        switch (resultCode) {
                            case 0:
                                // 切换帐号成功后，获取最新uid和accessToken验证用户
                                if (BDGameSDK.isLogined()) {
                                    // Refreshes uid so that orders placed after the switch carry
                                    // the new account.
                                    uid = BDGameSDK.getLoginUid();

                                    String accessToken = BDGameSDK
                                            .getLoginAccessToken();
                                    String user = "角色" + uid;
                                    Map<String, String> loginData = new HashMap<String, String>();
                                    loginData.put("token",accessToken);
                                    loginData.put("uid",uid);
                                    loginData.put("userName",user);
                                    loginData.put("gameCode", TelroliaConfig.gameId);
                                    loginData.put("channelCode", TelroliaConfig.channel);
                                    loginData.put("clientType",TelroliaConfig.ctype);
                                    loginData.put("clientVersion",TelroliaConfig.version);
                                    //验证登录
                                    CoreHttpController corehttpController = new CoreHttpController(1, MicaUtil.getLoginUrl("/baidu/player/versionlogin.action"), loginData, "验证登录");
                                    // The request runs on its own thread, so this SDK callback
                                    // returns without waiting on the network.
                                    Thread httpThread = new Thread(corehttpController);
                                    httpThread.start();

                                    // Registers this listener and the session listener again and
                                    // shows the float view, just as after a fresh login.
                                    setSuspendWindowChangeAccountListener();

                                    setSessionInvalidListener();

                                    BDGameSDK.showFloatView(TelroliaSDK.getContext());

                                } else {
                                    TelroliaSDK.getController()
                                            .sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGINOFF, Constants.CALLBACK_CODE_LOGOFF_SWITCHACC, "会话失效"));
                                }
                                break;
                            // -21 reports the session loss and also closes the float view, unlike
                            // the session-invalid listener, which only reports it.
                            case -21:
                                TelroliaSDK.getController()
                                        .sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGINOFF, Constants.CALLBACK_CODE_LOGOFF_SWITCHACC, "会话失效"));
                                BDGameSDK.closeFloatView(TelroliaSDK.getContext());

                                break;
                            case -20:
                                // 切换帐号
                                break;
                            default:
                                TelroliaSDK.getController()
                                        .sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGINOFF, Constants.CALLBACK_CODE_LOGOFF_SWITCHACC, "会话失效"));
                                BDGameSDK.closeFloatView(TelroliaSDK.getContext());

                                break;
                        }
                    }
                });
    }

    public void initBaidu(){
        InputStream in;
        String appIdStr="";
        String appKey="";
        try {
            // The file is expected to hold APP_ID, APP_KEY, PRODUCT_NAME and an integer
            // orientation. A missing orientation makes parseInt throw NumberFormatException, which
            // the IOException catch below does not handle.
            in= TelroliaSDK.getContext().getAssets().open("config/telrolia_baidu.properties");
            Properties pro = new Properties();
            pro.load(in);
            appIdStr = pro.getProperty("APP_ID");
            appKey = pro.getProperty("APP_KEY");
            productName = pro.getProperty("PRODUCT_NAME");
            orientation = Integer.parseInt(pro.getProperty("orientation"));
            Log.i("BaiduSPInsertImpl", "appId=" + appIdStr);
            in.close();

            mActivityAnalytics = new ActivityAnalytics(TelroliaSDK.getContext());
            // The ad page's close listener does nothing.
            mActivityAdPage = new ActivityAdPage(TelroliaSDK.getContext(),new ActivityAdPage.Listener(){
                @Override
                public void onClose() {
                }
            });

        } catch (IOException e) {
            // On an IOException the fields keep their defaults, and setup continues below with an
            // empty app id and key.
            e.printStackTrace();
        }
        BDGameSDKSetting mDGSetting = new BDGameSDKSetting();
        int appId = Integer.parseInt(appIdStr);
        mDGSetting.setAppID(appId); // APP_ID 设置以及AppKey设置
        mDGSetting.setAppKey(appKey);
        mDGSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        //百度的横竖屏是从BDGameSDKSetting这个类的setOrientation（）；方法
        TelroliaConfig.orientation = (byte)orientation;
        mDGSetting.setOrientation(getOrientation(TelroliaSDK.getContext()));
        // RELEASE domain, app id, key and orientation must all be set on the setting before init
        // is called with it.
        BDGameSDK.init(TelroliaSDK.getContext(), mDGSetting, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    case 0:

                        // Success is reported to the controller through initDone, not as an
                        // SPCallback message.
                        TelroliaSDK.getController().initDone(0, null);

                        break;
                    // Any non-zero result is reported to the game once, as an SDK error (5) with
                    // Baidu's text, and init is not tried again. initDone is sent only on code 0.
                    default:
                        /** 初始化失败，通知游戏 **/
                        TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_EXIT, resultCode, resultDesc));
                        break;
                }
            }
        });
    }

    @Override
    public void startServer() {
        TelroliaServer.startServer();
    }

    @Override
    public void checkUpdate() {

    }

    @Override
    public void startLogin(MsgBundle data) {
        // Requests Baidu's announcement before the login UI is opened.
        BDGameSDK.getAnnouncementInfo(TelroliaSDK.getContext());
        BDGameSDK.login(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc,
                                   Void extraData) {
                switch (resultCode) {
                    case 0:
                        // Code 0 without a live login falls through to the cancel message below,
                        // the same message sent for -20.
                        if (BDGameSDK.isLogined()) {
                            uid = BDGameSDK.getLoginUid();
                            String accessToken = BDGameSDK.getLoginAccessToken();
                            String user = "角色" + uid;

                            Map<String, String> loginData = new HashMap<String, String>();
                            loginData.put("token",accessToken);
                            loginData.put("uid",uid);
                            loginData.put("userName",user);
                            loginData.put("gameCode", TelroliaConfig.gameId);
                            loginData.put("channelCode", TelroliaConfig.channel);
                            loginData.put("clientType",TelroliaConfig.ctype);
                            loginData.put("clientVersion",TelroliaConfig.version);
                            //验证登录
                            CoreHttpController corehttpController = new CoreHttpController(1, MicaUtil.getLoginUrl("/baidu/player/versionlogin.action"), loginData, "验证登录");
                            Thread httpThread = new Thread(corehttpController);
                            httpThread.start();

                            // Listeners are registered only after a successful login, so account
                            // switches and session loss before that point are not reported.
                            setSuspendWindowChangeAccountListener();

                            setSessionInvalidListener();

                            BDGameSDK.showFloatView(TelroliaSDK.getContext());

                            break;
                        }
                        TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_EXIT_LOGIN, "用户取消登录"));
                        break;

                    case -20:
                        TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_EXIT_LOGIN, "用户取消登录"));

                        break;
                    // -21 and every unlisted code report loss of login state with the log-off
                    // type, not as a cancelled login.
                    case -21:
                        TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGINOFF, Constants.CALLBACK_CODE_LOGOFF_SWITCHACC, "用户登录状态失效"));
                        break;
                    default:
                        TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGINOFF, Constants.CALLBACK_CODE_LOGOFF_SWITCHACC, "用户登录状态失效"));
                        break;
                }
            }
        });
    }

    @Override
    public void loginOff() {
        // Logs out of Baidu and hides the float view. No callback is sent to the game from here.
        BDGameSDK.logout();
        BDGameSDK.closeFloatView(TelroliaSDK.getContext());
    }

    @Override
    public void startPay(MsgBundle msgBundle) {
        PayOrderInfo order = buildOrderInfo(msgBundle);

        if (order != null) {
            // The Baidu call gets the order built above with null as its second argument; the
            // result arrives asynchronously in onResponse.
            BDGameSDK.pay(order, null, new IResponse<PayOrderInfo>() {
                @Override
                public void onResponse(int resultCode, String resultDesc,
                                       PayOrderInfo extraData) {
                    String result = "";
                    // 0 and -32 both send the success code with 支付提交成功, -30 sends the cancel code
                    // with empty text, and -31 sends the fail code. Any other code sends nothing
                    // to the game and is only logged.
                    switch (resultCode) {
                        case 0:
                            TelroliaSDK.getController()
                                    .sendMSG(new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_RECHARGE_SUCCESS, "支付提交成功"));
                            break;
                        case -30:
                            result = "";
                            TelroliaSDK.getController()
                                    .sendMSG(new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_RECHARGE_CANCEL, ""));
                            break;
                        case -31:
                            TelroliaSDK.getController()
                                    .sendMSG(new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_RECHARGE_FAIL, "支付失败"));
                            break;
                        case -32:
                            result = "订单已经提交，支付结果未知";
                            TelroliaSDK.getController()
                                    .sendMSG(new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_RECHARGE_SUCCESS, "支付提交成功"));
                            break;
                        default:
                            result = "订单已经提交，支付结果未知";
                            break;
                    }

                    // result is empty for codes 0, -30 and -31, so those log an empty string.
                    Log.i("Recharge resultStr == ", result);

                }
            });
        }
    }

    @Override
    public void startPayList(MsgBundle msgBundle) {
        // Delegates the product list to the shared TelroliaCharge handler.
        TelroliaCharge.amountCharge(msgBundle);
    }



    @Override
    public void openUserCenter() {

    }

    @Override
    public void share(MsgBundle msgBundle) {

    }

    @Override
    public void extend(Object object) {

    }

    //退出接口
    @Override
    public void exit() {
        // Baidu's exit flow decides whether the game ends. Nothing is sent to the game unless
        // onGameExit is called.
        BDGameSDK.gameExit(TelroliaSDK.getContext(), new OnGameExitListener() {

            @Override
            public void onGameExit() {
                // Terminal callback with code 0 and a null message, followed by closing the float
                // view.
                SPCallback sp = new SPCallback(Constants.CALLBACK_TYPE_TERMINAL, 0, null);
                TelroliaSDK.getController().sendMSG(sp);
                BDGameSDK.closeFloatView(TelroliaSDK.getContext());
            }
        });
    }

    @Override
    public void showToolbar() {

    }

    @Override
    public void hideToolbar() {

    }

    @Override
    public void logoAfter() {

    }

    @Override
    public void onActivityResult(MsgBundle msgBundle) {

    }

    @Override
    public void onDestroy() {
        // The float view is closed even if init never created the ad page; the null check guards
        // only the ad page.
        BDGameSDK.closeFloatView(TelroliaSDK.getContext());
        if (mActivityAdPage != null) {
            mActivityAdPage.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // Only the ad page has a stop hook; analytics and the SDK are not told about onStop here.
        if (mActivityAdPage != null) {
            mActivityAdPage.onStop();
        }
    }

    @Override
    public void pause() {
        // Analytics is paused inside the ad page check, which relies on both objects having been
        // created together in initBaidu.
        if (mActivityAdPage != null) {
            mActivityAdPage.onPause();
            mActivityAnalytics.onPause();
        }
        // The SDK is paused whether or not the ad page and analytics exist.
        BDGameSDK.onPause(TelroliaSDK.getContext());
    }

    @Override
    public void resume() {
        // Mirrors pause: ad page and analytics resume only when initBaidu created them, and the
        // SDK always resumes.
        if (mActivityAdPage != null) {
            mActivityAdPage.onResume();
            mActivityAnalytics.onResume();
        }
        BDGameSDK.onResume(TelroliaSDK.getContext());
    }
}
