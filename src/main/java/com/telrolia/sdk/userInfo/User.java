/*
 * Holds the signed-in account's state in static fields that the whole process shares, so callers
 * read and write it through static getters and setters without any instance. clear() resets the
 * session, profile and role fields to null or zero but leaves guest as it is. toStringValue()
 * packs a subset of the fields into one semicolon-separated text.
 */
package com.telrolia.sdk.userInfo;

public class User {
	public static String uid = null;
	public static String sid = null;
	public static String token = null;
	public static int grade=0;
	public static String areaKey = null;
	public static String areaName = null;
	public static String pwd = null;
	public static String username = null;
	/**
	 * Has no initializer, so it starts at 0 like the other ints, and clear() does not reset it, so
	 * the guest flag survives a clear.
	 */
	public static int guest;

	public static int playerGrade=0;
	public static String realName=null;
	public static String idCard=null;
	public static int indulge=0;

	public static int getPlayerGrade() {
		return playerGrade;
	}

	public static void setPlayerGrade(int playerGrade) {
		User.playerGrade = playerGrade;
	}


	public static int getGrade() {
		return grade;
	}

	public static void setGrade(int grade) {
		User.grade = grade;
	}

	public static String getUid() {
		return uid;
	}

	public static void setUid(String uid) {
		User.uid = uid;
	}

	public static String getSid() {
		return sid;
	}

	public static void setSid(String sid) {
		User.sid = sid;
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		User.token = token;
	}

	public static String getPwd() {
		return pwd;
	}

	public static void setPwd(String pwd) {
		User.pwd = pwd;
	}

	public static String getUsername() {
		return username;
	}

	public static void setUsername(String username) {
		User.username = username;
	}

	public static String getAreaKey() {
		return areaKey;
	}

	public static void setAreaKey(String areaKey) {
		User.areaKey = areaKey;
	}
	public static String getAreaName() {
		return areaName;
	}

	public static void setAreaName(String areaName) {
		User.areaName = areaName;
	}
	/**
	 * 是否是游客
	 * @return
	 */
	public static int getGuest() {
		return guest;
	}
	/**
	 * 设置是否是游客
	 */
	public static void setGuest(int guest) {
		User.guest = guest;
	}

	/**
	 * Static fields are all initialized before any static method runs, so roleId and roleName,
	 * though declared further down, are already set up when this resets them.
	 */
	public static void clear() {
		uid = null;
		sid = null;
		token = null;
		pwd = null;
		username = null;
		areaKey = null;
		areaName = null;
		grade = 0;
		playerGrade = 0;
		indulge = 0;
		realName = null;
		idCard = null;
		roleId = null;
		roleName = null;
	}
	public static String getRealName() {
		return realName;
	}
	public static void setRealName(String realName) {
		User.realName = realName;
	}
	public static String getIdCard() {
		return idCard;
	}
	public static void setIdCard(String idCard) {
		User.idCard = idCard;
	}
	public static int getIndulge() {
		return indulge;
	}
	public static void setIndulge(int indulge) {
		User.indulge = indulge;
	}
	public static String toStringValue() {
		// Leaves out pwd, guest, playerGrade, realName, idCard, indulge and the role fields, and
		// unset fields print as the word null. For example, with only uid "7" set the text starts
		// "uid=7;sid=null;token=null" and ends ";grade=0;areaName=null".
		return "uid=" + uid + ";sid=" + sid + ";token=" + token + ";username=" + username+ ";areaKey=" + areaKey+";grade="+grade+";areaName="+areaName;
	}

	public static String roleId=null;
	public static String roleName=null;

	/**
	 * 角色ID
	 * @return
	 */
	public static String getRoleId() {
		return roleId;
	}
	public static void setRoleId(String roleId) {
		User.roleId = roleId;
	}
	/**
	 * 角色名字
	 * @return
	 */
	public static String getRoleName() {
		return roleName;
	}
	public static void setRoleName(String roleName) {
		User.roleName = roleName;
	}


}
