/*
 * Mutable holder for the results of one login: session and user ids, token, credentials, a trial
 * flag and two grade values.
 */
package com.telrolia.sdk.userInfo;

/**
 * 一次登录得到的用户信息, 检查通过后才复制到User.
 */
public class UserInfo {
	private String sid;
	private String uid;
	private String token;
	private String username;
	/**
	 * username and pwd have setters only, so nothing here reads them back.
	 */
	private String pwd;
	private int grade;
	/** 1: 快速注册的试玩账号 */
	private int quick;
	/**
	 * grade and playerGrade are separate ints, and both stay 0 until they are set.
	 */
	private int playerGrade;

	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public int getQuick() {
		return quick;
	}
	public void setQuick(int quick) {
		this.quick = quick;
	}
	public int getPlayerGrade() {
		return playerGrade;
	}
	public void setPlayerGrade(int playerGrade) {
		this.playerGrade = playerGrade;
	}
}
