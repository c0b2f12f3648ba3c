/*
 * Carries a reduced answer record for a test result as a Gson-mapped, Serializable bean: the
 * answer and result identifiers, correctness as text, points, and the text the user entered. It
 * has only the implicit no-argument constructor, so every field starts null and is filled either
 * by Gson from matching JSON keys or by the setters.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Itest24ResultsAnswersMethodFile implements Serializable {
    @SerializedName("answerid")
    private Long answerid;
    @SerializedName("itest24ResultsAnswersId")
    private Long itest24ResultsAnswersId;
    @SerializedName("resultAnswerIscorrect")
    private String resultAnswerIscorrect;
    @SerializedName("resultAnswerPoints")
    private Long resultAnswerPoints;
    @SerializedName("resultid")
    private Long resultid;
    /**
     * Free-text answer entered by the user; unlike the other fields here, it has no counterpart in
     * Itest24ResultsAnswers.
     */
    @SerializedName("answerTextUser")
    private String answerTextUser;

    public String getAnswerTextUser() {
        return answerTextUser;
    }

    public Long getAnswerid() {
        return answerid;
    }

    public Long getItest24ResultsAnswersId() {
        return itest24ResultsAnswersId;
    }

    public String getResultAnswerIscorrect() {
        return resultAnswerIscorrect;
    }

    public Long getResultAnswerPoints() {
        return resultAnswerPoints;
    }

    public Long getResultid() {
        return resultid;
    }

    public void setAnswerTextUser(String answerTextUser) {
        this.answerTextUser = answerTextUser;
    }

    public void setAnswerid(Long answerid) {
        this.answerid = answerid;
    }

    public void setItest24ResultsAnswersId(Long itest24ResultsAnswersId) {
        this.itest24ResultsAnswersId = itest24ResultsAnswersId;
    }

    public void setResultAnswerIscorrect(String resultAnswerIscorrect) {
        this.resultAnswerIscorrect = resultAnswerIscorrect;
    }

    public void setResultAnswerPoints(Long resultAnswerPoints) {
        this.resultAnswerPoints = resultAnswerPoints;
    }

    public void setResultid(Long resultid) {
        this.resultid = resultid;
    }
}
