/*
 * Receives the SDK's callbacks and relays each one to Lua as a global function call taking one
 * JSON string. Each callback builds that string on the calling thread, then posts a Runnable via
 * AppActivity.s_instance.runOnGLThread, so the Lua call runs on the Cocos2d-x GL thread;
 * s_instance must therefore be set before any callback arrives. The Lua side must define every
 * function name used here. serverDone and checkUpdate share callLua, which merges an optional
 * parameter bundle with the code and message.
 */
package org.cocos2dx.lua;

import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.cpInteger.api.CPIntegrAPI;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class SDK139G_CPIntegrImpl implements CPIntegrAPI {

    /**
     * Set on the GL thread when the init callback is relayed, not when initDone is entered.
     */
    public static boolean isinitDone = false;

    @Override
    public void initDone(int code, String msg) {
        // Local Runnable whose fields are filled before posting; run() passes only initInfo to
        // SDK_InitDone.
        class initDoneThread implements Runnable {
            public String initInfo = "";
            public String initDoneInfo = "";

            @Override
            public void run() {

                isinitDone = true;
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDK_InitDone", initInfo);

            }

        }
        initDoneThread initDone = new initDoneThread();

        // If a put throws, the error is printed and the JSON keeps whatever keys were added before
        // it.
        JSONObject initInfo = new JSONObject();
        try {
            initInfo.put("url", AppActivity.BaseUrl);
            initInfo.put("gamecode", AppActivity.GameCode);
            initInfo.put("cpcode", AppActivity.BusinessCpCode);
            initInfo.put("channelid", TelroliaConfig.channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initDone.initInfo = initInfo.toString();

        JSONObject initDoneInfo = new JSONObject();
        try {
            initDoneInfo.put("code", code);
            initDoneInfo.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initDone.initDoneInfo = initDoneInfo.toString();

        // Posted so the Lua bridge is called on the GL thread rather than on the SDK's thread.
        AppActivity.s_instance.runOnGLThread(initDone);

    }

    @Override
    public void exit(int code, String msg) {
        // Only code 0 reaches Lua, as AppExit with an empty string; other codes are dropped.
        if (code == 0) {
            AppActivity.s_instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("AppExit", "");
                }
            });
        }
    }

    @Override
    public void loginDone(int code, String msg) {
        class loginDoneThread implements Runnable {
            public String data = "";
            /**
             * Shadows the method's code parameter; the value is copied in below before posting.
             */
            public int code = -1;

            @Override
            public void run() {

                // Codes other than 0, -1 and -111 match no case, so no Lua function is called.
                switch (code) {
                    case 0:
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDK_139G_LoginSuccess", data);
                        break;
                    case -1:
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDK_139G_LoginFail", data);
                        break;
                    case -111:
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDK_139G_LoginCancel", data);
                        break;
                }

            }
        }
        loginDoneThread loginDone = new loginDoneThread();

        loginDone.code = code;
        // The payload depends on the code: 0 gives sid and uid from User, -1 gives the message,
        // and -111 gives an empty string. For example, loginDone(-111, "x") calls
        // SDK_139G_LoginCancel with "".
        switch (code) {
            case 0:

                JSONObject loginInfo = new JSONObject();
                try {
                    loginInfo.put("sid", User.sid);
                    loginInfo.put("uid", User.uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginDone.data = loginInfo.toString();

                break;
            case -1:
                JSONObject errorInfo = new JSONObject();
                try {
                    errorInfo.put("message", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginDone.data = errorInfo.toString();
                break;
            case -111:
                loginDone.data = "";
                break;
        }
        AppActivity.s_instance.runOnGLThread(loginDone);

    }

    @Override
    public void rechargeDone(int code, String msg) {
        class rechargeDoneThread implements Runnable {
            public String data = "";

            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDK_139G_RechargeDone", data);
            }

        }
        rechargeDoneThread rechargeDone = new rechargeDoneThread();

        JSONObject rechargeInfo = new JSONObject();
        try {
            rechargeInfo.put("code", code);
            rechargeInfo.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rechargeDone.data = rechargeInfo.toString();

        AppActivity.s_instance.runOnGLThread(rechargeDone);
    }

    @Override
    public void loginOff(int code, String msg) {
        class loginOffThread implements Runnable {
            public String data = "";

            @Override
            public void run() {

                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDK_139G_LoginOff", data);

            }

        }
        loginOffThread loginOff = new loginOffThread();

        // Only the code is sent; msg is not forwarded.
        JSONObject loginOffInfo = new JSONObject();
        try {
            loginOffInfo.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loginOff.data = loginOffInfo.toString();

        AppActivity.s_instance.runOnGLThread(loginOff);

    }

    @Override
    public void error(int code, String msg) {
        class errorThread implements Runnable {
            public String errorMessage = "";

            @Override
            public void run() {

                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDK_139G_SDKError", errorMessage);

            }

        }
        errorThread error = new errorThread();
        // Only the message is sent; the code is not included.
        JSONObject errorInfo = new JSONObject();
        try {
            errorInfo.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        error.errorMessage = errorInfo.toString();

        AppActivity.s_instance.runOnGLThread(error);

    }

    @Override
    public void serverDone(int code, String msg, MsgBundle param) {
        // On success, sid and uid are written into the caller's own bundle, so it keeps these keys
        // after the call.
        if (code == 0) {
            param.put("sid", User.sid);
            param.put("uid", User.uid);
        }
        callLua("SDK_139G_ServerDone", code, msg, param);
    }

    @Override
    public void checkUpdate(int code, String msg, MsgBundle param) {
        callLua("SDK_139G_CheckUpdate", code, msg, param);
    }

    /**
     * Copies bundle entries first, then code and message, so those two overwrite same-named bundle
     * keys. For example, a bundle holding code 5 passed with code 0 sends "code":0. A null bundle
     * yields only code and message.
     */
    private void callLua(final String function, int code, String msg, MsgBundle param) {
        final JSONObject info = new JSONObject();
        try {
            if (param != null) {
                for (Map.Entry<String, Object> entry : param.getMap().entrySet()) {
                    info.put(entry.getKey(), entry.getValue());
                }
            }
            info.put("code", code);
            info.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppActivity.s_instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The JSON text is produced here on the GL thread, from the object filled in
                // before posting.
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, info.toString());
            }
        });
    }
}
