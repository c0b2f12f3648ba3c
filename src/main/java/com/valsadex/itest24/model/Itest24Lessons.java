/*
 * Represents a lesson with its nested detail entries and attached tests, built by Gson from JSON
 * through the keys in each @SerializedName. Because the lists nest, one parse fills a tree: each
 * lesson holds a list of Itest24LessonsDetail records and a list of Itest24Tests. The accessors
 * expose those same list objects. The class only stores values and checks none of them.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Itest24Lessons implements Serializable {
    /**
     * The Java name drops the "BO" suffix that the JSON key carries, so search for the key when
     * tracing where this list is filled.
     */
    @SerializedName("lstItest24LessonsDetailBO")
    private List<Itest24LessonsDetail> lstItest24LessonsDetail;
    @SerializedName("lstItest24TestsBO")
    private List<Itest24Tests> lstItest24TestsBO;
    /**
     * Ids are boxed Longs, so a lesson parsed from JSON without these keys has null ids rather
     * than 0, and unboxing one without a check throws NullPointerException. categoryId is numeric
     * here while Itest24Document holds its categoryId as a String, so a comparison needs a
     * conversion; for example, Long.valueOf("7") equals 7L.
     */
    @SerializedName("id")
    private Long id;
    @SerializedName("categoryId")
    private Long categoryId;
    @SerializedName("childCategoryId")
    private Long childCategoryId;
    @SerializedName("userId")
    private Long userId;
    /**
     * lessonsPrice is a Long, so a fractional JSON price such as 9.5 cannot be read into it, and
     * the parse fails with JsonSyntaxException.
     */
    @SerializedName("lessonsPrice")
    private Long lessonsPrice;
    @SerializedName("postPassword")
    private String postPassword;
    @SerializedName("lessonsStatus")
    private String lessonsStatus;
    @SerializedName("lessonsTitle")
    private String lessonsTitle;
    @SerializedName("lessonsUrl")
    private String lessonsUrl;
    @SerializedName("userName")
    private String userName;
    @SerializedName("categoryName")
    private String categoryName;
    @SerializedName("tagName")
    private String tagName;
    /**
     * Gson parses these three dates with the date format configured on the Gson instance. A string
     * that does not match raises JsonSyntaxException and aborts the whole parse.
     */
    @SerializedName("lessonsDateCreate")
    private Date lessonsDateCreate;
    @SerializedName("lessonsDatePublic")
    private Date lessonsDatePublic;
    @SerializedName("lessonsModified")
    private Date lessonsModified;
    @SerializedName("lessonsImage")
    private String lessonsImage;

    @SerializedName("lessonsExcerpt")
    private String lessonsExcerpt;

    public Long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Long getChildCategoryId() {
        return childCategoryId;
    }

    public Long getId() {
        return id;
    }

    public Date getLessonsDateCreate() {
        return lessonsDateCreate;
    }

    public Date getLessonsDatePublic() {
        return lessonsDatePublic;
    }

    public String getLessonsExcerpt() {
        return lessonsExcerpt;
    }

    public String getLessonsImage() {
        return lessonsImage;
    }

    public Date getLessonsModified() {
        return lessonsModified;
    }

    public Long getLessonsPrice() {
        return lessonsPrice;
    }

    public String getLessonsStatus() {
        return lessonsStatus;
    }

    public String getLessonsTitle() {
        return lessonsTitle;
    }

    public String getLessonsUrl() {
        return lessonsUrl;
    }

    public List<Itest24LessonsDetail> getLstItest24LessonsDetail() {
        return lstItest24LessonsDetail;
    }

    /**
     * Returns the same list Gson built, so adding to it changes this lesson for every holder of
     * the reference.
     */
    public List<Itest24Tests> getLstItest24TestsBO() {
        return lstItest24TestsBO;
    }

    public String getPostPassword() {
        return postPassword;
    }

    public String getTagName() {
        return tagName;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChildCategoryId(Long childCategoryId) {
        this.childCategoryId = childCategoryId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLessonsDateCreate(Date lessonsDateCreate) {
        this.lessonsDateCreate = lessonsDateCreate;
    }

    public void setLessonsDatePublic(Date lessonsDatePublic) {
        this.lessonsDatePublic = lessonsDatePublic;
    }

    public void setLessonsExcerpt(String lessonsExcerpt) {
        this.lessonsExcerpt = lessonsExcerpt;
    }

    public void setLessonsImage(String lessonsImage) {
        this.lessonsImage = lessonsImage;
    }

    public void setLessonsModified(Date lessonsModified) {
        this.lessonsModified = lessonsModified;
    }

    public void setLessonsPrice(Long lessonsPrice) {
        this.lessonsPrice = lessonsPrice;
    }

    public void setLessonsStatus(String lessonsStatus) {
        this.lessonsStatus = lessonsStatus;
    }

    public void setLessonsTitle(String lessonsTitle) {
        this.lessonsTitle = lessonsTitle;
    }

    public void setLessonsUrl(String lessonsUrl) {
        this.lessonsUrl = lessonsUrl;
    }

    public void setLstItest24LessonsDetail(List<Itest24LessonsDetail> lstItest24LessonsDetail) {
        this.lstItest24LessonsDetail = lstItest24LessonsDetail;
    }

    public void setLstItest24TestsBO(List<Itest24Tests> lstItest24TestsBO) {
        this.lstItest24TestsBO = lstItest24TestsBO;
    }

    public void setPostPassword(String postPassword) {
        this.postPassword = postPassword;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
