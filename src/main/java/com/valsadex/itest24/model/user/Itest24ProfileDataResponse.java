/*
 * Extends BaseResponse with a list of the user's results and a UsersForm object, which Gson fills
 * from the keys lstItest24Results and usersBO. Either stays null when its key is missing, and the
 * getters return the stored objects themselves.
 */
package com.valsadex.itest24.model.user;

import com.google.gson.annotations.SerializedName;
import com.valsadex.itest24.network.BaseResponse;
import com.valsadex.itest24.model.Itest24Results;

import java.util.List;

public class Itest24ProfileDataResponse extends BaseResponse {
    @SerializedName("lstItest24Results")
    private List<Itest24Results> lstItest24Results;

    /**
     * Uses the UsersForm type, so that class's field defaults, such as appId, apply to the parsed
     * user as well.
     */
    @SerializedName("usersBO")
    private UsersForm usersBO;

    public Itest24ProfileDataResponse() {
    }

    public List<Itest24Results> getLstItest24Results() {
        return lstItest24Results;
    }

    public UsersForm getUsersBO() {
        return usersBO;
    }

    public void setLstItest24Results(List<Itest24Results> lstItest24Results) {
        this.lstItest24Results = lstItest24Results;
    }

    public void setUsersBO(UsersForm usersBO) {
        this.usersBO = usersBO;
    }


}
