/*
 * Works against the grit server set in TelroliaConfig.grit. The builders assemble query URLs from
 * config and User values. getThirdOrder, getOrder and queryChargeHistory issue blocking GETs
 * through HttpUtil, and the analyze methods turn replies into the String arrays that
 * CoreHttpController.controll reads. Prices come in as yuan strings and go out as integer fen. In
 * the URLs built here, values are appended as given, and only the login token is URL-encoded.
 * getOrder also reports its own failures by posting a toast and an SPCallback on the UI thread.
 */
package com.telrolia.sdk.pipe.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.http.HttpUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds grit server URLs from TelroliaConfig and parses replies. A reply counts as success only
 * when its "code" is 10000, and a missing code reads as -10000.
 */
public class GritUtil {

    /**
     * 获取用户session合法验证的地址
     */
    public static String getSessionValidateUrl(String session){
        StringBuffer url=new StringBuffer();
        url.append(TelroliaConfig.grit)
           .append("/operation/player/validates.action?sessionIds=")
           .append(session);
        return url.toString();
    }

    /**
     * 获取activity数据的地址
     */
    public static String getActivityUrl(){
        StringBuffer url=new StringBuffer();
        url.append(TelroliaConfig.grit)
           .append("/operation/activity/save.action?gameCode=").append(TelroliaConfig.gameId);
        url.append("&channelCode=").append(TelroliaConfig.channel);
        url.append("&clientType=").append(TelroliaConfig.ctype);
        url.append("&clientVersion=").append(TelroliaConfig.version);
        // Same parameters as getCheckUpdateUrl, plus sdkVersion.
        url.append("&sdkVersion=").append(TelroliaConfig.sdkVersion);
        return url.toString();
    }

    /**
     * 判断游戏是否是最新版本 地址
     */
    public static String getCheckUpdateUrl(){
        StringBuffer url=new StringBuffer();
        url.append(TelroliaConfig.grit)
           .append("/operation/game/check-update.action?gameCode=").append(TelroliaConfig.gameId);
        url.append("&channelCode=").append(TelroliaConfig.channel);
        url.append("&clientType=").append(TelroliaConfig.ctype);
        url.append("&clientVersion=").append(TelroliaConfig.version);
        return url.toString();
    }

