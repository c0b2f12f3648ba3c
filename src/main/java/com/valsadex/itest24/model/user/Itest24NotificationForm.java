/*
 * Carries notification fields plus begin and rowPerPage as one serializable object, which Gson
 * turns into JSON or reads back using the key in each @SerializedName. It holds the same
 * notification fields as Itest24Notification except the nested list, and adds ckbKeepDialog, begin
 * and rowPerPage. Getters and setters pass values through unchanged, and nothing validates them.
 */
package com.valsadex.itest24.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Itest24NotificationForm implements Serializable {
    @SerializedName("articleId")
    private Long articleId;

    /**
     * begin and rowPerPage are primitive ints, so they default to 0 and Gson always writes them
     * when serializing the form. Reference fields left null are omitted under Gson's default
     * settings. A form that never calls setRowPerPage therefore sends rowPerPage 0 rather than no
     * value.
     */
    @SerializedName("begin")
    private int begin;

    @SerializedName("channel")
    private String channel;

    /**
     * This is a Boolean object rather than a boolean, so it can be null, and default Gson output
     * then omits it. Unboxing a null result from the getter into a boolean throws
     * NullPointerException.
     */
    @SerializedName("ckbKeepDialog")
    private Boolean ckbKeepDialog;

    @SerializedName("groupId")
    private Long groupId;

    @SerializedName("groupName")
    private String groupName;

    @SerializedName("lessonId")
    private Long lessonId;

    @SerializedName("lessonName")
    private String lessonName;

    /**
     * The Date is stored by reference and the getter returns that same object, so a caller that
     * changes it also changes this form.
     */
    @SerializedName("notificationCreate")
    private Date notificationCreate;

    @SerializedName("notificationDetail")
    private String notificationDetail;

    /**
     * notificationId, like every Long field here, may be null; nothing requires it to be set
     * before serialization.
     */
    @SerializedName("notificationId")
    private Long notificationId;

    @SerializedName("notificationTitle")
    private String notificationTitle;

    @SerializedName("notificationType")
    private Long notificationType;

    @SerializedName("notificationUrl")
    private String notificationUrl;

    @SerializedName("notificationUserid")
    private Long notificationUserid;

    @SerializedName("notificationUsername")
    private String notificationUsername;

    /**
     * Same Long readed as in Itest24Notification. The form sends whatever value is set, and under
     * default Gson settings null leaves the key out.
     */
    @SerializedName("readed")
    private Long readed;

    /**
     * When the JSON being read has no such key, rowPerPage keeps its default of 0 rather than
     * becoming null.
     */
    @SerializedName("rowPerPage")
    private int rowPerPage;

    @SerializedName("testId")
    private Long testId;

    @SerializedName("testName")
    private String testName;

    public Long getArticleId() {
        return articleId;
    }

    public void setArticleId(Long articleId) {
        this.articleId = articleId;
    }

    public int getBegin() {
        return begin;
    }

    /**
     * Accepts any int, including negative values; no range is enforced here.
     */
    public void setBegin(int begin) {
        this.begin = begin;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Boolean getCkbKeepDialog() {
        return ckbKeepDialog;
    }

    public void setCkbKeepDialog(Boolean ckbKeepDialog) {
        this.ckbKeepDialog = ckbKeepDialog;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public void setLessonId(Long lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public Date getNotificationCreate() {
        return notificationCreate;
    }

    public void setNotificationCreate(Date notificationCreate) {
        this.notificationCreate = notificationCreate;
    }

    public String getNotificationDetail() {
        return notificationDetail;
    }

    public void setNotificationDetail(String notificationDetail) {
        this.notificationDetail = notificationDetail;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public Long getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(Long notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationUrl() {
        return notificationUrl;
    }

    public void setNotificationUrl(String notificationUrl) {
        this.notificationUrl = notificationUrl;
    }

    public Long getNotificationUserid() {
        return notificationUserid;
    }

    public void setNotificationUserid(Long notificationUserid) {
        this.notificationUserid = notificationUserid;
    }

    public String getNotificationUsername() {
        return notificationUsername;
    }

    public void setNotificationUsername(String notificationUsername) {
        this.notificationUsername = notificationUsername;
    }

    public Long getReaded() {
        return readed;
    }

    public void setReaded(Long readed) {
        this.readed = readed;
    }

    public int getRowPerPage() {
        return rowPerPage;
    }

    /**
     * Like setBegin, stores the value without bounds checks.
     */
    public void setRowPerPage(int rowPerPage) {
        this.rowPerPage = rowPerPage;
    }

    public Long getTestId() {
        return testId;
    }

    public void setTestId(Long testId) {
        this.testId = testId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }
}
