/*
 * Represents one answer option of a question, mapped by Gson and Serializable. Correctness is
 * stored as a Long flag, and an isSelected boolean carries the user's selection.
 * checkAnswerCorrect turns the Long flag into a Boolean for callers.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Itest24Answers implements Serializable {
    @SerializedName("answerCorrect")
    private Long answerCorrect;
    @SerializedName("answerNo")
    private String answerNo;
    @SerializedName("answerPercents")
    private Long answerPercents;
    @SerializedName("answerText")
    private String answerText;
    /**
     * Starts as an empty string; Gson uses the implicit no-arg constructor, so the empty string
     * remains when the key is absent from the JSON.
     */
    @SerializedName("answerFeedback")
    private String answerFeedback="";
    @SerializedName("answerid")
    private Long answerid;
    @SerializedName("createTime")
    private Date createTime;
    @SerializedName("isregexp")
    private Long isregexp;
    @SerializedName("questionid")
    private Long questionid;
    @SerializedName("iscasesensitive")
    private Long iscasesensitive;
    @SerializedName("userId")
    private Long userId;
    /**
     * Primitive, so it defaults to false when missing from JSON; it is also written out under
     * "isSelected" when the object is serialized.
     */
    @SerializedName("isSelected")
    private boolean isSelected;



    /**
     * True only when answerCorrect is non-null and exactly 1; null, 0 and 2 all give false, and
     * the result is never null. The null check must come first because == against 1l unboxes the
     * Long and would throw a NullPointerException on null.
     */
    public Boolean checkAnswerCorrect(){
        if (getAnswerCorrect() != null && getAnswerCorrect()==1l) {
            return true;
        }else {
            return false;
        }
    }

    public Long getAnswerCorrect() {
        return this.answerCorrect;
    }

    public String getAnswerFeedback() {
        return this.answerFeedback;
    }

    public String getAnswerNo() {
        return this.answerNo;
    }

    public Long getAnswerPercents() {
        return this.answerPercents;
    }

    public String getAnswerText() {
        return this.answerText;
    }

    public Long getAnswerid() {
        return this.answerid;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public Long getIscasesensitive() {
        return this.iscasesensitive;
    }

    public Long getIsregexp() {
        return this.isregexp;
    }

    public Long getQuestionid() {
        return this.questionid;
    }

    public Long getUserId() {
        return this.userId;
    }

    /**
     * A boolean accessor named isSelected, paired with the setter setSelected, following the
     * JavaBean pattern for a boolean property.
     */
    public boolean isSelected() {
        return this.isSelected;
    }

    public void setAnswerCorrect(Long answerCorrect) {
        this.answerCorrect = answerCorrect;
    }

    public void setAnswerFeedback(String answerFeedback) {
        this.answerFeedback = answerFeedback;
    }

    public void setAnswerNo(String answerNo) {
        this.answerNo = answerNo;
    }

    public void setAnswerPercents(Long answerPercents) {
        this.answerPercents = answerPercents;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public void setAnswerid(Long answerid) {
        this.answerid = answerid;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setIscasesensitive(Long iscasesensitive) {
        this.iscasesensitive = iscasesensitive;
    }

    public void setIsregexp(Long isregexp) {
        this.isregexp = isregexp;
    }

    public void setQuestionid(Long questionid) {
        this.questionid = questionid;
    }


    /**
     * Only changes this field; nothing here notifies a list or view.
     */
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
