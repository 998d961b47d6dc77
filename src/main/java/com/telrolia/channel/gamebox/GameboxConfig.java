/*
 * Constants shared by the game-box channel code: the command names it uses, and the `what` codes
 * and status codes that it exchanges with a message handler. Two pairs of constants share a value.
 * HANDLE_WHAT_PHONE_CODE and HANDLE_WAHT_INDULGE are both 3. HANDLE_WAHT_RELOADURL and
 * HANDLE_WHAT_UC_BINDING_PHONE differ.
 */
package com.telrolia.channel.gamebox;

public class GameboxConfig {
    public static final String CMD_WHAT_LOGIN = "login";//账号密码登录
    public static final String CMD_WHAT_QUICK_LOGIN = "quickLogin";//快速登录
    public static final String CMD_WHAT_REGISTER = "register";//游戏盒子注册：账号密码登录
    public static final String CMD_WHAT_CHANGE_AREA = "changeArea";


    /**
     * Unlike the small handler codes below, this is a five-digit status number.
     */
    public static final int HANDLE_WHAT_SUCCESS = 10000;
    public static final int HANDLE_WHAT_PHONE_CODE = 3;
    public static final int HANDLE_WHAT_UC_BINDING_PHONE = 4;
    public static final int HANDLE_WHAT_EMAIL_CODE = 5;
    public static final int HANDLE_WHAT_UC_BINDING_EMAIL = 6;
    public static final int HANDLE_WHAT_UC_CERTIFICATION = 7;
    /**
     * JsBridge posts this as an empty message to WebActivity.handler before it reports most page
     * results.
     */
    public static final int HANDLE_WAHT_FINISHACT = 1;
    /**
     * JsBridge uses this `what` code for a reload message whose obj carries the page URL and whose
     * arg1 carries a page number.
     */
    public static final int HANDLE_WAHT_RELOADURL = 2;
    /**
     * This has the same value as HANDLE_WHAT_PHONE_CODE, so a receiver that compares only `what`
     * cannot tell the two apart.
     */
    public static final int HANDLE_WAHT_INDULGE = 3;
    public static final int HANDLE_WHAT_20106 = 20106;
    public static final int HANDLE_WHAT_20203 = 20203;
    public static final int HANDLE_WHAT_20218 = 20218;

}
