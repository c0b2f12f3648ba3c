/*
 * Describes one notification as received in JSON, with Gson mapping each field to the key in its
 * @SerializedName. A notification can carry a list of further notifications of the same type, so
 * nesting goes as deep as the JSON does. Every field is a reference type, so any key absent from
 * the JSON leaves null. Getters return stored values unchanged and setters store them without
 * checks. Writing the object through Java serialization also requires the runtime type of the
 * nested list to be serializable.
 */
package com.valsadex.itest24.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Itest24Notification implements Serializable {
    @SerializedName("articleId")
    private Long articleId;

    @SerializedName("channel")
    private String channel;

    @SerializedName("groupId")
    private Long groupId;

    @SerializedName("groupName")
    private String groupName;

    /**
     * The JSON key lstItest24NotificationOutput differs from the field name. The field can be
     * renamed without touching the JSON, but the annotation string must keep matching the key.
     */
    @SerializedName("lstItest24NotificationOutput")
    private List<Itest24Notification> itest24NotificationList;

    @SerializedName("lessonId")
    private Long lessonId;

    @SerializedName("lessonName")
    private String lessonName;

    /**
     * Gson parses this Date with the date format its Gson instance is configured with; a string it
     * cannot parse makes the whole deserialization fail.
     */
    @SerializedName("notificationCreate")
    private Date notificationCreate;

    @SerializedName("notificationDetail")
    private String notificationDetail;

    @SerializedName("notificationId")
    private Long notificationId;

    @SerializedName("notificationTitle")
    private String notificationTitle;

    /**
     * notificationType is a raw Long; this class neither checks its values nor maps them to
     * anything.
     */
    @SerializedName("notificationType")
    private Long notificationType;

    @SerializedName("notificationUrl")
    private String notificationUrl;

    @SerializedName("notificationUserid")
    private Long notificationUserid;

    @SerializedName("notificationUsername")
    private String notificationUsername;

    /**
     * readed is a Long, not a boolean. This class gives its values no meaning, and null means the
     * key was absent.
     */
    @SerializedName("readed")
    private Long readed;

    @SerializedName("testId")
    private Long testId;

    @SerializedName("testName")
    private String testName;

    public Long getArticleId() {
        return articleId;
    }

    public String getChannel() {
        return channel;
    }

    public Long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * notification. Returns null when the JSON had no such key.
     */
    public List<Itest24Notification> getItest24NotificationList() {
        return itest24NotificationList;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public Date getNotificationCreate() {
        return notificationCreate;
    }

    public String getNotificationDetail() {
        return notificationDetail;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public Long getNotificationType() {
        return notificationType;
    }

    public String getNotificationUrl() {
        return notificationUrl;
    }

    public Long getNotificationUserid() {
        return notificationUserid;
    }

    public String getNotificationUsername() {
        return notificationUsername;
    }

    public Long getReaded() {
        return readed;
    }

    public Long getTestId() {
        return testId;
    }

    public String getTestName() {
        return testName;
    }

    public void setArticleId(Long articleId) {
        this.articleId = articleId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Stores the given list by reference, so later changes to it are visible through the getter.
     */
    public void setItest24NotificationList(List<Itest24Notification> itest24NotificationList) {
        this.itest24NotificationList = itest24NotificationList;
    }

    public void setLessonId(Long lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setNotificationCreate(Date notificationCreate) {
        this.notificationCreate = notificationCreate;
    }

    public void setNotificationDetail(String notificationDetail) {
        this.notificationDetail = notificationDetail;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setNotificationType(Long notificationType) {
        this.notificationType = notificationType;
    }

    public void setNotificationUrl(String notificationUrl) {
        this.notificationUrl = notificationUrl;
    }

    public void setNotificationUserid(Long notificationUserid) {
        this.notificationUserid = notificationUserid;
    }

    public void setNotificationUsername(String notificationUsername) {
        this.notificationUsername = notificationUsername;
    }

    public void setReaded(Long readed) {
        this.readed = readed;
    }

    public void setTestId(Long testId) {
        this.testId = testId;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }
}
