package com.valsadex.itest24.model;

import i.d.d.x.c;

import java.io.Serializable;
import java.util.Date;

public class Itest24Answers implements Serializable {
    @c("answerCorrect")
    private Long answerCorrect;
    @c("answerNo")
    private String answerNo;
    @c("answerPercents")
    private Long answerPercents;
    @c("answerText")
    private String answerText;
    @c("answerFeedback")
    private String answerFeedback="";
    @c("answerid")
    private Long answerid;
    @c("createTime")
    private Date createTime;
    @c("isregexp")
    private Long isregexp;
    @c("questionid")
    private Long questionid;
    @c("iscasesensitive")
    private Long iscasesensitive;
    @c("userId")
    private Long userId;
    @c("isSelected")
    private boolean isSelected;



    public Boolean checkAnserCorrect(){
        if (getAnswerCorrect()==1l) {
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


    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
