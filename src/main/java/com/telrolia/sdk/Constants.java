/*
 * Holds the shared constants of the SDK: the three notification names, an enum of float-tool
 * positions, request and bundle key strings, query-string separators, numeric result and
 * callback-type codes, and relative endpoint paths. The class has only static final fields and one
 * enum, so callers read the values directly. Many codes share a number, such as 0 for every
 * success code and -1 for both CALLBACK_CODE_FAIL and CALLBACK_CODE_LOGIN_FAIL. A result code
 * therefore means something only together with the callback type or the call that reported it.
 */
package com.telrolia.sdk;

public class Constants {
    public static final String                 Telrolia_ServerList_Notification                     =                     "Telrolia_Start_Server";
    public static final String                 Telrolia_UserCenter_Notification                     =                     "Telrolia_Start_UserCenter";
    public static final String                 Telrolia_PayList_Notification                     =                     "Telrolia_Start_Paylist";

    /**
     * Declared order fixes each constant's ordinal, from 0 for CATSFloatToolLocation_RANDOM to 6
     * for CATSFloatToolLocation_RIGHTANDBOTTOM, so inserting or reordering a constant changes the
     * ordinal of every later one.
     */
    public enum CATSFloatToolLocation{
        CATSFloatToolLocation_RANDOM,
        CATSFloatToolLocation_LEFTANDTOP,
        CATSFloatToolLocation_LEFTANDMIDDLE,
        CATSFloatToolLocation_LEFTANDBOTTOM,
        CATSFloatToolLocation_RIGHTANDTOP,
        CATSFloatToolLocation_RIGHTANDMIDDLE,
        CATSFloatToolLocation_RIGHTANDBOTTOM
    }
    /**
     * Key strings are compared as exact, case-sensitive text, so changing a value breaks any
     * reader or server that still expects the old spelling.
     */
    public static final String PARAM_NOTIFY="notification";
    public static final String NOTIFY_URL="notifyUrl";
    public static final String ORDER="order";

    public final static String CALLBACK = "callback";

    public static final int VALUE_PAGE_SIZE = 50;
    public static final String PARAM_CMD="cmd";
    public static final String PARAM_SESSION_ID="sessionId";
    public static final String PARAM_BULLETIN_ID="bulletinId";
    public static final String PARAM_PAGE_SIZE="pageSize";
    public static final String PARAM_GAME_CODE="gameCode";
    public static final String PROPSID="propsId";
    public static final String AMOUNT="amount";
    public static final String ROLE_ID="roleId";
    public static final String PARAM_SHARE_URL="shareUrl";
    public static final String PARAM_SHARE_TEXT="shareText";
    public static final String PARAM_SHARE_IMAGE_PATH="shareImagePath";
    public static final String PARAM_ACTIVE_URL="activeUrl";
    public static final String PARAM_UPDATE_URL="updateUrl";

    /**
     * Joined in order, these give a query such as ?cmd=list&pageSize=50: SIGN_ASK once before the
     * first pair, SIGN_EQUAL inside each pair and SIGN_AND between pairs.
     */
    public static final String SIGN_ASK="?";
    public static final String SIGN_EQUAL="=";
    public static final String SIGN_AND="&";
    /**
     * The HTTP success code is 10000, unlike the callback success code of 0, so a server reply and
     * a callback result must not be checked against the same constant.
     */
    public static final int HTTP_LINK_CODE_SUCCESS=10000;
    /**
     * Success is 0 for init, login, recharge, server, register and logoff alike, while failures
     * are spread over negative numbers, so a plain code > 0 or code == 0 test cannot tell which
     * operation it came from.
     */
    public static final int CALLBACK_CODE_SUCCESS=0;
    public static final int CALLBACK_CODE_FAIL=-1;
    public static final int CALLBACK_CODE_LOGIN_FAIL=-1;
    public static final int CALLBACK_CODE_LOGIN_SUCCESS=0;
    public static final int CALLBACK_CODE_RECHARGE_SUCCESS=0;
    public static final int CALLBACK_CODE_RECHARGE_FAIL=-2;
    public static final int CALLBACK_CODE_RECHARGE_PASSFAIL=-5;
    public static final int CALLBACK_CODE_SERVER_FAIL=-3;
    public static final int CALLBACK_CODE_SERVER_SUCCESS=0;
    public static final int CALLBACK_CODE_REGIST_FAIL=-4;
    public static final int CALLBACK_CODE_REGIST_SUCCESS=0;
    public static final int CALLBACK_CODE_RECHARGE_CANCEL=-21;
    /**
     * This is the only positive result code here (20), so a check for success by code >= 0 would
     * also accept it.
     */
    public static final int CALLBACK_CODE_RECHARGE_INTALL_SUCCESS=20;
    public static final int CALLBACK_CODE_RECHARGE_INTALL_FAIL=-22;


