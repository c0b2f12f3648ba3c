/*
 * Holds one user-made test configuration as a serializable object. Gson maps each field to and
 * from the JSON key named in its @SerializedName. Two constructors build new configs: one combines
 * a subject's question counts with values taken from an existing config and from the current
 * session, and the other copies a config field by field. The getters for the five per-category
 * question counts return 0 instead of null. Reads through them therefore never yield null, even
 * when the JSON left the key out or a setter stored null.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;
import com.valsadex.itest24.network.SessionManager;

import java.io.Serializable;
import java.util.Date;

public class Itest24UserCreateTestConfig implements Serializable {
    /**
     * Neither constructor reads or sets this field, so both leave it null in the new object.
     */
    @SerializedName("ckbKeepDialog")
    private Boolean ckbKeepDialog;

    @SerializedName("className")
    private String className;

    @SerializedName("configId")
    private Long configId;

    @SerializedName("configName")
    private String configName;

    @SerializedName("createTime")
    private Date createTime;

    @SerializedName("detailQuestion")
    private Long detailQuestion;

    @SerializedName("listSubjectid")
    private String listSubjectid;

    @SerializedName("nhanbietQuestion")
    private Long nhanbietQuestion;

    @SerializedName("numberQuestion")
    private Long numberQuestion;

    @SerializedName("subjectnameLevel1")
    private String subjectnameLevel1;

    @SerializedName("subjectnameLevel2")
    private String subjectnameLevel2;

    @SerializedName("thonghieuQuestion")
    private Long thonghieuQuestion;

    @SerializedName("time")
    private Long time;

    @SerializedName("totalQuestion")
    private Long totalQuestion;

    @SerializedName("updateTime")
    private Date updateTime;

    @SerializedName("userId")
    private Long userId;

    @SerializedName("vandungQuestion")
    private Long vandungQuestion;

    @SerializedName("vandungcaoQuestion")
    private Long vandungcaoQuestion;

    /**
     * Gson uses this constructor, as do callers that fill the object through setters; every field
     * starts as null.
     */
    public Itest24UserCreateTestConfig() { }

    /**
     * Takes time, totalQuestion and subjectnameLevel1 from config, and the per-subject counts and
     * subject name from subject. Both arguments and SessionManager.currentUser must be non-null,
     * or the getter calls throw NullPointerException. configId, configName, createTime,
     * updateTime, detailQuestion, listSubjectid and ckbKeepDialog stay null.
     */
    public Itest24UserCreateTestConfig(Itest24Subject subject, Itest24UserCreateTestConfig config) {
        userId = config.getUserId();
        time = config.getTime();
        totalQuestion = config.getTotalQuestion();
        className = config.getClassName();
        subjectnameLevel1 = config.getSubjectnameLevel1();

        // These two assignments replace the className and userId just read from config. The result
        // therefore carries ConstantKey.className and the signed-in user's id, whatever config
        // held.
        className = ConstantKey.className;
        userId = SessionManager.currentUser.getUserId();
        numberQuestion = subject.getNumQuestion();
        subjectnameLevel2 = subject.getSubjectName();

        nhanbietQuestion = subject.getNumQuestionNhanBiet();
        thonghieuQuestion = subject.getNumQuestionThongHieu();
        vandungQuestion = subject.getNumQuestionVanDung();
        vandungcaoQuestion = subject.getNumQuestionVanDungCao();

    }

    /**
     * Copies every field except ckbKeepDialog, which stays null. Values are read through the
     * getters, so a null count in the source becomes 0L here: a source whose nhanbietQuestion is
     * null gives a copy whose field holds 0. createTime and updateTime refer to the same Date
     * objects as the source, so changing one of those Dates affects both configs.
     */
    public Itest24UserCreateTestConfig(Itest24UserCreateTestConfig config) {
        className = config.getClassName();
        configId = config.getConfigId();
        configName = config.getConfigName();
        createTime = config.getCreateTime();
        detailQuestion = config.getDetailQuestion();
        listSubjectid = config.getListSubjectid();

        nhanbietQuestion = config.getNhanbietQuestion();
        numberQuestion = config.getNumberQuestion();
        subjectnameLevel1 = config.getSubjectnameLevel1();
        subjectnameLevel2 = config.getSubjectnameLevel2();
        thonghieuQuestion = config.getThonghieuQuestion();

        time = config.getTime();
        totalQuestion = config.getTotalQuestion();
        updateTime = config.getUpdateTime();
        userId = config.getUserId();
        vandungcaoQuestion = config.getVandungcaoQuestion();

        vandungQuestion = config.getVandungQuestion();
    }

    public Boolean getCkbKeepDialog() {
        return ckbKeepDialog;
    }

    public void setCkbKeepDialog(Boolean ckbKeepDialog) {
        this.ckbKeepDialog = ckbKeepDialog;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getDetailQuestion() {
        return detailQuestion;
    }

    public void setDetailQuestion(Long detailQuestion) {
        this.detailQuestion = detailQuestion;
    }

    public String getListSubjectid() {
        return listSubjectid;
    }

    public void setListSubjectid(String listSubjectid) {
        this.listSubjectid = listSubjectid;
    }

    /**
     * Returns 0L when the field is null, so callers can add counts without null checks. The field
     * itself keeps null until a setter or the copy constructor stores a number.
     */
    public Long getNhanbietQuestion() {
        if (nhanbietQuestion == null)
            return 0l;
        return nhanbietQuestion;
    }

    public void setNhanbietQuestion(Long nhanbietQuestion) {
        this.nhanbietQuestion = nhanbietQuestion;
    }

    /**
     * Follows the same null-to-0 rule as the other count getters. The merging constructor fills
     * numberQuestion from the subject's question count.
     */
    public Long getNumberQuestion() {
        if (numberQuestion == null)
            return 0l;
        return numberQuestion;
    }

    public void setNumberQuestion(Long numberQuestion) {
        this.numberQuestion = numberQuestion;
    }

    public String getSubjectnameLevel1() {
        return subjectnameLevel1;
    }

    public void setSubjectnameLevel1(String subjectnameLevel1) {
        this.subjectnameLevel1 = subjectnameLevel1;
    }

    public String getSubjectnameLevel2() {
        return subjectnameLevel2;
    }

    public void setSubjectnameLevel2(String subjectnameLevel2) {
        this.subjectnameLevel2 = subjectnameLevel2;
    }

    public Long getThonghieuQuestion() {
        if (thonghieuQuestion == null)
            return 0l;
        return thonghieuQuestion;
    }

    public void setThonghieuQuestion(Long thonghieuQuestion) {
        this.thonghieuQuestion = thonghieuQuestion;
    }

    /**
     * Unlike the count getters, time, totalQuestion and detailQuestion return null when nothing is
     * stored.
     */
    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(Long totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getVandungQuestion() {
        if (vandungQuestion == null)
            return 0l;
        return vandungQuestion;
    }

    public void setVandungQuestion(Long vandungQuestion) {
        this.vandungQuestion = vandungQuestion;
    }

    public Long getVandungcaoQuestion() {
        if (vandungcaoQuestion == null)
            return 0l;
        return vandungcaoQuestion;
    }

    public void setVandungcaoQuestion(Long vandungcaoQuestion) {
        this.vandungcaoQuestion = vandungcaoQuestion;
    }
}
