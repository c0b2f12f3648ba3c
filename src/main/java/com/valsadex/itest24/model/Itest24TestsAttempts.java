/*
 * Gson request body for one attempt, filled only through setters: the user, the test, a creation
 * time and an attempt count, all boxed and null until set.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Attempt record sent with the end-of-test data.
 */
public class Itest24TestsAttempts implements Serializable {
    @SerializedName("userid")
    private Long userid;
    @SerializedName("testid")
    private Long testid;
    @SerializedName("createTime")
    private Date createTime;
    @SerializedName("testAttemptCount")
    private Long testAttemptCount;

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public void setTestid(Long testid) {
        this.testid = testid;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setTestAttemptCount(Long testAttemptCount) {
        this.testAttemptCount = testAttemptCount;
    }
}
