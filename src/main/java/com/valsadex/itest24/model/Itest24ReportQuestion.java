/*
 * Holds a question error report as four fields, which Gson writes under the annotated keys. It has
 * setters only, so a caller fills it in and then serializes it.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a question error report.
 */
public class Itest24ReportQuestion {
    /**
     * The JSON key is "questionid", all lower case, unlike the camel-case keys below.
     */
    @SerializedName("questionid")
    private Long questionid;
    @SerializedName("userId")
    private Long userId;
    @SerializedName("userName")
    private String userName;
    @SerializedName("reportComment")
    private String reportComment;

    public void setQuestionid(Long questionid) {
        this.questionid = questionid;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setReportComment(String reportComment) {
        this.reportComment = reportComment;
    }
}
