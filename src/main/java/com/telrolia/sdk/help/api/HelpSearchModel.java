/*
 * A plain mutable holder for one help search entry: a numeric type, display text, a question id,
 * two flags for hiding extra info and extra questions, and a list of extra question models. It has
 * no logic beyond getters and setters.
 */
package com.telrolia.sdk.help.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索model
 * 
 */
public class HelpSearchModel {
    
    private int type;
    
    private String text;
    
    private boolean isHiddenExtraInfo; 
    private boolean isHiddenExtraQuestion;
    private List<HelpQuestionModel> extraList;
    
    private String questionId;
    
    public HelpSearchModel() {
        // The extra list starts as an empty ArrayList, so getExtraList returns a list that callers
        // can add to without a null check.
        extraList = new ArrayList<HelpQuestionModel>();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isHiddenExtraInfo() {
        return isHiddenExtraInfo;
    }

    public void setHiddenExtraInfo(boolean isHiddenExtraInfo) {
        this.isHiddenExtraInfo = isHiddenExtraInfo;
    }

    public boolean isHiddenExtraQuestion() {
        return isHiddenExtraQuestion;
    }

    public void setHiddenExtraQuestion(boolean isHiddenExtraQuestion) {
        this.isHiddenExtraQuestion = isHiddenExtraQuestion;
    }

    public List<HelpQuestionModel> getExtraList() {
        return extraList;
    }

    /**
     * The list is stored as given, not copied, and null is accepted, so a later getExtraList can
     * return null.
     */
    public void setExtraList(List<HelpQuestionModel> extraList) {
        this.extraList = extraList;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