    /**
     * 解析session信息
     * @return
     * 		{"0"}代表成功，{"-1"}代表失败；result为空或解析失败时返回null
     */
    public static String[] analyzeSessionValidateResult(String result){
        String[] ss=null;
        // An empty string is not null, so it reaches the JSONObject constructor, which throws, and
        // the method also returns null.
        if(result!=null){
            try {
                JSONObject obj=new JSONObject(result);
                if(obj!=null&&obj.optInt("code",-10000)==Constants.HTTP_LINK_CODE_SUCCESS){
                    ss=new String[]{"0"};
                }else{
                    ss=new String[]{"-1"};
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ss;
    }

    /**
     * 通过IMEI等信息获取grit登录url
     */
    public static String getLoginUrl(String third_code){
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(TelroliaConfig.grit);
        sBuilder.append("/operation/player/login.action?");
        // URLEncoder.encode without a charset uses the platform default encoding.
        sBuilder.append("token=").append(URLEncoder.encode(third_code));
        sBuilder.append("&gameCode=").append(TelroliaConfig.gameId);
        sBuilder.append("&channelCode=").append(TelroliaConfig.channel);
        sBuilder.append("&clientVersion=").append(TelroliaConfig.version);
        sBuilder.append("&clientType=").append(TelroliaConfig.ctype);
        // 需要android.permission.READ_PHONE_STATE权限
        sBuilder.append("&macId=").append(((TelephonyManager) TelroliaSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        return sBuilder.toString();
    }

    /**
     * 获取第三方订单号
     */
    public static String getThirdOrder(String order,String product_price,String passageCode){
    	String ret_order=null;
    	StringBuilder sBuilder=new StringBuilder();
    	sBuilder.append(TelroliaConfig.grit);
    	sBuilder.append("/operation/charge/third-order.action?");
    	sBuilder.append("thirdOrder=").append(order);
    	sBuilder.append("&gameCode=").append(TelroliaConfig.gameId);
    	sBuilder.append("&channelCode=").append(TelroliaConfig.channel);
    	sBuilder.append("&clientVersion=").append(TelroliaConfig.version);
    	sBuilder.append("&clientType=").append(TelroliaConfig.ctype);
    	sBuilder.append("&passageCode=").append(passageCode);
    	
    	// A blank price counts as 0. Parsing sits outside the try, so a non-numeric price throws
    	// NumberFormatException out of the method.
    	product_price=Validator.isBlank(product_price)?"0":product_price;
    	// Rounding is needed because "19.99" times 100 gives 1998.9999999999998 as a double.
    	// Math.round brings that to 1999, where a plain cast would give 1998.
    	int value=(int)Math.round(Double.parseDouble(product_price)*100);
    	sBuilder.append("&amount=").append(value);
    	try {
    		// A network or JSON failure, a blank reply or any non-success code leaves the result
    		// null. A success reply without data.order gives an empty string from optString.
    		String ret=HttpUtil.get(sBuilder.toString(), null);
    		if(!Validator.isBlank(ret)){
    			JSONObject obj=new JSONObject(ret);
        		if(obj!=null&&obj.optInt("code",-10000)==Constants.HTTP_LINK_CODE_SUCCESS){
        			ret_order=obj.getJSONObject("data").optString("order");
        		}
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return ret_order;
    }
    
    /**
     * 获取订单号
     * return null操作失败
     */
    public static String getOrder(final String character_id,String product_price,String product_code) {
        String ret_order=null;
        StringBuilder sBuilder=new StringBuilder();
        sBuilder.append(TelroliaConfig.grit);
        sBuilder.append("/operation/charge/order.action?");
        // sessionId, uid and areaCode are read from the static User state at call time.
        sBuilder.append("sessionId=").append(User.sid);
        sBuilder.append("&uid=").append(User.getUid());
        sBuilder.append("&channelCode=").append(TelroliaConfig.channel);
        sBuilder.append("&areaCode=").append(User.getAreaKey());
        sBuilder.append("&clientVersion=").append(TelroliaConfig.version);
        sBuilder.append("&clientType=").append(TelroliaConfig.ctype);
        // characterId and propsId are appended only when non-blank. amount is always present, and
        // is 0 for a blank price.
        if(!Validator.isBlank(character_id))
        	sBuilder.append("&characterId=").append(character_id);
        product_price=Validator.isBlank(product_price)?"0":product_price;
        // As in getThirdOrder, a non-numeric price throws before the try.
        int value=(int)Math.round(Double.parseDouble(product_price)*100);
        sBuilder.append("&amount=").append(value);
        if(!Validator.isBlank(product_code))
        	sBuilder.append("&propsId=").append(product_code);

        try {
            String result=HttpUtil.get(sBuilder.toString(), null);
            if(!Validator.isBlank(result)){
            	JSONObject obj=new JSONObject(result);
                if(obj!=null&&obj.has("code")){
                	int ret_code=obj.optInt("code", -10000);
                	// There are three outcomes. Success returns data.order. Code 31003 posts its
                	// own message with a RECHARGE failure and returns null. Anything else,
                	// including a blank reply, a missing code or a caught exception, falls through
                	// to the generic failure below.
                	if(ret_code==Constants.HTTP_LINK_CODE_SUCCESS){
                		ret_order=obj.getJSONObject("data").optString("order");
                		return ret_order;
                	}else if(ret_code==31003){//暂未开放
                		// A Toast needs a Looper thread, so the report is posted to the UI thread;
                		// getOrder itself returns null at once without waiting for it.
                		TelroliaSDK.getContext().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(TelroliaSDK.getContext(),"充值暂未开放",Toast.LENGTH_SHORT).show();
								SPCallback spCallback = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_RECHARGE_FAIL, "充值暂未开放");
								TelroliaSDK.getController().sendMSG(spCallback);
							}
						});
                		return ret_order;
                	}
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TelroliaSDK.getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(TelroliaSDK.getContext(),"获取订单号失败",Toast.LENGTH_SHORT).show();
				// Unlike the 31003 branch, this uses RECHARGE_PASSAGE with an empty message, and
				// sendMSG routes that type back to SPOpenForm rather than to the game.
				SPCallback spCallback = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE_PASSAGE, Constants.CALLBACK_CODE_RECHARGE_FAIL, "");
				TelroliaSDK.getController().sendMSG(spCallback);
			}
		});
        return ret_order;
    }


    public static String[] analyzeLoginResult(String result,String token){
        String[] ss;
        // 请求失败时没有返回内容，按登录失败处理
        if(result==null){
            return new String[]{"-1"};
        }
        try {
            JSONObject obj=new JSONObject(result);
            if(obj!=null&&obj.optInt("code",-10000)==Constants.HTTP_LINK_CODE_SUCCESS){
                // A success reply without a data object throws here and is caught below, giving a
                // plain {"-1"}.
                JSONObject data=obj.getJSONObject("data");
                // The index order matches what controll reads: status, sessionId, uid, the
                // caller's token (not taken from the reply), then playerGrade.
                ss=new String[]{"0",data.optString("sessionId"),data.optString("uid"),token,data.optString("playerGrade")};
            }else{
                // A failure keeps the server message at index 1, but controll reads only index 0
                // on failure.
                ss=new String[]{"-1",obj.optString("message")};
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ss=new String[]{"-1"};
        }
        return ss;
    }

    /**
     * Returns the reply body unparsed. Unlike the other requests, the query values go in the map
     * handed to HttpUtil.get rather than in the URL string.
     */
    public static String queryChargeHistory(int currentPage,int pageSize) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid",User.getUid());
        map.put("currentPage", String.valueOf(currentPage));
        map.put("pageSize", String.valueOf(pageSize));
        return HttpUtil.get(TelroliaConfig.grit + "/operation/charge/history.action", map);
    }

}
