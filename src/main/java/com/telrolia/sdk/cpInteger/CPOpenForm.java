/*
 * Routes SDK result callbacks to the game-side CPIntegrAPI implementation, which is held by one
 * lazily created shared instance. excuteMSG picks a branch by the callback type. Login and
 * server-choice results first update the static User fields before the implementation is told;
 * server choice also saves the area through TelroliaSetting. Recharge and server results then show
 * the toolbar again. Every branch calls through getCPIntegr, so setCPIntegr must be given an
 * implementation before any callback arrives.
 */
package com.telrolia.sdk.cpInteger;

import android.util.Log;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.cpInteger.api.CPIntegrAPI;
import com.telrolia.sdk.cpInteger.api.CPOpenAPI;
import com.telrolia.sdk.spInsert.SPOpenForm;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.TelroliaSetting;

/**
 * CP集成表达类.
 */
public class CPOpenForm implements CPOpenAPI{

	/**
	 * Shared instance, created on the first call to getCPOpenForm or newInstance and reused by
	 * both afterwards.
	 */
	private static CPOpenForm cPOpenForm;
	/**
	 * Receiver of every dispatched result; it stays null until setCPIntegr is called.
	 */
	private CPIntegrAPI cpIntegrImpl;
	
	/**
	 * 获取CPOpenForm对象
	 */
	public static CPOpenForm getCPOpenForm(){
		if (cPOpenForm == null) {
			newInstance();
		}
		return cPOpenForm;
	}
	
	/**
	 * 创建CPOpenForm对象
	 */
	public static CPOpenForm newInstance(){
		if (cPOpenForm == null) {
			cPOpenForm = new CPOpenForm();
		}
		return cPOpenForm;
	}
	
	/**
	 * 执行结果处理,按结果类型分发给CP集成接口
	 * @param callback 回调结果
	 */
	@Override
	public boolean excuteMSG(SPCallback callback) {
		if(callback.getType() == Constants.CALLBACK_TYPE_LOGIN){
			callLogin(callback);
		}else if(callback.getType() == Constants.CALLBACK_TYPE_RECHARGE){
			getCPIntegr().rechargeDone(callback.getCode(),callback.getMsg());  
			// After recharge and server choice, the toolbar of the insert registered under
			// TelroliaConfig.login_class is shown again, if that insert is loaded.
			if(SPOpenForm.getSPOpenForm().getSPInsert(TelroliaConfig.login_class)!=null){
				SPOpenForm.getSPOpenForm().getSPInsert(TelroliaConfig.login_class).showToolbar();
			}
		}else if(callback.getType() == Constants.CALLBACK_TYPE_SERVER){
			callServer(callback);
			if(SPOpenForm.getSPOpenForm().getSPInsert(TelroliaConfig.login_class)!=null){
				SPOpenForm.getSPOpenForm().getSPInsert(TelroliaConfig.login_class).showToolbar();
			}
		}else if(callback.getType() == Constants.CALLBACK_TYPE_EXIT){
			getCPIntegr().error(callback.getCode(),callback.getMsg());
		}else if(callback.getType() == Constants.CALLBACK_TYPE_INIT){
			getCPIntegr().initDone(callback.getCode(),callback.getMsg());  
		}else if(callback.getType() == Constants.CALLBACK_TYPE_LOGINOFF){
			getCPIntegr().loginOff(callback.getCode(),callback.getMsg());  
		}else if(callback.getType() == Constants.CALLBACK_TYPE_TERMINAL){
			getCPIntegr().exit(callback.getCode(),callback.getMsg());  
		}else if(callback.getType() == Constants.CALLBACK_TYPE_CHECKUPDATE){
			getCPIntegr().checkUpdate(callback.getCode(), callback.getMsg(), callback.getBundle());
		}else{
			getCPIntegr().error(callback.getCode(),callback.getMsg());
		}
		// Returns true for every callback, whatever its type or code.
		return true;
	}
	
	/**
	 * 登录结束
	 * @param callback 登录结果回调
	 */
	private void callLogin(SPCallback callback) {
		// Only the success code copies the bundle's fields into User, so the bundle must be
		// non-null then; any other code calls User.clear instead.
		if(callback.getCode() == Constants.CALLBACK_CODE_LOGIN_SUCCESS){
			User.setSid(callback.getBundle().getString("sid"));
			User.setUsername(callback.getBundle().getString("unm"));
			User.setUid(callback.getBundle().getString("uid"));
			User.setPwd(callback.getBundle().getString("pwd"));
			User.setToken(callback.getBundle().getString("token"));
			User.setGrade(callback.getBundle().getInt("grade"));
			User.setPlayerGrade(callback.getBundle().getInt("playerGrade"));
		}else{
			User.clear();
		}
		Log.i("CPOpenForm", User.toStringValue());
		// The implementation is told only after User has been updated, so it can read the new
		// values inside loginDone.
		getCPIntegr().loginDone(callback.getCode(), callback.getMsg());
	}
	
	/**
	 * 选服结束
	 * @param callback 选服结果回调
	 */
	private void callServer(SPCallback callback) {
		if(callback.getCode() == Constants.CALLBACK_CODE_SERVER_SUCCESS){
			User.setAreaKey(callback.getBundle().getString("targetKey"));
			User.setAreaName(callback.getBundle().getString("targetName"));
			// The keys carry the current username, so each account keeps its own last area; for a
			// user named a, the key is areaKey_a.
			TelroliaSetting.put("areaKey_"+User.username , User.getAreaKey());
			TelroliaSetting.put("areaName_"+User.username , User.getAreaName());
			getCPIntegr().serverDone(callback.getCode(), callback.getMsg(), callback.getBundle());
		}else{
			// On failure the implementation gets a null bundle, and User's area fields keep their
			// earlier values.
			getCPIntegr().serverDone(callback.getCode(), callback.getMsg(), null);
		}
	}
	
	@Override
	public CPIntegrAPI getCPIntegr(){
		return cpIntegrImpl;
	}
	
	@Override
	public void setCPIntegr(CPIntegrAPI _cpIntegrImpl){
		cpIntegrImpl = _cpIntegrImpl;
	}
}
