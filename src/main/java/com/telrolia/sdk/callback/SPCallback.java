/*
 * Carries one SDK result to the caller as a type, a code, a message and an optional MsgBundle of
 * extra values; both constructors set all four fields, and the three-argument one leaves the
 * bundle null.
 */
package com.telrolia.sdk.callback;

/**
 * 这里是SDK返回调用者信息封装类。这里SDK不对Code等信息做任何判断，直接返回
 * 合作方需要自己判断具体的响应码、响应类型做不同处理即可
 *
 */
public class SPCallback {
	public int type = -1; // 接收SDK返回的类型
	public int code = 100000; // 接收SDK返回code
	public String msg; // 接收SDK返回message
	public MsgBundle bundle; // 接收SDK返回参数
	
	public SPCallback(int type, int code, String msg) {
		this.type = type;
		this.code = code;
		this.msg = msg;
		this.bundle = null;
	}
	
	public SPCallback(int type, int code, String msg, MsgBundle cb) {
		this.type = type;
		this.code = code;
		this.msg = msg;
		this.bundle = cb;
	}
	
	public int getType() {
		return type;
	}
	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public MsgBundle getBundle(){
		return bundle;
	}
}