    public static final int CALLBACK_CODE_INIT_SUCCESS=0;
    public static final int CALLBACK_CODE_INIT_FAILURE=-300;
    public static final int CALLBACK_CODE_LOGOFF_SUCCESS=0;
    public static final int CALLBACK_CODE_LOGOFF_FAILURE=-200;
    public static final int CALLBACK_CODE_LOGOFF_SWITCHACC = -201;
    /**
     * The login and server bundle keys are read and written as exact strings, so they must match
     * the other side character for character.
     */
    public static final String BUNDLEKEY_CALLBACK_LOGIN_TOKEN="token";
    public static final String BUNDLEKEY_CALLBACK_LOGIN_UNM="unm";
    public static final String BUNDLEKEY_CALLBACK_LOGIN_PWD="pwd";
    public static final String BUNDLEKEY_CALLBACK_LOGIN_UID="uid";
    public static final String BUNDLEKEY_CALLBACK_LOGIN_SID="sid";
    public static final String BUNDLEKEY_CALLBACK_LOGIN_PLAYER_GRADE = "playerGrade";
    public static final String BUNDLEKEY_CALLBACK_LOGIN_GRADE="grade";
    public static final String BUNDLEKEY_CALLBACK_SERVER_ID = "targetId";
    public static final String BUNDLEKEY_CALLBACK_SERVER_KEY = "targetKey";
    public static final String BUNDLEKEY_CALLBACK_SERVER_NAME = "targetName";
    public static final String BUNDLEKEY_CALLBACK_SERVER_STATUS = "targetState";
    public static final String BUNDLEKEY_CALLBACK_SERVER_URL = "targetURL";
    public static final String BUNDLEKEY_CALLBACK_SERVER_SVERSION = "targetVersion";
    public static final String BUNDLEKEY_CALLBACK_SERVER_RESOURCE = "resourceURL";
    public static final String BUNDLEKEY_CALLBACK_SERVER_CTYPE = "clientType";
    public static final String BUNDLEKEY_CALLBACK_SERVER_MCVERSION = "miniCleintVersion";
    public static final String BUNDLEKEY_CALLBACK_SERVER_LCVERSION = "lowestClientVersion";
    public static final String BUNDLEKEY_CALLBACK_SERVER_CUPDATEURL = "clientUpdateURL";
    /**
     * BUNDLEKEY_RECHARGE_PASSAGE_AMOUNT and BUNDLEKEY_RECHARGE_PASSAGE_ORDER hold the same text as
     * AMOUNT and ORDER above, so either constant reads the same bundle or map entry.
     */
    public static final String BUNDLEKEY_RECHARGE_PASSAGE_MODE = "mode";
    public static final String BUNDLEKEY_RECHARGE_PASSAGE_MODENAME = "modename";
    public static final String BUNDLEKEY_RECHARGE_PASSAGE_MODEDEC = "modedec";
    public static final String BUNDLEKEY_RECHARGE_PASSAGE_MODEPARAM = "modeparam";
    public static final String BUNDLEKEY_RECHARGE_PASSAGE_MERID = "merchantid";
    public static final String BUNDLEKEY_RECHARGE_PASSAGE_MERDEC = "merchantdec";
    public static final String BUNDLEKEY_RECHARGE_PASSAGE_MERPARAM = "merchantparam";
    public static final String BUNDLEKEY_RECHARGE_PASSAGE_AMOUNT = "amount";
    public static final String BUNDLEKEY_RECHARGE_PASSAGE_ORDER = "order";

