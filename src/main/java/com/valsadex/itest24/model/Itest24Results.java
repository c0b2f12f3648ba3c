/*
 * Gson model of one test result: user, test, start and end times, an overrun flag and points are
 * filled through setters, while resultid and the nested test are only read back. It is
 * Serializable, which also serializes the nested Itest24Tests.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The result of one attempt at a test; the history list carries the test it belongs to.
 */
public class Itest24Results implements Serializable {
    @SerializedName("resultid")
    private Long resultid;
    /**
     * userid and testid are write-only here; the test is read back through itest24Tests instead.
     */
    @SerializedName("userid")
    private Long userid;
    @SerializedName("testid")
    private Long testid;
    @SerializedName("resultDatestart")
    private Date resultDatestart;
    @SerializedName("resultDateend")
    private Date resultDateend;
    /**
     * Held as a String and never read back on the client.
     */
    @SerializedName("resultTimeexceeded")
    private String resultTimeexceeded;
    /**
     * Both point counts are boxed and may be null, so check them before arithmetic such as 7 * 100
     * / 10 = 70 percent.
     */
    @SerializedName("resultPoints")
    private Long resultPoints;
    @SerializedName("resultPointsmax")
    private Long resultPointsmax;
    @SerializedName("itest24Tests")
    private Itest24Tests itest24Tests;

    public Long getResultid() {
        return resultid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public void setTestid(Long testid) {
        this.testid = testid;
    }

    public Date getResultDatestart() {
        return resultDatestart;
    }

    public void setResultDatestart(Date resultDatestart) {
        this.resultDatestart = resultDatestart;
    }

    public Date getResultDateend() {
        return resultDateend;
    }

    public void setResultDateend(Date resultDateend) {
        this.resultDateend = resultDateend;
    }

    public void setResultTimeexceeded(String resultTimeexceeded) {
        this.resultTimeexceeded = resultTimeexceeded;
    }

    public Long getResultPoints() {
        return resultPoints;
    }

    public void setResultPoints(Long resultPoints) {
        this.resultPoints = resultPoints;
    }

    public Long getResultPointsmax() {
        return resultPointsmax;
    }

    public void setResultPointsmax(Long resultPointsmax) {
        this.resultPointsmax = resultPointsmax;
    }

    public Itest24Tests getItest24Tests() {
        return itest24Tests;
    }
}
