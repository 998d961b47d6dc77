/*
 * Plain holder for one category's id and display name; both start null, and the getters return
 * exactly what the setters stored.
 */
package com.telrolia.sdk.help.api;

/**
 * One category cell of the help centre grid.
 */
public class HelpClassifyJsonModel {

	private String classifyId;
	private String classifyName;

	public String getClassifyId() {
		return classifyId;
	}

	public void setClassifyId(String classifyId) {
		this.classifyId = classifyId;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}
}
