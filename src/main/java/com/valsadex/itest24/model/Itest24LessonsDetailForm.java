/*
 * Gson request body with a lesson id and a status, filled only through setters and never read
 * back.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the lesson detail request.
 */
public class Itest24LessonsDetailForm {
    @SerializedName("status")
    private Long status;
    @SerializedName("lessonsId")
    private Long lessonsId;

    public void setStatus(Long status) {
        this.status = status;
    }

    public void setLessonsId(Long lessonsId) {
        this.lessonsId = lessonsId;
    }
}
