/*
 * Describes one document entry together with paging and sort settings, mapped field by field to
 * JSON by Gson through @SerializedName. The getters and setters only read and write fields and
 * apply no checks or conversions. Most fields are declared after the getters that use them, which
 * Java allows because field order in a class does not affect access.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Itest24Document implements Serializable {
    /**
     * rowPerPage and begin are primitive ints, so when the JSON omits them they read as 0 rather
     * than null, and a caller cannot tell a missing value from zero.
     */
    @SerializedName("rowPerPage")
    private int rowPerPage;

    @SerializedName("begin")
    private int begin;

    @SerializedName("fieldOrder")
    private String fieldOrder;

    @SerializedName("urlViewer")
    private String urlViewer;

    @SerializedName("urlPage")
    private String urlPage;

    @SerializedName("contentSort")
    private String contentSort;

    @SerializedName("orderValue")
    private String orderValue;

    /**
     * fileSize, categoryId and the other text values are Strings, so a JSON number such as 120 is
     * read as the text "120", which Gson accepts. Any arithmetic on them needs parsing first.
     * categoryId is a String here but a Long in Itest24Lessons, so comparing the two needs a
     * conversion.
     */
    @SerializedName("fileSize")
    private String fileSize;

    @SerializedName("categoryId")
    private String categoryId;

    public int getBegin() {
        return begin;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getChildCategoryId() {
        return childCategoryId;
    }

    public String getContent() {
        return content;
    }

    public String getContentSort() {
        return contentSort;
    }

    public Long getCountDownload() {
        return countDownload;
    }

    public String getFieldOrder() {
        return fieldOrder;
    }

    public String getFileSize() {
        return fileSize;
    }

    public Long getId() {
        return id;
    }

    public String getIdDrive() {
        return idDrive;
    }

    public String getMimetype() {
        return mimetype;
    }

    public String getMimetypeAndroid() {
        return mimetypeAndroid;
    }

    public String getName() {
        return name;
    }

    public String getOrderValue() {
        return orderValue;
    }

    public int getRowPerPage() {
        return rowPerPage;
    }

    public Long getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlPage() {
        return urlPage;
    }

    public String getUrlViewer() {
        return urlViewer;
    }

    public String getWebcontentlink() {
        return webcontentlink;
    }

    @SerializedName("webcontentlink")
    private String webcontentlink;
    @SerializedName("childCategoryId")
    private String childCategoryId;
    @SerializedName("content")
    private String content;

    @SerializedName("name")
    private String name;
    @SerializedName("title")
    private String title;

    /**
     * countDownload, id and status are boxed Longs, so they stay null when absent, and unboxing
     * one into a long without a null check throws NullPointerException.
     */
    @SerializedName("countDownload")
    private Long countDownload;
    @SerializedName("id")
    private Long id;
    @SerializedName("status")
    private Long status;


    @SerializedName("idDrive")
    private String idDrive;
    @SerializedName("mimetype")
    private String mimetype;

    private String mimetypeAndroid;

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setChildCategoryId(String childCategoryId) {
        this.childCategoryId = childCategoryId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentSort(String contentSort) {
        this.contentSort = contentSort;
    }

    public void setCountDownload(Long countDownload) {
        this.countDownload = countDownload;
    }

    public void setFieldOrder(String fieldOrder) {
        this.fieldOrder = fieldOrder;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdDrive(String idDrive) {
        this.idDrive = idDrive;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setMimetypeAndroid(String mimetypeAndroid) {
        this.mimetypeAndroid = mimetypeAndroid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderValue(String orderValue) {
        this.orderValue = orderValue;
    }

    public void setRowPerPage(int rowPerPage) {
        this.rowPerPage = rowPerPage;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlPage(String urlPage) {
        this.urlPage = urlPage;
    }

    public void setUrlViewer(String urlViewer) {
        this.urlViewer = urlViewer;
    }

    public void setWebcontentlink(String webcontentlink) {
        this.webcontentlink = webcontentlink;
    }
}
