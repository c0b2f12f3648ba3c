/*
 * Groups three lists that arrive together in one JSON response: lessons, tests and notifications,
 * which Gson maps under the key in each @SerializedName. A list whose key is absent stays null
 * rather than empty, so callers need a null check before iterating. Getters return the lists
 * themselves, and setters store them by reference.
 */
package com.valsadex.itest24.model.user;

import com.google.gson.annotations.SerializedName;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.model.Itest24Tests;

import java.io.Serializable;
import java.util.List;

public class Itest24NotificationResponse implements Serializable {
    @SerializedName("lstItest24LessonsBO")
    private List<Itest24Lessons> lstItest24LessonsBO;

    @SerializedName("lstItest24TestsBO")
    private List<Itest24Tests> lstItest24TestsBO;

    @SerializedName("lstNotificationBO")
    private List<Itest24Notification> lstNotificationBO;

    public List<Itest24Lessons> getLstItest24LessonsBO() {
        return lstItest24LessonsBO;
    }

    public List<Itest24Tests> getLstItest24TestsBO() {
        return lstItest24TestsBO;
    }

    public List<Itest24Notification> getLstNotificationBO() {
        return lstNotificationBO;
    }

    public void setLstItest24LessonsBO(List<Itest24Lessons> lstItest24LessonsBO) {
        this.lstItest24LessonsBO = lstItest24LessonsBO;
    }

    public void setLstItest24TestsBO(List<Itest24Tests> lstItest24TestsBO) {
        this.lstItest24TestsBO = lstItest24TestsBO;
    }

    public void setLstNotificationBO(List<Itest24Notification> lstNotificationBO) {
        this.lstNotificationBO = lstNotificationBO;
    }
}