    /**
     * CALLBACK_CODE_EXIT_CLOSEWIN and CALLBACK_CODE_LOGOFF_SUCCESS_NONSTARTSDK are both -100, so
     * that value can only be told apart by the callback type it comes with.
     */
    public final static int CALLBACK_CODE_EXIT_BADURL=-114;
    public final static int CALLBACK_CODE_EXIT_BADURL_LOGIN=-115;
    public final static int CALLBACK_CODE_EXIT_BADURL_SERVER=-116;
    public final static int CALLBACK_CODE_EXIT_BADURL_RECHARGE=-117;
    public final static int CALLBACK_CODE_EXIT_BADURL_USERCENTER=-118;
    public final static int CALLBACK_CODE_EXIT_CLOSEWIN=-100;
    public final static int CALLBACK_CODE_LOGOFF_SUCCESS_NONSTARTSDK=-100;
    public final static int CALLBACK_CODE_EXIT_LOGIN=-111;
    public final static int CALLBACK_CODE_EXIT_OBJECTERROR=-101;
    public final static int CALLBACK_CODE_EXIT_RECHARGE=-113;
    public final static int CALLBACK_CODE_EXIT_SERVER=-112;
    public final static int CALLBACK_CODE_EXIT_STARTERROR=-102;
    public final static int CALLBACK_CODE_EXIT_USERCENTER=-119;
    public final static int CALLBACK_CODE_EXIT_OTHER=-1000;
    public final static int CALLBACK_CODE_NETWORK_ERROR=-1001;
    /**
     * The callback type numbers are distinct and run from 0 to 22 with no 20, so a switch over
     * them needs one case per constant rather than a range.
     */
    public static final int CALLBACK_TYPE_COMM = 0;
    public static final int CALLBACK_TYPE_LOGIN = 1;
    public static final int CALLBACK_TYPE_RECHARGE = 2;

    public static final int CALLBACK_TYPE_RECHARGE_PASSAGE = 3;
    public static final int CALLBACK_TYPE_SERVER = 4;
    public static final int CALLBACK_TYPE_EXIT = 5;
    public static final int CALLBACK_TYPE_REGIST = 6;
    public static final int CALLBACK_TYPE_CHECKUPDATE=7;
    public static final int CALLBACK_TYPE_LOGINOFF = 8;
    public static final int CALLBACK_TYPE_PAUSE = 9;
    public static final int CALLBACK_TYPE_RESUME = 10;
    public static final int CALLBACK_TYPE_TERMINAL = 11;
    public static final int CALLBACK_TYPE_INIT = 12;
    public static final int CALLBACK_TYPE_OPENURL = 13;
    public static final int CALLBACK_TYPE_OPENUSERCENTER = 14;


    public static final int CALLBACK_TYPE_ONACTIVITYRESULT = 15;
    public static final int CALLBACK_TYPE_EXTEND = 16;
    public static final int CALLBACK_TYPE_SHARE = 17;
    public static final int CALLBACK_TYPE_ONSTOP = 18;
    public static final int CALLBACK_TYPE_ONSTART = 19;
    public static final int CALLBACK_TYPE_ONRESTART = 21 ;
    public static final int CALLBACK_TYPE_ONDESTROY =  22;

    /**
     * These values 1 to 6 reuse numbers that are also callback types, such as 1 for both
     * CORECONTROLL_LOGIN and CALLBACK_TYPE_LOGIN, so they are only meaningful within their own
     * group.
     */
    public static final int CORECONTROLL_LOGIN = 1;
    public static final int CORECONTROLL_REGISTER = 2;
    public static final int CORECONTROLL_APPSTORE_RECHARGE = 3;
    public static final int CORECONTROLL_VALIDATE = 4;
    public static final int CORECONTROLL_VALIDATE_GETEMAIL = 5;
    public static final int CORECONTROLL_ACTIVITY = 6;



    public static final String REQUEST_CODE = "requestCode";
    public static final String RESULT_CODE = "resultCode";

    /**
     * RETURN_DATA and DATA both hold "data", so either one reads the same field of a reply.
     */
    public static final String RETURN_CODE = "code";
    public static final String RETURN_MESSAGE = "message";
    public static final String RETURN_DATA = "data";
    public static final String RETURN_LIST = "list";

    public static final String AREANAME = "areaName";
    public static final String AREAKEY = "areaKey";
    public static final String DATA = "data";

    public static final String PRODUCT_NAME = "productName";
    /**
     * These paths start with "/" and carry no host, so they must be appended to a base address
     * that does not end in a slash. Otherwise the result contains a double slash.
     */
    public static final String BULLETIN_URI = "/operation/bulletin/list.action";
    public static final String BULLETIN_READ_URI = "/operation/bulletin/read.action";
    public static final String AREA_URI = "/operation/area/list.action";
    public static final String AREA_TYPE_URI = "/operation/area/type.action";
}
