/*
 * Gson request body for one page of lessons, filtered by status, category, child category, title
 * and a list of selected lesson ids. It is write-only except for the page size, and the boxed
 * filters stay null until a setter is called.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Filter/paging body for the lesson list request.
 */
public class Itest24LessonsForm {
    @SerializedName("lessonsStatus")
    private String lessonsStatus;
    @SerializedName("categoryId")
    private Long categoryId;
    @SerializedName("childCategoryId")
    private Long childCategoryId;
    @SerializedName("lessonsTitle")
    private String lessonsTitle;
    @SerializedName("lstIdLessonsSelected")
    private List<Long> lstIdLessonsSelected;
    @SerializedName("statusQueryLstLessonsId")
    private Long statusQueryLstLessonsId;
    /**
     * begin and rowPerPage are primitive ints, so they are 0 until set and are always written to
     * the JSON.
     */
    @SerializedName("begin")
    private int begin;
    @SerializedName("rowPerPage")
    private int rowPerPage;

    public void setLessonsStatus(String lessonsStatus) {
        this.lessonsStatus = lessonsStatus;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setChildCategoryId(Long childCategoryId) {
        this.childCategoryId = childCategoryId;
    }

    public void setLessonsTitle(String lessonsTitle) {
        this.lessonsTitle = lessonsTitle;
    }

    /**
     * The list is stored by reference; changing it after this call changes what the next
     * serialization sends.
     */
    public void setLstIdLessonsSelected(List<Long> lstIdLessonsSelected) {
        this.lstIdLessonsSelected = lstIdLessonsSelected;
    }

    public void setStatusQueryLstLessonsId(Long statusQueryLstLessonsId) {
        this.statusQueryLstLessonsId = statusQueryLstLessonsId;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    /**
     * The one value that can be read back, e.g. to step begin from 0 to 20 for pages of 20 rows.
     */
    public int getRowPerPage() {
        return rowPerPage;
    }

    public void setRowPerPage(int rowPerPage) {
        this.rowPerPage = rowPerPage;
    }
}
