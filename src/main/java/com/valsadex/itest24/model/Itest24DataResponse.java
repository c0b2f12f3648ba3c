/*
 * Holds one reply that carries four lists (tests, lessons, answer-method files and questions),
 * each bound by Gson to the key in its @SerializedName. The class is also Serializable, so Java
 * serialization writes every list together with its elements. Those element types must then be
 * serializable too, or writing fails with NotSerializableException.
 */
package com.valsadex.itest24.model;

import com.valsadex.itest24.network.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Itest24DataResponse extends BaseResponse implements Serializable {

    @SerializedName("lstItest24TestsBO")
    private List<Itest24Tests> lstItest24TestsBO;

    @SerializedName("lstItest24LessonsBO")
    private List<Itest24Lessons> lstItest24LessonsBO;

    @SerializedName("lstItest24AnswersMethodFileBO")
    private List<Itest24AnswersMethodFile> lstItest24AnswersMethodFileBO;

    /**
     * Unlike the other three keys, this one has no "BO" suffix, so it must be matched exactly as
     * spelled.
     */
    @SerializedName("lstItest24Questions")
    private List<Itest24Questions> lstItest24Questions;

    public List<Itest24AnswersMethodFile> getLstItest24AnswersMethodFileBO() {
        return lstItest24AnswersMethodFileBO;
    }

    public List<Itest24Lessons> getLstItest24LessonsBO() {
        return lstItest24LessonsBO;
    }

    public List<Itest24Questions> getLstItest24Questions() {
        return lstItest24Questions;
    }

    public List<Itest24Tests> getLstItest24TestsBO() {
        return lstItest24TestsBO;
    }

    public void setLstItest24AnswersMethodFileBO(List<Itest24AnswersMethodFile> lstItest24AnswersMethodFileBO) {
        this.lstItest24AnswersMethodFileBO = lstItest24AnswersMethodFileBO;
    }

    public void setLstItest24LessonsBO(List<Itest24Lessons> lstItest24LessonsBO) {
        this.lstItest24LessonsBO = lstItest24LessonsBO;
    }

    public void setLstItest24Questions(List<Itest24Questions> lstItest24Questions) {
        this.lstItest24Questions = lstItest24Questions;
    }

    public void setLstItest24TestsBO(List<Itest24Tests> lstItest24TestsBO) {
        this.lstItest24TestsBO = lstItest24TestsBO;
    }
}
