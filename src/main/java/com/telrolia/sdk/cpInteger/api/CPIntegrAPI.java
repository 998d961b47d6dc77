package com.telrolia.sdk.cpInteger.api;

import com.telrolia.sdk.callback.MsgBundle;

/**
 * CP集成表达接口
 */
public interface CPIntegrAPI {

	/**
	 * SDK初始化结果处理方法
	 * @param code 处理结果标示
	 * @param msg 返回的结果信息
	 */
	public void initDone(int code, String msg);

	/**
	 * 登录返回结果
	 * @param status 处理结果标示
	 * @param msg 返回状态相关
	 */
	public void loginDone(int status,String msg);
	
	/**
	 * 充值结果回调方法
	 * @param status 交易状态
	 * @param msg 交易状态对应的消息
	 */
	public void rechargeDone(int status,String msg);
	
	/**
	 * 服务器响应处理回调方法-自选
	 * @param code 处理结果标示
	 * @param msg 返回的结果信息
	 * @param mb 关联的结果响应Bundle
	 */
	public void serverDone(int code,String msg,MsgBundle mb);
	
	/**
	 * 退出处理方法
	 * @param status 处理结果标示
	 * @param statusMsg 返回状态相关
	 */	
	public void exit(int status,String statusMsg);
	/**
	 * 检查更新处理方法
	 * @param status 处理结果标示
	 * @param statusMsg 返回状态相关
	 * @param mb 关联的结果响应Bundle
	 */	
	public void checkUpdate(int status,String statusMsg,MsgBundle mb);
	
	/**
	 * 各个环节错误信息相关的回调方法-其他实现备用
	 * @param code 处理结果标示
	 * @param msg 返回的结果信息
	 */
	public void error(int code,String msg);
	/**
	 * 登录失效处理方法
	 * @param code 处理结果标示
	 * @param msg 返回的结果信息 
	 */
	public void loginOff(int code, String msg);
	
}
