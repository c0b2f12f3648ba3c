/*
 * Represents a category mapped by Gson. Besides its own fields, it carries the tests and lessons
 * to show under it in lstTestShow and lstLessonsShow. It is Serializable, so those nested lists go
 * along when it is passed in a Bundle or Intent, provided Itest24Tests and Itest24Lessons are
 * Serializable too. parentId links it to another category, but unlike AppCategory it holds no
 * child list.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Itest24Category implements Serializable {
    @SerializedName("categoryIcon")
    private String categoryIcon;
    @SerializedName("categoryId")
    private Long categoryId;
    @SerializedName("categoryName")
    private String categoryName;
    @SerializedName("categoryType")
    private String categoryType;
    @SerializedName("categoryUrl")
    private String categoryUrl;
    /**
     * A java.util.Date, so Gson must parse the JSON value with its configured date format; a
     * string it cannot parse makes deserialization fail.
     */
    @SerializedName("createDate")
    private Date createDate;
    /**
     * Either list is null rather than empty when its key is missing, so code that iterates them
     * must check for null first.
     */
    @SerializedName("lstTestShow")
    private List<Itest24Tests> lstTestShow;
    @SerializedName("lstLessonsShow")
    private List<Itest24Lessons> lstLessonsShow;
    @SerializedName("parentId")
    private Long parentId;
    @SerializedName("sort")
    private Long sort;
    @SerializedName("status")
    private Long status;
    @SerializedName("userId")
    private Long userId;

    public String getCategoryIcon() {
        return this.categoryIcon;
    }

    public Long getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    /**
     * Kept as a raw string; this class does not interpret it.
     */
    public String getCategoryType() {
        return this.categoryType;
    }

    public String getCategoryUrl() {
        return this.categoryUrl;
    }

    public Date getCreateDate() {
        return this.createDate;
    }

    public List<Itest24Lessons> getLstLessonsShow() {
        return this.lstLessonsShow;
    }

    /**
     * Returns the stored list itself, so edits made through it change this category.
     */
    public List<Itest24Tests> getLstTestShow() {
        return this.lstTestShow;
    }

    public Long getParentId() {
        return this.parentId;
    }

    public Long getSort() {
        return this.sort;
    }

    public Long getStatus() {
        return this.status;
    }

    public Long getUserId() {
        return this.userId;
    }


    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setCategoryUrl(String categoryUrl) {
        this.categoryUrl = categoryUrl;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * The setters store the given list references without copying them.
     */
    public void setLstLessonsShow(List<Itest24Lessons> lstLessonsShow) {
        this.lstLessonsShow = lstLessonsShow;
    }

    public void setLstTestShow(List<Itest24Tests> lstTestShow) {
        this.lstTestShow = lstTestShow;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
