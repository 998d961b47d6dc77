/*
 * Holds one server area's settings (URLs, client version bounds, status, server version, client
 * type and key) as a plain bean, filled either through setters or by fromJson. fromJson copies
 * only the keys that are present, so an absent key leaves the default: null for strings, 0 for
 * ints and bytes. fromJson never sets areaId, clientType or type, so those stay at their defaults
 * unless a caller sets them.
 */
package com.telrolia.sdk.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One server area as described by a JSON object. fromJson maps the server's key names onto
 * these fields, for example maxVersion to lastClientVersion and areaCode to areaKey.
 */
public class AreaModel {
	/**
	 * Defaults to 0 and changes only through setType.
	 */
	private int type = 0;
	private String areaId;
	private String serverName;
	private String serverUrl;
	private String resourceUrl;
	private int minClientVersion; 
	private int lastClientVersion; 
	private String clientUpdateUrl; 
	/**
	 * Filled from the JSON "state" value, which is read as a string and then parsed into a byte.
	 */
	private byte serverStatus;
	private String serverVersion;
	private byte clientType; 
	private String areaKey;
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public void setAreaKey(String areaKey) {
		this.areaKey = areaKey;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}
	public void setMinClientVersion(int minClientVersion) {
		this.minClientVersion = minClientVersion;
	}
	public void setClientUpdateUrl(String clientUpdateUrl) {
		this.clientUpdateUrl = clientUpdateUrl;
	}
	public void setServerStatus(byte serverStatus) {
		this.serverStatus = serverStatus;
	}
	/**获取区服务器版本*/
	public String getServerVersion(){
		return serverVersion;
	}
	/**设置区服务器版本*/
	public void setServerVersion(String serverVersion){
		this.serverVersion = serverVersion;
	}
	/**获取客户端类型*/
	public byte getClientType() {
		return clientType;
	}
	/**设置客户端类型*/
	public void setClientType(byte clientType) {
		this.clientType = clientType;
	}
	/**获取最新的客户端版本*/
	public int getLastClientVersion() {
		return lastClientVersion;
	}
	/**设置最新的客户端版本*/
	public void setLastClientVersion(int lastClientVersion) {
		this.lastClientVersion = lastClientVersion;
	}
	public String getAreaId() {
		return areaId;
	}
	public String getServerName() {
		return serverName;
	}
	public String getServerUrl() {
		return serverUrl;
	}
	public String getResourceUrl() {
		return resourceUrl;
	}
	public int getMinClientVersion() {
		return minClientVersion;
	}
	public String getClientUpdateUrl() {
		return clientUpdateUrl;
	}
	public byte getServerStatus() {
		return serverStatus;
	}

	public String getAreaKey(){
		return areaKey;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Null input gives null. A JSONException partway through stops filling but still returns the
	 * partial model. For example, if maxVersion is "abc", getInt throws, clientUpdateUrl stays
	 * set, and every later key is skipped.
	 */
	public static AreaModel fromJson(JSONObject data){
		if (data == null) {
			return null;
		}
		AreaModel areaModel = new AreaModel();
		try {
			if (data.has("clientUpdateUrl")){
				areaModel.setClientUpdateUrl(data.getString("clientUpdateUrl"));
			}
			if (data.has("maxVersion")){
				areaModel.setLastClientVersion(data.getInt("maxVersion"));
			}
			if (data.has("minVersion")){
				areaModel.setMinClientVersion(data.getInt("minVersion"));
			}
			if (data.has("resourceServerUrl")){
				areaModel.setResourceUrl(data.getString("resourceServerUrl"));
			}
			if (data.has("areaName")){
				areaModel.setServerName(data.getString("areaName"));
			}
			if (data.has("state")){
				// "3" gives 3. A non-numeric value or one outside -128..127, such as "300", throws
				// NumberFormatException. The JSONException catch does not handle that, so the
				// exception leaves fromJson.
				areaModel.setServerStatus( Byte.parseByte(data.getString("state")));
			}
			if (data.has("gameServerUrl")){
				areaModel.setServerUrl(data.getString("gameServerUrl"));
			}
			if (data.has("serverVersion")){
				areaModel.setServerVersion(data.getString("serverVersion"));
			}
			if (data.has("areaCode")){
				
				areaModel.setAreaKey(data.getString("areaCode"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return areaModel;
	}

}
