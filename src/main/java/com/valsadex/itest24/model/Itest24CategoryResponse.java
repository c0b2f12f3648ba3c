/*
 * Holds the parsed reply for category data: Gson fills each list from the key in its
 * @SerializedName, and a list whose key is absent from the JSON stays null. The class extends
 * BaseResponse, and Gson fills the inherited fields from the same JSON object in the same parse.
 */
package com.valsadex.itest24.model;

import com.valsadex.itest24.network.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Itest24CategoryResponse extends BaseResponse {
    @SerializedName("lstCategory")
    private List<Itest24Category> lstCategory;
    /**
     * Reads the key "lstSubjects", while the request class writes subjects under "lstSubjectBO";
     * renaming either key affects only its own direction.
     */
    @SerializedName("lstSubjects")
    private List<Itest24Subject> lstSubjects;
    @SerializedName("lstDocument")
    private List<Itest24Document> lstDocument;
    @SerializedName("lsAppCategoryBO")
    private List<AppCategory> lsAppCategoryBO;
    @SerializedName("lstUserCreateTestConfig")
    private List<Itest24UserCreateTestConfig> lstUserCreateTestConfig;


    /**
     * The accessors return the stored list itself, so a caller that edits the returned list
     * changes this response.
     */
    public List<AppCategory> getLsAppCategoryBO() {
        return lsAppCategoryBO;
    }

    public List<Itest24Category> getLstCategory() {
        return lstCategory;
    }

    public List<Itest24Document> getLstDocument() {
        return lstDocument;
    }

    public List<Itest24Subject> getLstSubjects() {
        return lstSubjects;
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

    public void setLstSubjects(List<Itest24Subject> lstSubjects) {
        this.lstSubjects = lstSubjects;
    }

    public void setLstUserCreateTestConfig(List<Itest24UserCreateTestConfig> lstUserCreateTestConfig) {
        this.lstUserCreateTestConfig = lstUserCreateTestConfig;
    }
}
