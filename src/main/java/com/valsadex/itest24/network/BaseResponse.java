/*
 * Only errorCode is held here, and it is null whenever the JSON lacks that key.
 */
package com.valsadex.itest24.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common part of the server's answers.
 */
public class BaseResponse implements Serializable {
    @SerializedName("errorCode")
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
