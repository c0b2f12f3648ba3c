package com.valsadex.itest24.model;

import i.d.d.x.c;

import java.io.Serializable;
import java.util.List;

public class AppCategory implements Serializable {

    @c("categoryApp")
    private String categoryApp;
    @c("categoryDesc")
    private String categoryDesc;
    @c("categoryIcon")
    private String categoryIcon;
    @c("categoryId")
    private Long categoryId;
    @c("categoryName")
    private String categoryName;
    @c("createDate")
    private String createDate;
    private List<AppCategory> lstChildCategoryApp;
    @c("parentId")
    private Long parentId;
    @c("sort")
    private Long sort;
    @c("status")
    private Long status;
    @c("userId")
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
