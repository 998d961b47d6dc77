/*
 * Mutable bean for one help type tab: its id, its name, a checked flag and the list of
 * classifications that belong to it.
 */
package com.telrolia.sdk.help.api;

import java.util.ArrayList;
import java.util.List;

/**
 * One type tab of the help centre with its classifications.
 */
public class HelpTypeJsonModel {

	private String typeId;
	private String typeName;
	private boolean checked;
	/**
	 * Starts as an empty list, so getClassifyList returns null only after setClassifyList(null);
	 * the setter keeps the caller's list itself, so later changes to that list show here.
	 */
	private List<HelpClassifyJsonModel> classifyList = new ArrayList<HelpClassifyJsonModel>();

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public List<HelpClassifyJsonModel> getClassifyList() {
		return classifyList;
	}

	public void setClassifyList(List<HelpClassifyJsonModel> classifyList) {
		this.classifyList = classifyList;
	}
}
