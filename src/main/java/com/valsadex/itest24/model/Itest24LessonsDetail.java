/*
 * Models one entry within a lesson: Gson fills its values from the @SerializedName keys. lstChild
 * and isOpen carry no annotation and hold state that this class only stores and returns. Each
 * entry can hold a list of further entries of the same type, so entries form a tree whose depth is
 * set by whoever fills lstChild.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Itest24LessonsDetail implements Serializable {
    @SerializedName("id")
    private Long id;
    /**
     * parrentId and lessonsId are boxed, so an entry whose JSON omits them reads them as null, not
     * 0. Comparing one to a long unboxes it and throws NullPointerException when it is null.
     */
    @SerializedName("parrentId")
    private Long parrentId;
    @SerializedName("lessonsId")
    private Long lessonsId;
    @SerializedName("userId")
    private Long userId;
    @SerializedName("lessonsPrice")
    private Long lessonsPrice;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("excerpt")
    private String excerpt;
    @SerializedName("content")
    private String content;
    @SerializedName("userName")
    private String userName;
    @SerializedName("tagName")
    private String tagName;
    /**
     * Gson parses these dates with its configured date format, and a string that does not match
     * raises JsonSyntaxException for the whole parse.
     */
    @SerializedName("dateCreate")
    private Date dateCreate;
    @SerializedName("dateModified")
    private Date dateModified;
    @SerializedName("testFollow")
    private String testFollow;
    @SerializedName("status")
    private Long status;
    @SerializedName("image")
    private String image;
    @SerializedName("password")
    private String password;

    private List<Itest24LessonsDetail> lstChild;

    /**
     * Starts false for each new instance, including those Gson builds from JSON that lacks the
     * key; Gson reads and writes it as "isOpen".
     */
    private boolean isOpen;

    public String getContent() {
        return content;
    }

    public Date getDateCreate() {
        return dateCreate;
    }

    public Date getDateModified() {
        return dateModified;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public Long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Long getLessonsId() {
        return lessonsId;
    }

    public Long getLessonsPrice() {
        return lessonsPrice;
    }

    public List<Itest24LessonsDetail> getLstChild() {
        return lstChild;
    }

    public Long getParrentId() {
        return parrentId;
    }

    public String getPassword() {
        return password;
    }

    public Long getStatus() {
        return status;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTestFollow() {
        return testFollow;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The getter is isOpen() and the setter is setOpen(), so bean-style tools see a property named
     * "open", while Gson, which works on fields, uses "isOpen".
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateCreate(Date dateCreate) {
        this.dateCreate = dateCreate;
    }

    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLessonsId(Long lessonsId) {
        this.lessonsId = lessonsId;
    }

    public void setLessonsPrice(Long lessonsPrice) {
        this.lessonsPrice = lessonsPrice;
    }

    public void setLstChild(List<Itest24LessonsDetail> lstChild) {
        this.lstChild = lstChild;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setParrentId(Long parrentId) {
        this.parrentId = parrentId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTestFollow(String testFollow) {
        this.testFollow = testFollow;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
