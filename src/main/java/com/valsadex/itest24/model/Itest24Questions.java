/*
 * Gson model of a question received from the server and passed between screens as Serializable. A
 * group question nests child questions of the same type, so questions form a tree. Server fields
 * have getters only, while the four client fields have setters and are filled as the user works
 * through the test. Serializing a question also serializes its answers and children, so
 * Itest24Answers must be Serializable as well.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A question with its answers (and child questions when questionGroup is 1). questionType 1 is
 * single choice. stt, answerSelect, statusResult and questionStatus are the client's state.
 */
public class Itest24Questions implements Serializable {
    @SerializedName("questionid")
    private Long questionid;
    @SerializedName("questionText")
    private String questionText;
    @SerializedName("questionType")
    private Long questionType;
    @SerializedName("questionGroup")
    private Long questionGroup;
    /**
     * Null when the JSON lacks this key, since Gson leaves absent fields unset; check before
     * iterating.
     */
    @SerializedName("lstQuestionBOChild")
    private List<Itest24Questions> lstQuestionBOChild;
    @SerializedName("lstAnswersBO")
    private List<Itest24Answers> lstAnswersBO;
    /**
     * Primitive int, so it reads 0 until set and is written out under this name when the question
     * is serialized.
     */
    @SerializedName("stt")
    private int stt;
    @SerializedName("answerSelect")
    private String answerSelect;
    /**
     * Primitive like stt, so it reads 0 until setStatusResult is called.
     */
    @SerializedName("statusResult")
    private int statusResult;
    @SerializedName("questionStatus")
    private String questionStatus;

    public Long getQuestionid() {
        return questionid;
    }

    public String getQuestionText() {
        return questionText;
    }

    public Long getQuestionType() {
        return questionType;
    }

    public Long getQuestionGroup() {
        return questionGroup;
    }

    public List<Itest24Questions> getLstQuestionBOChild() {
        return lstQuestionBOChild;
    }

    public List<Itest24Answers> getLstAnswersBO() {
        return lstAnswersBO;
    }

    public int getStt() {
        return stt;
    }

    public void setStt(int stt) {
        this.stt = stt;
    }

    public String getAnswerSelect() {
        return answerSelect;
    }

    public void setAnswerSelect(String answerSelect) {
        this.answerSelect = answerSelect;
    }

    public int getStatusResult() {
        return statusResult;
    }

    public void setStatusResult(int statusResult) {
        this.statusResult = statusResult;
    }

    public String getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(String questionStatus) {
        this.questionStatus = questionStatus;
    }
}
