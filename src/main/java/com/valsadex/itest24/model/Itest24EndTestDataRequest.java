/*
 * Bundles what is sent when a test ends: one results object, one attempt object and two lists of
 * answer records, each written by Gson under its @SerializedName key. Members left unset stay null
 * and, unless the Gson instance serializes nulls, are left out of the JSON entirely.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Itest24EndTestDataRequest implements Serializable {
    @SerializedName("itest24Results")
    private Itest24Results itest24Results;
    /**
     * The key keeps the doubled plural "lstResultsAnswerses", and the receiving side must use that
     * exact spelling.
     */
    @SerializedName("lstResultsAnswerses")
    private List<Itest24ResultsAnswers> lstResultsAnswerses;
    @SerializedName("itest24TestsAttempts")
    private Itest24TestsAttempts itest24TestsAttempts;
    /**
     * Unlike its siblings this field is package-private, so same-package code can assign it
     * directly without the setter.
     */
    @SerializedName("lstItest24ResultsAnswersMethodFiles")
    List<Itest24ResultsAnswersMethodFile> lstItest24ResultsAnswersMethodFiles;

    public Itest24Results getItest24Results() {
        return itest24Results;
    }

    public Itest24TestsAttempts getItest24TestsAttempts() {
        return itest24TestsAttempts;
    }

    public List<Itest24ResultsAnswersMethodFile> getLstItest24ResultsAnswersMethodFiles() {
        return lstItest24ResultsAnswersMethodFiles;
    }

    public List<Itest24ResultsAnswers> getLstResultsAnswerses() {
        return lstResultsAnswerses;
    }

    public void setItest24Results(Itest24Results itest24Results) {
        this.itest24Results = itest24Results;
    }

    public void setItest24TestsAttempts(Itest24TestsAttempts itest24TestsAttempts) {
        this.itest24TestsAttempts = itest24TestsAttempts;
    }

    public void setLstItest24ResultsAnswersMethodFiles(List<Itest24ResultsAnswersMethodFile> lstItest24ResultsAnswersMethodFiles) {
        this.lstItest24ResultsAnswersMethodFiles = lstItest24ResultsAnswersMethodFiles;
    }

    public void setLstResultsAnswerses(List<Itest24ResultsAnswers> lstResultsAnswerses) {
        this.lstResultsAnswerses = lstResultsAnswerses;
    }
}
