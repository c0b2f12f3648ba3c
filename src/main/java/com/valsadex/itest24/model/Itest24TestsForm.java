/*
 * Gson request body for the paged test list queries, combining optional filters with a begin
 * offset and a page size. The filters cover id, owner, type, enabled flag, selected tests and
 * subjects, category, child category, time, tags and name. All are write-only except testTime and
 * rowPerPage, and the boxed ones stay null until set.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Filter/paging body for the test list requests. A negative testTime selects a time bucket.
 */
public class Itest24TestsForm implements Serializable {
    @SerializedName("testid")
    private Long testid;
    @SerializedName("userId")
    private Long userId;
    @SerializedName("testType")
    private Long testType;
    @SerializedName("testEnabled")
    private Long testEnabled;
    @SerializedName("lessonsSelectSatus")
    private Long lessonsSelectSatus;
    /**
     * Both id lists are stored by reference; changing one after setting it changes what the next
     * serialization sends.
     */
    @SerializedName("lstIdTestSelected")
    private List<Long> lstIdTestSelected;
    @SerializedName("lstSubjectIdSelected")
    private List<Long> lstSubjectIdSelected;
    @SerializedName("categoryId")
    private Long categoryId;
    @SerializedName("childCategoryId")
    private Long childCategoryId;
    /**
     * Boxed: null means no time filter, and getTestTime lets a caller check the sign before
     * treating the value as a duration.
     */
    @SerializedName("testTime")
    private Long testTime;
    @SerializedName("tagNames")
    private String tagNames;
    @SerializedName("testName")
    private String testName;
    /**
     * Both default to 0, so a form without setBegin or setRowPerPage asks from offset 0 with a
     * page size of 0.
     */
    @SerializedName("begin")
    private int begin;
    @SerializedName("rowPerPage")
    private int rowPerPage;

    public void setTestid(Long testid) {
        this.testid = testid;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setTestType(Long testType) {
        this.testType = testType;
    }

    public void setTestEnabled(Long testEnabled) {
        this.testEnabled = testEnabled;
    }

    public void setLessonsSelectSatus(Long lessonsSelectSatus) {
        this.lessonsSelectSatus = lessonsSelectSatus;
    }

    public void setLstIdTestSelected(List<Long> lstIdTestSelected) {
        this.lstIdTestSelected = lstIdTestSelected;
    }

    public void setLstSubjectIdSelected(List<Long> lstSubjectIdSelected) {
        this.lstSubjectIdSelected = lstSubjectIdSelected;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setChildCategoryId(Long childCategoryId) {
        this.childCategoryId = childCategoryId;
    }

    public Long getTestTime() {
        return testTime;
    }

    public void setTestTime(Long testTime) {
        this.testTime = testTime;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getRowPerPage() {
        return rowPerPage;
    }

    public void setRowPerPage(int rowPerPage) {
        this.rowPerPage = rowPerPage;
    }
}
