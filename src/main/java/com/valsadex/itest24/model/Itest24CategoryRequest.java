/*
 * Carries a request body whose lists Gson writes under the JSON keys given in each
 * @SerializedName, so the Java field names can differ from the wire names. The fields and
 * accessors only hold references and do no validating, copying or defaulting, so any list left
 * unset stays null.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Itest24CategoryRequest implements Serializable {
    /**
     * The keys for categories and subjects end in "BO", while the response class reads
     * "lstCategory" and "lstSubjects", so JSON written from this class cannot be read back into
     * the response class unchanged.
     */
    @SerializedName("lstCategoryBO")
    private List<Itest24Category> lstCategory;
    @SerializedName("lstSubjectBO")
    private List<Itest24Subject> lstSubject;
    @SerializedName("lstDocument")
    private List<Itest24Document> lstDocument;
    @SerializedName("lsAppCategoryBO")
    private List<AppCategory> lsAppCategoryBO;
    @SerializedName("lstUserCreateTestConfig")
    private List<Itest24UserCreateTestConfig> lstUserCreateTestConfig;

    /**
     * Unlike its siblings this field is package-private, so code in the same package can reach it
     * without the accessor; Gson still maps it under "lstParrentId".
     */
    @SerializedName("lstParrentId")
    List<Long> lstParrentId;

    public List<AppCategory> getLsAppCategoryBO() {
        return lsAppCategoryBO;
    }

    public List<Itest24Category> getLstCategory() {
        return lstCategory;
    }

    public List<Itest24Document> getLstDocument() {
        return lstDocument;
    }

    public List<Long> getLstParrentId() {
        return lstParrentId;
    }

    public List<Itest24Subject> getLstSubject() {
        return lstSubject;
    }

    public List<Itest24UserCreateTestConfig> getLstUserCreateTestConfig() {
        return lstUserCreateTestConfig;
    }

    public void setLsAppCategoryBO(List<AppCategory> lsAppCategoryBO) {
        this.lsAppCategoryBO = lsAppCategoryBO;
    }

    public void setLstCategory(List<Itest24Category> lstCategory) {
        this.lstCategory = lstCategory;
    }

    public void setLstDocument(List<Itest24Document> lstDocument) {
        this.lstDocument = lstDocument;
    }

    public void setLstParrentId(List<Long> lstParrentId) {
        this.lstParrentId = lstParrentId;
    }

    public void setLstSubject(List<Itest24Subject> lstSubject) {
        this.lstSubject = lstSubject;
    }

    public void setLstUserCreateTestConfig(List<Itest24UserCreateTestConfig> lstUserCreateTestConfig) {
        this.lstUserCreateTestConfig = lstUserCreateTestConfig;
    }
}
