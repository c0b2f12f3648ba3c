package com.valsadex.itest24.model;

import i.d.d.x.c;

import java.io.Serializable;
import java.util.Date;

public class Itest24AnswersMethodFile implements Serializable {
    @c("answerCorrect")
    private Long answerCorrect;
    @c("answerFeedback")
    private String answerFeedback;
    @c("answerNo")
    private Long answerNo;
    @c("answerText")
    private String answerText;
    @c("createTime")
    private Date createTime;
    @c("iscasesensitive")
    private String iscasesensitive;
    @c("answerid")
    private Long answerid;
    @c("answerSelect")
    private String answerSelect;
    @c("answerType")
    private String answerType;
    @c("testid")
    private Long testid;
    @c("userId")
    private Long userId;
    @c("isChange")
    private boolean isChange;
    @c("isCorrect")
    private boolean isCorrect;
    @c("isSelected")
    private boolean isSelected;
    @c("statusResult")
    private int statusResult;
    @c("questionStatus")
    private String questionStatus;
    @c("itest24ResultsAnswersMethodFileBO")
    private Itest24ResultsAnswersMethodFile itest24ResultsAnswersMethodFileBO;

    public Long getAnswerCorrect() {
        return this.answerCorrect;
    }

    public String getAnswerFeedback() {
        return this.answerFeedback;
    }

    public Long getAnswerNo() {
        return this.answerNo;
    }

    public String getAnswerSelect() {
        return this.answerSelect;
    }

    public String getAnswerText() {
        return this.answerText;
    }

    public String getAnswerType() {
        return this.answerType;
    }

    public Long getAnswerid() {
        return this.answerid;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public String getIscasesensitive() {
        return this.iscasesensitive;
    }

    public Itest24ResultsAnswersMethodFile getItest24ResultsAnswersMethodFileBO() {
        return this.itest24ResultsAnswersMethodFileBO;
    }

    public String getQuestionStatus() {
        return this.questionStatus;
    }

    public int getStatusResult() {
        return this.statusResult;
    }

    public Long getTestid() {
        return this.testid;
    }

    public Long getUserId() {
        return this.userId;
    }

    public boolean isChange() {
        return this.isChange;
    }

    public boolean isCorrect() {
        return this.isCorrect;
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

    public void setAnswerNo(Long answerNo) {
        this.answerNo = answerNo;
    }

    public void setAnswerSelect(String answerSelect) {
        this.answerSelect = answerSelect;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public void setAnswerid(Long answerid) {
        this.answerid = answerid;
    }

    public void setChange(boolean isChange) {
        this.isChange = isChange;
    }

    public void setCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setIscasesensitive(String iscasesensitive) {
        this.iscasesensitive = iscasesensitive;
    }

    public void setItest24ResultsAnswersMethodFileBO(Itest24ResultsAnswersMethodFile itest24ResultsAnswersMethodFileBO) {
        this.itest24ResultsAnswersMethodFileBO = itest24ResultsAnswersMethodFileBO;
    }

    public void setQuestionStatus(String questionStatus) {
        this.questionStatus = questionStatus;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setStatusResult(int statusResult) {
        this.statusResult = statusResult;
    }

    public void setTestid(Long testid) {
        this.testid = testid;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
