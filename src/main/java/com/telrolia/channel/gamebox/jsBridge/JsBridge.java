/*
 * Receives JSON notifications from the page in the game-box WebView and turns them into SDK
 * results. `notify` is the single script-facing entry for typed messages, and `setRechargeResult`
 * is a second script-facing entry that takes two plain strings. Each handler reads optional fields
 * with defaults. It then posts to the static WebActivity.handler, either to close the page
 * (HANDLE_WAHT_FINISHACT) or to reload a URL (HANDLE_WAHT_RELOADURL). Some handlers also store the
 * account through GameboxAcc and the User setters. Most handlers end by passing an SPCallback to
 * TelroliaSDK.getController().sendMSG.
 */
package com.telrolia.channel.gamebox.jsBridge;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.telrolia.channel.gamebox.GameBoxSPInsertImpl;
import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.channel.gamebox.view.WebActivity;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaAccount;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.UI.floatToolkit.FloatToolkit;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private static final String LOGTAG = "JsBridge";

    /**
     * 处理h5通过bridge发来的通知，按type分发
     */
    @JavascriptInterface
    public void notify(String notify) {
        // Only JSON parsing errors are caught here. A malformed payload is printed and dropped,
        // and no callback is sent.
        try {
            JSONObject jsonObj = new JSONObject(notify);
            // optString returns an empty string when "type" is absent, so this log line runs even
            // for payloads that are then ignored.
            Log.i(LOGTAG, ",quartz回调:" + jsonObj.optString("type"));
            // Type matching ignores case, so "Login" and "login" take the same branch. A payload
            // with no type, or with an unlisted type, does nothing.
            if (jsonObj.has("type")) {
                String type = jsonObj.getString("type");
                if ("exit".equalsIgnoreCase(type)) {
                    exit(jsonObj);
                } else if ("updateAcc".equalsIgnoreCase(type)) {
                    updateAcc(jsonObj);
                } else if ("login".equalsIgnoreCase(type)) {
                    setLoginResult(jsonObj);
                } else if ("rechargePassage".equalsIgnoreCase(type)) {
                    setPassageRecharge(jsonObj);
                } else if ("server".equalsIgnoreCase(type)) {
                    setServerlistResult(jsonObj);
                } else if ("quickLogin".equalsIgnoreCase(type)) {
                    quickLogin(jsonObj);
                } else if ("loginReload".equalsIgnoreCase(type)) {
                    loginReload(jsonObj);
                } else if ("openWin".equalsIgnoreCase(type)) {
                    openWin(jsonObj);
                } else if ("bindAccount".equalsIgnoreCase(type)) {
                    bindAccount(jsonObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the notification, roleId and order fields, each defaulting to an empty string. It then
     * closes the page and hands the three values to TelroliaAccount.bind in a Bundle. No
     * SPCallback is sent from here.
     */
    private void bindAccount(JSONObject jsonObj) {
        String notification = "";
        String roleId = "";
        String order = "";
        try {
            if (jsonObj != null && jsonObj.has("notification")) {
                notification = jsonObj.getString("notification");
            }
            if (jsonObj != null && jsonObj.has("roleId")) {
                roleId = jsonObj.getString("roleId");
            }
            if (jsonObj != null && jsonObj.has("order")) {
                order = jsonObj.getString("order");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // sendEmptyMessage only queues the close request on the handler, so the bind call below
        // runs without waiting for the page to close.
        WebActivity.handler.sendEmptyMessage(GameboxConfig.HANDLE_WAHT_FINISHACT);
        Bundle bundle = new Bundle();
        bundle.putString("notification", notification);
        bundle.putString("roleId", roleId);
        bundle.putString("order", order);
        TelroliaAccount.bind(bundle);
    }

    /**
     * 打开新的页面
     */
    public void openWin(JSONObject jsonObj) {
        // If "url" is missing, the url stays empty and the blank check below stops any window from
        // opening.
        String url = "";
        try {
            if (jsonObj != null && jsonObj.has("url")) {
                url = jsonObj.getString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!Validator.isBlank(url))
            TelroliaSDK.getController().openWindow(url);
    }

    /**
     * 登录结果
     */
    public void setLoginResult(JSONObject jsonObj) {
        // Every field starts at a default, so a missing key keeps its default. If "code" is
        // absent, the code stays empty and the failure branch is taken.
        String code = "";
        String msg = "";
        String username = "";
        String sid = "";
        String token = "";
        String pwd = "";
        String guest = "0";
        String uid = "";
        int grade = 0;//用户激活等级
        int playerGrade = 0;//游戏等级
        // The keys are read in order. If one read throws, for example getInt on a non-numeric
        // "grade", the keys after it keep their defaults, and processing still goes on below.
        try {
            if (jsonObj != null && jsonObj.has("code")) {
                code = jsonObj.getString("code");
            }
            if (jsonObj != null && jsonObj.has("msg")) {
                msg = jsonObj.getString("msg");
            }
            if (jsonObj != null && jsonObj.has("username")) {
                username = jsonObj.getString("username");
            }
            if (jsonObj != null && jsonObj.has("sid")) {
                sid = jsonObj.getString("sid");
            }
            if (jsonObj != null && jsonObj.has("token")) {
                token = jsonObj.getString("token");
            }
            if (jsonObj != null && jsonObj.has("pwd")) {
                pwd = jsonObj.getString("pwd");
            }
            if (jsonObj != null && jsonObj.has("guest")) {
                guest = jsonObj.getString("guest");
            }
            if (jsonObj != null && jsonObj.has("uid")) {
                uid = jsonObj.getString("uid");
            }
            if (jsonObj != null && jsonObj.has("grade")) {
                grade = jsonObj.getInt("grade");
            }
            if (jsonObj != null && jsonObj.has("playerGrade")) {
                playerGrade = jsonObj.getInt("playerGrade");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The close request is queued on both the success path and the failure path.
        WebActivity.handler.sendEmptyMessage(GameboxConfig.HANDLE_WAHT_FINISHACT);

        SPCallback spCallback;
        // Only the exact string "0" counts as success. For example, a "code" of "1", "", or a
        // missing code all produce CALLBACK_CODE_LOGIN_FAIL with `msg` as its text.
        if (code.equals("0")) {
            MsgBundle callbackValue = new MsgBundle();
            // The username is passed to the callback under the key "unm", not "username".
            callbackValue.put("unm", username);
            callbackValue.put("sid", sid);
            callbackValue.put("token", token);
            callbackValue.put("grade", grade);
            callbackValue.put("uid", uid);
            callbackValue.put("playerGrade", playerGrade);
            //帐号本地保存
            GameboxAcc.setGameboxAcc(username, pwd, guest);
            spCallback = new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_LOGIN_SUCCESS, "登录成功", callbackValue);
            MBTipShowUtil.showTextDialog("登录成功");
            if (TelroliaConfig.needTool)
                FloatToolkit.createFloatView(TelroliaConfig.toolLocation, TelroliaConfig.toolLocation_x, TelroliaConfig.toolLocation_y, true);
        } else {
            // The failure callback carries only the message text and no MsgBundle.
            spCallback = new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_LOGIN_FAIL, msg);
        }
        TelroliaSDK.getController().sendMSG(spCallback);
    }

    /**
     * 快速登录
     */
    public void quickLogin(JSONObject jsonObj) {
        // Parses login fields and server-selection fields from the same payload. On success it
        // stores the credentials, but it reports the result as a server-selection callback
        // (CALLBACK_TYPE_SERVER) rather than a login callback.
        Log.i("quickLogin", "code:" + jsonObj.optString("code"));
        String code = "";
        String msg = "";
        String username = "";
        String sid = "";
        String token = "";
        String pwd = "";
        String guest = "0";
        String uid = "";
        int grade = 0;//用户激活等级
        int playerGrade = 0;//游戏等级
        String targetId = "";
        String targetName = "";
        String targetURL = "";
        String resourceURL = "";
        String serverVersion = "";
        String miniClientVersion = "";
        String clientType = "";
        String clientUpdateURL = "";
        String targetStatus = "";
        String lowestClientVersion = "";
        String targetKey = "";
        try {
            if (jsonObj != null && jsonObj.has("code")) {
                code = jsonObj.getString("code");
            }
            if (jsonObj != null && jsonObj.has("msg")) {
                msg = jsonObj.getString("msg");
            }
            if (jsonObj != null && jsonObj.has("username")) {
                username = jsonObj.getString("username");
            }
            if (jsonObj != null && jsonObj.has("sid")) {
                sid = jsonObj.getString("sid");
            }
            if (jsonObj != null && jsonObj.has("token")) {
                token = jsonObj.getString("token");
            }
            if (jsonObj != null && jsonObj.has("pwd")) {
                pwd = jsonObj.getString("pwd");
            }
            if (jsonObj != null && jsonObj.has("guest")) {
                guest = jsonObj.getString("guest");
            }
            if (jsonObj != null && jsonObj.has("uid")) {
                uid = jsonObj.getString("uid");
            }
            if (jsonObj != null && jsonObj.has("grade")) {
                grade = jsonObj.getInt("grade");
            }
            if (jsonObj != null && jsonObj.has("playerGrade")) {
                playerGrade = jsonObj.getInt("playerGrade");
            }
            if (jsonObj != null && jsonObj.has("targetId")) {
                targetId = jsonObj.getString("targetId");
            }
            if (jsonObj != null && jsonObj.has("targetName")) {
                targetName = jsonObj.getString("targetName");
            }
            if (jsonObj != null && jsonObj.has("targetURL")) {
                targetURL = jsonObj.getString("targetURL");
            }
            if (jsonObj != null && jsonObj.has("resourceURL")) {
                resourceURL = jsonObj.getString("resourceURL");
            }
            if (jsonObj != null && jsonObj.has("serverVersion")) {
                serverVersion = jsonObj.getString("serverVersion");
            }
            if (jsonObj != null && jsonObj.has("miniClientVersion")) {
                miniClientVersion = jsonObj.getString("miniClientVersion");
            }
            if (jsonObj != null && jsonObj.has("clientType")) {
                clientType = jsonObj.getString("clientType");
            }
            if (jsonObj != null && jsonObj.has("clientUpdateURL")) {
                clientUpdateURL = jsonObj.getString("clientUpdateURL");
            }
            if (jsonObj != null && jsonObj.has("targetStatus")) {
                targetStatus = jsonObj.getString("targetStatus");
            }
            // The JSON key "lastClientVersion" is stored in lowestClientVersion and forwarded
            // below as "lowestClientVersion".
            if (jsonObj != null && jsonObj.has("lastClientVersion")) {
                lowestClientVersion = jsonObj.getString("lastClientVersion");
            }
            if (jsonObj != null && jsonObj.has("targetKey")) {
                targetKey = jsonObj.getString("targetKey");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebActivity.handler.sendEmptyMessage(GameboxConfig.HANDLE_WAHT_FINISHACT);
        SPCallback spCallback;
        // Account state is written only when the code is "0". On failure, GameboxAcc and User are
        // left untouched.
        if ("0".equals(code)) {
            GameboxAcc.setGameboxAcc(username, pwd, guest);
            // These static User setters hold the session values that the rest of the SDK reads.
            // Missing JSON keys therefore overwrite the stored values with "" or 0.
            User.setSid(sid);
            User.setUsername(username);
            User.setUid(uid);
            User.setPwd(pwd);
            User.setToken(token);
            User.setGrade(grade);
            User.setPlayerGrade(playerGrade);
            if (TelroliaConfig.needTool)
                FloatToolkit.createFloatView(TelroliaConfig.toolLocation, TelroliaConfig.toolLocation_x, TelroliaConfig.toolLocation_y, true);
            // Several fields are renamed in the callback: serverVersion becomes "targetVersion",
            // targetStatus becomes "targetState", and miniClientVersion becomes
            // "miniCleintVersion". Receivers must use these exact keys, including that spelling.
            // The same mapping appears in setServerlistResult.
            MsgBundle callbackValue = new MsgBundle();
            callbackValue.put("targetId", targetId);
            callbackValue.put("targetName", targetName);
            callbackValue.put("targetURL", targetURL);
            callbackValue.put("resourceURL", resourceURL);
            callbackValue.put("targetVersion", serverVersion);
            callbackValue.put("miniCleintVersion", miniClientVersion);
            callbackValue.put("clientType", clientType);
            callbackValue.put("clientUpdateURL", clientUpdateURL);
            callbackValue.put("targetState", targetStatus);
            callbackValue.put("lowestClientVersion", lowestClientVersion);
            callbackValue.put("targetKey", targetKey);
            spCallback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_SERVER_SUCCESS, "区服选择成功", callbackValue);
        } else {
            spCallback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_SERVER_FAIL, msg);
        }
        TelroliaSDK.getController().sendMSG(spCallback);
    }

    /**
     * 重新登录后更新用户信息并重新加载页面
     */
    public void loginReload(JSONObject jsonObj) {
        // There is no success code here. The account and the User fields are always overwritten,
        // with "" or 0 for any key the payload lacks. Then the page is reloaded instead of closed.
        Log.i("loginReload", "notification:" + jsonObj.optString("notification"));
        String username = "";
        String sid = "";
        String token = "";
        String pwd = "";
        String guest = "0";
        String uid = "";
        int grade = 0;//用户激活等级
        int playerGrade = 0;//游戏等级
        String notification = "";
        try {
            if (jsonObj != null && jsonObj.has("username")) {
                username = jsonObj.getString("username");
            }
            if (jsonObj != null && jsonObj.has("sid")) {
                sid = jsonObj.getString("sid");
            }
            if (jsonObj != null && jsonObj.has("token")) {
                token = jsonObj.getString("token");
            }
            if (jsonObj != null && jsonObj.has("pwd")) {
                pwd = jsonObj.getString("pwd");
            }
            if (jsonObj != null && jsonObj.has("guest")) {
                guest = jsonObj.getString("guest");
            }
            if (jsonObj != null && jsonObj.has("uid")) {
                uid = jsonObj.getString("uid");
            }
            if (jsonObj != null && jsonObj.has("grade")) {
                grade = jsonObj.getInt("grade");
            }
            if (jsonObj != null && jsonObj.has("notification")) {
                notification = jsonObj.getString("notification");
            }
            if (jsonObj != null && jsonObj.has("playerGrade")) {
                playerGrade = jsonObj.getInt("playerGrade");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameboxAcc.setGameboxAcc(username, pwd, guest);
        User.setSid(sid);
        User.setUsername(username);
        User.setUid(uid);
        User.setPwd(pwd);
        User.setToken(token);
        User.setGrade(grade);
        User.setPlayerGrade(playerGrade);
        if (TelroliaConfig.needTool)
            FloatToolkit.createFloatView(TelroliaConfig.toolLocation, TelroliaConfig.toolLocation_x, TelroliaConfig.toolLocation_y, true);
        // Message.obtain hands back a message with obj null and arg1 0. When the notification
        // matches none of the three names, those defaults are what gets sent.
        Message message = Message.obtain();
        message.what = GameboxConfig.HANDLE_WAHT_RELOADURL;
        // Each notification picks the URL to load and a page number in arg1.
        // "Telrolia_Start_Paylist" gives arg1 2, with the pay-list URL when
        // TelroliaConfig.isOperated is 0 and the charge-list URL otherwise.
        // "Telrolia_Start_Server" gives the server URL with arg1 4. "Telrolia_Start_UserCenter"
        // gives the user-center URL with arg1 14.
        if (notification.equals("Telrolia_Start_Paylist")) {
            message.obj = TelroliaConfig.isOperated == 0 ? GameBoxSPInsertImpl.getPayListUrl() : GameBoxSPInsertImpl.getChargeListUrl();
            message.arg1 = 2;
        } else if (notification.equals("Telrolia_Start_Server")) {
            message.obj = GameBoxSPInsertImpl.getServerUrl();
            message.arg1 = 4;
        } else if (notification.equals("Telrolia_Start_UserCenter")) {
            message.obj = GameBoxSPInsertImpl.getUserCenterUrl();
            message.arg1 = 14;
        }
        WebActivity.handler.sendMessage(message);
    }

    /**
     * 充值结果
     */
    @JavascriptInterface
    public void setRechargeResult(String result, String msg) {
        // Page script calls this directly with two strings instead of going through `notify`. The
        // page close is queued before the result is reported.
        WebActivity.handler.sendEmptyMessage(GameboxConfig.HANDLE_WAHT_FINISHACT);
        SPCallback spCallback;
        // A result of "0" reports success with a fixed text and ignores `msg`. Any other value
        // reports failure with `msg`. Neither case carries a MsgBundle.
        if (result.equals("0")) {
            spCallback = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_RECHARGE_SUCCESS, "提交成功");
        } else {
            spCallback = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_RECHARGE_FAIL, msg);
        }
        TelroliaSDK.getController().sendMSG(spCallback);
    }

    /**
     * 区服选择返回结果
     */
    public void setServerlistResult(JSONObject jsonObj) {
        // This does the same field parsing and callback building as quickLogin's server part, but
        // it never touches GameboxAcc or User.
        String code = "";
        String msg = "";
        String targetId = "";
        String targetName = "";
        String targetURL = "";
        String resourceURL = "";
        String serverVersion = "";
        String miniClientVersion = "";
        String clientType = "";
        String clientUpdateURL = "";
        String targetStatus = "";
        String lowestClientVersion = "";
        String targetKey = "";
        try {
            if (jsonObj != null && jsonObj.has("code")) {
                code = jsonObj.getString("code");
            }
            if (jsonObj != null && jsonObj.has("msg")) {
                msg = jsonObj.getString("msg");
            }
            if (jsonObj != null && jsonObj.has("targetId")) {
                targetId = jsonObj.getString("targetId");
            }
            if (jsonObj != null && jsonObj.has("targetName")) {
                targetName = jsonObj.getString("targetName");
            }
            if (jsonObj != null && jsonObj.has("targetURL")) {
                targetURL = jsonObj.getString("targetURL");
            }
            if (jsonObj != null && jsonObj.has("resourceURL")) {
                resourceURL = jsonObj.getString("resourceURL");
            }
            if (jsonObj != null && jsonObj.has("serverVersion")) {
                serverVersion = jsonObj.getString("serverVersion");
            }
            if (jsonObj != null && jsonObj.has("miniClientVersion")) {
                miniClientVersion = jsonObj.getString("miniClientVersion");
            }
            if (jsonObj != null && jsonObj.has("clientType")) {
                clientType = jsonObj.getString("clientType");
            }
            if (jsonObj != null && jsonObj.has("clientUpdateURL")) {
                clientUpdateURL = jsonObj.getString("clientUpdateURL");
            }
            if (jsonObj != null && jsonObj.has("targetStatus")) {
                targetStatus = jsonObj.getString("targetStatus");
            }
            if (jsonObj != null && jsonObj.has("lastClientVersion")) {
                lowestClientVersion = jsonObj.getString("lastClientVersion");
            }
            if (jsonObj != null && jsonObj.has("targetKey")) {
                targetKey = jsonObj.getString("targetKey");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebActivity.handler.sendEmptyMessage(GameboxConfig.HANDLE_WAHT_FINISHACT);
        SPCallback spCallback;
        // A missing code stays "" and therefore produces CALLBACK_CODE_SERVER_FAIL.
        if ("0".equals(code)) {
            MsgBundle callbackValue = new MsgBundle();
            callbackValue.put("targetId", targetId);
            callbackValue.put("targetName", targetName);
            callbackValue.put("targetURL", targetURL);
            callbackValue.put("resourceURL", resourceURL);
            callbackValue.put("targetVersion", serverVersion);
            callbackValue.put("miniCleintVersion", miniClientVersion);
            callbackValue.put("clientType", clientType);
            callbackValue.put("clientUpdateURL", clientUpdateURL);
            callbackValue.put("targetState", targetStatus);
            callbackValue.put("lowestClientVersion", lowestClientVersion);
            callbackValue.put("targetKey", targetKey);
            spCallback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_SERVER_SUCCESS, "区服选择成功", callbackValue);
        } else {
            spCallback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_SERVER_FAIL, msg);
        }
        TelroliaSDK.getController().sendMSG(spCallback);
    }

    /**
     * 退出游戏盒子操作
     */
    public void exit(JSONObject jsonObj) {
        // The code defaults to "0" here, not "". A payload without "code" therefore reports
        // callback type 5 with code 0.
        String code = "0";
        String msg = "";
        try {
            if (jsonObj != null && jsonObj.has("code")) {
                code = jsonObj.getString("code");
            }
            if (jsonObj != null && jsonObj.has("msg")) {
                msg = jsonObj.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The close request is queued before the code is parsed, so the page closes even if
        // parsing fails below.
        WebActivity.handler.sendEmptyMessage(GameboxConfig.HANDLE_WAHT_FINISHACT);
        SPCallback exitResult;
        // This maps exit codes to callback types. -111 gives type 1, -112 gives type 4, -113 gives
        // type 2, and any other integer gives 5. For example, a code of "-112" yields
        // SPCallback(4, -112, msg).
        int type = 5;
        // A code that is not an integer makes Integer.parseInt throw NumberFormatException.
        // Neither this method nor `notify` catches it, so no callback is sent.
        if (Integer.parseInt(code) == -111) {
            type = 1;
        } else if (Integer.parseInt(code) == -112) {
            type = 4;
        } else if (Integer.parseInt(code) == -113) {
            type = 2;
        }
        // The parsed code is also passed as the callback's status code, so receivers see the raw
        // -111, -112, -113 or other value.
        exitResult = new SPCallback(type, Integer.parseInt(code), msg);
        TelroliaSDK.getController().sendMSG(exitResult);
    }

    /**
     * quartz充值结果bridge回传
     */
    public void setPassageRecharge(JSONObject jsonObj) {
        // Forwards the payment channel that the page chose. There is no result code to check:
        // every call reports CALLBACK_CODE_RECHARGE_SUCCESS under CALLBACK_TYPE_RECHARGE_PASSAGE
        // with an empty message.
        Log.i(LOGTAG, "setPassageRecharge充值通道回传");
        String orderid = "";//订单号
        String mode = "";//充值方式
        String amount = "";//充值金额
        String modename = "";//充值通道名称
        String modeparam = "";//充值通道参数
        String modedec = "";//充值通道描述
        String merchantid = "";//充值商家id
        String merchantparam = "";//充值商家参数
        String merchantdec = "";//充值商家描述
        try {
            // The JSON key "order" fills orderid and "passage" fills mode. The mixed-case keys
            // such as "modeName" are forwarded below under all-lowercase names.
            if (jsonObj != null && jsonObj.has("order")) {
                orderid = jsonObj.getString("order");
            }
            if (jsonObj != null && jsonObj.has("passage")) {
                mode = jsonObj.getString("passage");
            }
            if (jsonObj != null && jsonObj.has("amount")) {
                amount = jsonObj.getString("amount");
            }
            if (jsonObj != null && jsonObj.has("modeName")) {
                modename = jsonObj.getString("modeName");
            }
            if (jsonObj != null && jsonObj.has("modeParam")) {
                modeparam = jsonObj.getString("modeParam");
            }
            if (jsonObj != null && jsonObj.has("modeDec")) {
                modedec = jsonObj.getString("modeDec");
            }
            if (jsonObj != null && jsonObj.has("merchantId")) {
                merchantid = jsonObj.getString("merchantId");
            }
            if (jsonObj != null && jsonObj.has("merchantParam")) {
                merchantparam = jsonObj.getString("merchantParam");
            }
            if (jsonObj != null && jsonObj.has("merchantDec")) {
                merchantdec = jsonObj.getString("merchantDec");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebActivity.handler.sendEmptyMessage(GameboxConfig.HANDLE_WAHT_FINISHACT);
        MsgBundle callbackValue = new MsgBundle();
        callbackValue.put("mode", mode);//充值方式
        callbackValue.put("order", orderid);
        callbackValue.put("amount", amount);
        callbackValue.put("modename", modename);
        callbackValue.put("modeparam", modeparam);
        callbackValue.put("modedec", modedec);
        callbackValue.put("merchantid", merchantid);
        callbackValue.put("merchantparam", merchantparam);
        callbackValue.put("merchantdec", merchantdec);
        // This logs the whole payload, including every parameter field.
        Log.i(LOGTAG, "setPassageRecharge" + jsonObj);
        SPCallback rechargeResult = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE_PASSAGE, Constants.CALLBACK_CODE_RECHARGE_SUCCESS, "", callbackValue);
        TelroliaSDK.getController().sendMSG(rechargeResult);
    }

    /**
     * 更新游戏盒子切换账号
     */
    public void updateAcc(JSONObject jsonObj) {
        // Switches the saved account and reloads the page. Unlike loginReload, it reads the name
        // from "account", writes only GameboxAcc and not the User fields, and sends no SPCallback.
        String account = "";
        String pwd = "";
        String guest = "0";
        String notification = "";
        try {
            if (jsonObj != null && jsonObj.has("account")) {
                account = jsonObj.getString("account");
            }
            if (jsonObj != null && jsonObj.has("pwd")) {
                pwd = jsonObj.getString("pwd");
            }
            if (jsonObj != null && jsonObj.has("guest")) {
                guest = jsonObj.getString("guest");
            }
            if (jsonObj != null && jsonObj.has("notification")) {
                notification = jsonObj.getString("notification");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameboxAcc.setGameboxAcc(account, pwd, guest);
        // The URL choice and the arg1 values match loginReload. An unmatched notification still
        // sends the reload message, with obj null and arg1 0.
        Message message = Message.obtain();
        message.what = GameboxConfig.HANDLE_WAHT_RELOADURL;
        if (notification.equals("Telrolia_Start_Paylist")) {
            message.obj = TelroliaConfig.isOperated == 0 ? GameBoxSPInsertImpl.getPayListUrl() : GameBoxSPInsertImpl.getChargeListUrl();
            message.arg1 = 2;
        } else if (notification.equals("Telrolia_Start_Server")) {
            message.obj = GameBoxSPInsertImpl.getServerUrl();
            message.arg1 = 4;
        } else if (notification.equals("Telrolia_Start_UserCenter")) {
            message.obj = GameBoxSPInsertImpl.getUserCenterUrl();
            message.arg1 = 14;
        }
        WebActivity.handler.sendMessage(message);
    }

}
