/*
 * Mutable bean for one help question: id, title, HTML content, two counts and a selection flag,
 * all stored by the setters without checks.
 */
package com.telrolia.sdk.help.api;

/**
 * One help question. content is HTML; checked marks the question shown in the list screen.
 */
public class HelpQuestionModel {

	private String questionId;
	private String title;
	private String content;
	/**
	 * Both counts start at 0 and are plain ints; nothing here bounds them or adds to them.
	 */
	private int goodNum;
	private int badNum;
	/**
	 * Starts false, so a new question is not the marked one until setChecked(true) is called.
	 */
	private boolean checked;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getGoodNum() {
		return goodNum;
	}

	public void setGoodNum(int goodNum) {
		this.goodNum = goodNum;
	}

	public int getBadNum() {
		return badNum;
	}

	public void setBadNum(int badNum) {
		this.badNum = badNum;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
