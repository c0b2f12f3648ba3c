/*
 * Holds one answer record tied to a test, mapped by Gson and Serializable. It carries the answer
 * text and correctness flag, client-side state flags, and a nested
 * Itest24ResultsAnswersMethodFile. Compared with Itest24Answers, it is keyed by testid rather than
 * questionid, types answerNo as Long and iscasesensitive as String, and has no helper for reading
 * answerCorrect.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Itest24AnswersMethodFile implements Serializable {
    @SerializedName("answerCorrect")
    private Long answerCorrect;
    @SerializedName("answerFeedback")
    private String answerFeedback;
    /**
     * A Long here, whereas Itest24Answers keeps answerNo as a String, so JSON for this class must
     * supply a value Gson can read as a Long.
     */
    @SerializedName("answerNo")
    private Long answerNo;
    @SerializedName("answerText")
    private String answerText;
    @SerializedName("createTime")
    private Date createTime;
    /**
     * A String here, unlike the Long flag of the same name in Itest24Answers.
     */
    @SerializedName("iscasesensitive")
    private String iscasesensitive;
    @SerializedName("answerid")
    private Long answerid;
    @SerializedName("answerSelect")
    private String answerSelect;
    @SerializedName("answerType")
    private String answerType;
    @SerializedName("testid")
    private Long testid;
    @SerializedName("userId")
    private Long userId;
    /**
     * These three booleans and statusResult are primitives, so they read as false and 0 when the
     * JSON omits them, never as null.
     */
    @SerializedName("isChange")
    private boolean isChange;
    @SerializedName("isCorrect")
    private boolean isCorrect;
    @SerializedName("isSelected")
    private boolean isSelected;
    @SerializedName("statusResult")
    private int statusResult;
    @SerializedName("questionStatus")
    private String questionStatus;
    /**
     * The nested object under the "itest24ResultsAnswersMethodFileBO" key; null when that key is
     * absent.
     */
    @SerializedName("itest24ResultsAnswersMethodFileBO")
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

    /**
     * Returns 0 when the JSON did not include statusResult.
     */
    public int getStatusResult() {
        return this.statusResult;
    }

    public Long getTestid() {
        return this.testid;
    }

    public Long getUserId() {
        return this.userId;
    }

    /**
     * The setters drop the "is" prefix, so the field isChange pairs with isChange() and
     * setChange(); the same holds for isCorrect and isSelected.
     */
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

    /**
     * Stores the reference, so the nested object is shared with whoever passed it in.
     */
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
