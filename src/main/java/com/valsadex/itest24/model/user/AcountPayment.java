/*
 * Read-only Gson model of a paid period bounded by two dates, each null when the server omits it.
 */
package com.valsadex.itest24.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One paid period of the user (element of UsersForm.lstPayment).
 */
public class AcountPayment implements Serializable {
    @SerializedName("startDate")
    private Date startDate;
    @SerializedName("endDate")
    private Date endDate;

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
