/*
 * Holds one answer entry of a test result as a Gson-mapped, Serializable record whose JSON keys
 * match the field names exactly. In code, the constructor taking an Itest24Answers fills in the
 * answer, the question and the correctness. Every other field stays null until its setter is
 * called or Gson fills it from JSON. The getters and setters only read and write the fields, with
 * no checks.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Itest24ResultsAnswers implements Serializable {
    @SerializedName("answerid")
    private Long answerid;
    @SerializedName("itest24ResultsAnswersId")
    private Long itest24ResultsAnswersId;
    @SerializedName("questionid")
    private Long questionid;
    @SerializedName("resultAnswerFeedback")
    private String resultAnswerFeedback;
    /**
     * resultAnswerId and resultAnswerid are separate fields with JSON keys that differ only in
     * letter case. Gson matches keys case-sensitively, so each field receives only its own key.
     */
    @SerializedName("resultAnswerId")
    private Long resultAnswerId;
    @SerializedName("resultAnswerIscorrect")
    private String resultAnswerIscorrect;
    @SerializedName("resultAnswerPoints")
    private Long resultAnswerPoints;
    @SerializedName("resultAnswerTimeexceeded")
    private String resultAnswerTimeexceeded;
    @SerializedName("resultAnswerTimespent")
    private Long resultAnswerTimespent;
    @SerializedName("resultAnswerid")
    private Long resultAnswerid;
    @SerializedName("resultid")
    private Long resultid;
    @SerializedName("testQuestionid")
    private Long testQuestionid;

    /**
     * There is no no-argument constructor, so Gson builds instances of this type from JSON without
     * running any constructor and sets only the keys that are present. Passing null for answers
     * throws NullPointerException at the first getter call.
     */
    public Itest24ResultsAnswers(Itest24Answers answers) {
        this.answerid = answers.getAnswerid();
        this.questionid = answers.getQuestionid();
        // String.valueOf turns the correctness value into text, so a value of true is stored as
        // "true". The field is a String, not a boolean.
        this.resultAnswerIscorrect = String.valueOf(answers.getAnswerCorrect());
    }

    public Long getAnswerid() {
        return answerid;
    }

    public Long getItest24ResultsAnswersId() {
        return itest24ResultsAnswersId;
    }

    public Long getQuestionid() {
        return questionid;
    }

    public String getResultAnswerFeedback() {
        return resultAnswerFeedback;
    }

    public Long getResultAnswerId() {
        return resultAnswerId;
    }

    public String getResultAnswerIscorrect() {
        return resultAnswerIscorrect;
    }

    public Long getResultAnswerPoints() {
        return resultAnswerPoints;
    }

    public String getResultAnswerTimeexceeded() {
        return resultAnswerTimeexceeded;
    }

    public Long getResultAnswerTimespent() {
        return resultAnswerTimespent;
    }

    public Long getResultAnswerid() {
        return resultAnswerid;
    }

    public Long getResultid() {
        return resultid;
    }

    public Long getTestQuestionid() {
        return testQuestionid;
    }

    public void setAnswerid(Long answerid) {
        this.answerid = answerid;
    }

    public void setItest24ResultsAnswersId(Long itest24ResultsAnswersId) {
        this.itest24ResultsAnswersId = itest24ResultsAnswersId;
    }

    public void setQuestionid(Long questionid) {
        this.questionid = questionid;
    }

    public void setResultAnswerFeedback(String resultAnswerFeedback) {
        this.resultAnswerFeedback = resultAnswerFeedback;
    }

    public void setResultAnswerId(Long resultAnswerId) {
        this.resultAnswerId = resultAnswerId;
    }

    public void setResultAnswerIscorrect(String resultAnswerIscorrect) {
        this.resultAnswerIscorrect = resultAnswerIscorrect;
    }

    public void setResultAnswerPoints(Long resultAnswerPoints) {
        this.resultAnswerPoints = resultAnswerPoints;
    }

    public void setResultAnswerTimeexceeded(String resultAnswerTimeexceeded) {
        this.resultAnswerTimeexceeded = resultAnswerTimeexceeded;
    }

    public void setResultAnswerTimespent(Long resultAnswerTimespent) {
        this.resultAnswerTimespent = resultAnswerTimespent;
    }

    public void setResultAnswerid(Long resultAnswerid) {
        this.resultAnswerid = resultAnswerid;
    }

    public void setResultid(Long resultid) {
        this.resultid = resultid;
    }

    public void setTestQuestionid(Long testQuestionid) {
        this.testQuestionid = testQuestionid;
    }
}
