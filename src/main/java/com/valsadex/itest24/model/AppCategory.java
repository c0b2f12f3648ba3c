/*
 * Holds one app category as Gson maps it from JSON keys named like the fields. It has a parent id
 * and a list of child categories of the same type, so categories can form a tree. Being
 * Serializable, a whole tree, children included, can travel in a Bundle or Intent. The numeric
 * fields are boxed Longs and stay null when a key is absent.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppCategory implements Serializable {

    @SerializedName("categoryApp")
    private String categoryApp;
    @SerializedName("categoryDesc")
    private String categoryDesc;
    @SerializedName("categoryIcon")
    private String categoryIcon;
    @SerializedName("categoryId")
    private Long categoryId;
    @SerializedName("categoryName")
    private String categoryName;
    /**
     * Kept as a raw String; this class parses no date, unlike Itest24Category, whose createDate is
     * a Date.
     */
    @SerializedName("createDate")
    private String createDate;
    private List<AppCategory> lstChildCategoryApp;
    @SerializedName("parentId")
    private Long parentId;
    @SerializedName("sort")
    private Long sort;
    @SerializedName("status")
    private Long status;
    @SerializedName("userId")
    private Long userId;


    public String getCategoryApp() {
        return this.categoryApp;
    }

    public String getCategoryDesc() {
        return this.categoryDesc;
    }

    public String getCategoryIcon() {
        return this.categoryIcon;
    }

    public Long getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this category's children.
     */
    public List<AppCategory> getLstChildCategoryApp() {
        return this.lstChildCategoryApp;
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


    public void setCategoryApp(String categoryApp) {
        this.categoryApp = categoryApp;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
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

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Stores the given list reference as is.
     */
    public void setLstChildCategoryApp(List<AppCategory> lstChildCategoryApp) {
        this.lstChildCategoryApp = lstChildCategoryApp;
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
