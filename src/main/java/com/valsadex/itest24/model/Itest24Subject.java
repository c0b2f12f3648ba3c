/*
 * Represents one subject as a node of a tree: Gson maps the JSON keys to the fields, and
 * lstDataChild nests child subjects of the same type, so a whole subtree deserializes in one pass.
 * Each node carries identifiers, a parent id and name, display data, and paired num and total
 * question counters, both overall and split into four categories. Two transient fields hold
 * working state that neither Gson nor Java serialization persists. The copy constructor duplicates
 * the persisted fields but shares the child list, and the name getter returns a title-cased form
 * of the stored name.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;
import com.valsadex.itest24.util.SubjectTreeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Itest24Subject implements Serializable {
    @SerializedName("appMainLevel1")
    private Long appMainLevel1;

    @SerializedName("appMainLevel2")
    private Long appMainLevel2;

    @SerializedName("createTime")
    private Date createTime;
    @SerializedName("subjectid")
    private Long subjectid;
    @SerializedName("subjectDescription")
    private String subjectDescription;
    @SerializedName("subjectName")
    private String subjectName;
    @SerializedName("subjectParentSubjectid")
    private Long subjectParentSubjectid;
    @SerializedName("userId")
    private Long userId;
    /**
     * Primitive counters default to 0, so a JSON object without one of these keys yields 0 rather
     * than null. numQuestion and totalQuestion each have four per-category siblings with matching
     * suffixes.
     */
    @SerializedName("numQuestion")
    private long numQuestion;
    @SerializedName("numQuestionNhanBiet")
    private long numQuestionNhanBiet;
    @SerializedName("numQuestionThongHieu")
    private long numQuestionThongHieu;
    @SerializedName("numQuestionVanDung")
    private long numQuestionVanDung;
    @SerializedName("numQuestionVanDungCao")
    private long numQuestionVanDungCao;
    @SerializedName("totalQuestion")
    private long totalQuestion;
    @SerializedName("totalQuestionNhanBiet")
    private long totalQuestionNhanBiet;
    @SerializedName("totalQuestionThongHieu")
    private long totalQuestionThongHieu;
    @SerializedName("totalQuestionVanDung")
    private long totalQuestionVanDung;
    @SerializedName("totalQuestionVanDungCao")
    private long totalQuestionVanDungCao;

    @SerializedName("parentSubjectName")
    private String parentSubjectName;
    @SerializedName("sort")
    private Long sort;
    @SerializedName("enableCategory")
    private Long enableCategory;
    @SerializedName("url")
    private String url;
    @SerializedName("countTestFollow")
    private Long countTestFollow;
    /**
     * Holds the children of this node, which Gson reads recursively from the nested objects under
     * this key. The initializer runs in the no-argument constructor that Gson uses, so a missing
     * key leaves an empty list. setLstDataChild still accepts null, and the getter returns the
     * live list, not a copy.
     */
    @SerializedName("lstDataChild")
    private List<Itest24Subject> lstDataChild = new ArrayList<>();

    /**
     * transient keeps both fields out of Gson output and out of Java serialization. After Java
     * deserialization, numSumAllChild is 0 and lstSubjectIdSelected is null, because the field
     * initializers of a Serializable class are not run then. After Gson parsing, the list is the
     * empty one created by the initializer.
     */
    private transient long numSumAllChild;
    private transient List<Long> lstSubjectIdSelected = new ArrayList<>();

    /**
     * Boxed, so a missing key leaves null rather than false; unboxing it as a boolean would then
     * throw NullPointerException.
     */
    @SerializedName("openChild")
    private Boolean openChild;

    //constructor
    public Itest24Subject(Itest24Subject subject) {
        // Copies every Gson-mapped field from subject, one at a time; a null subject throws
        // NullPointerException here. The transient fields are not copied, so the copy starts with
        // numSumAllChild at 0 and a fresh, empty lstSubjectIdSelected.
        this.createTime = subject.createTime;
        this.subjectid = subject.subjectid;
        this.subjectDescription = subject.subjectDescription;
        // Reads the raw field rather than getSubjectName, so the copy keeps the stored name
        // unconverted.
        this.subjectName = subject.subjectName;
        this.parentSubjectName = subject.parentSubjectName;
        this.subjectParentSubjectid = subject.subjectParentSubjectid;
        this.userId = subject.userId;
        this.numQuestion = subject.numQuestion;
        this.numQuestionNhanBiet = subject.numQuestionNhanBiet;
        this.numQuestionThongHieu = subject.numQuestionThongHieu;
        this.numQuestionVanDung = subject.numQuestionVanDung;
        this.numQuestionVanDungCao = subject.numQuestionVanDungCao;
        this.totalQuestion = subject.totalQuestion;
        this.totalQuestionNhanBiet = subject.totalQuestionNhanBiet;
        this.totalQuestionThongHieu = subject.totalQuestionThongHieu;
        this.totalQuestionVanDung = subject.totalQuestionVanDung;
        this.totalQuestionVanDungCao = subject.totalQuestionVanDungCao;
        this.sort = subject.sort;
        this.enableCategory = subject.enableCategory;
        this.url = subject.url;
        this.countTestFollow = subject.countTestFollow;

        this.appMainLevel1 = subject.appMainLevel1;
        this.appMainLevel2 = subject.appMainLevel2;

        // Shallow copy: the copy and the source share one child list object, so adding or removing
        // children through either one affects both. createTime is likewise the same Date object.
        this.lstDataChild = subject.lstDataChild;
        this.openChild = subject.openChild;
    }

    /**
     * Leaves every id null and every counter at 0; only the two list fields start non-null.
     */
    public Itest24Subject(){

    }

    /**
     * Creates a node with only the name set; all ids stay null and all counters 0.
     */
    public Itest24Subject(String subjectName){
        this.subjectName = subjectName;
    }


    public Long getAppMainLevel1() {
        return appMainLevel1;
    }

    public Long getAppMainLevel2() {
        return appMainLevel2;
    }

    public Long getCountTestFollow() {
        return countTestFollow;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Long getEnableCategory() {
        return enableCategory;
    }

    public List<Itest24Subject> getLstDataChild() {
        return lstDataChild;
    }

    public List<Long> getLstSubjectIdSelected() {
        return lstSubjectIdSelected;
    }

    public long getNumQuestion() {
        return numQuestion;
    }

    public long getNumQuestionNhanBiet() {
        return numQuestionNhanBiet;
    }

    public long getNumQuestionThongHieu() {
        return numQuestionThongHieu;
    }

    public long getNumQuestionVanDung() {
        return numQuestionVanDung;
    }

    public long getNumQuestionVanDungCao() {
        return numQuestionVanDungCao;
    }

    /**
     * Returns whatever setNumSumAllChild last stored. Nothing in this class computes it, and it is
     * 0 on a new or copied object.
     */
    public long getNumSumAllChild() {
        return numSumAllChild;
    }

    public Boolean getOpenChild() {
        return openChild;
    }

    public String getParentSubjectName() {
        return parentSubjectName;
    }

    public Long getSort() {
        return sort;
    }

    public String getSubjectDescription() {
        return subjectDescription;
    }

    /**
     * Returns SubjectTreeUtils.toTitleCase of the stored name on every call, so the result may
     * differ from what setSubjectName stored. Gson serializes fields rather than getters, so it
     * writes the raw name.
     */
    public String getSubjectName() {
        return SubjectTreeUtils.toTitleCase(subjectName);
    }

    public Long getSubjectParentSubjectid() {
        return subjectParentSubjectid;
    }

    public Long getSubjectid() {
        return subjectid;
    }

    public long getTotalQuestion() {
        return totalQuestion;
    }

    public long getTotalQuestionNhanBiet() {
        return totalQuestionNhanBiet;
    }

    public long getTotalQuestionThongHieu() {
        return totalQuestionThongHieu;
    }

    public long getTotalQuestionVanDung() {
        return totalQuestionVanDung;
    }

    public long getTotalQuestionVanDungCao() {
        return totalQuestionVanDungCao;
    }

    public String getUrl() {
        return url;
    }

    public Long getUserId() {
        return userId;
    }

    public void setAppMainLevel1(Long appMainLevel1) {
        this.appMainLevel1 = appMainLevel1;
    }

    public void setAppMainLevel2(Long appMainLevel2) {
        this.appMainLevel2 = appMainLevel2;
    }

    public void setCountTestFollow(Long countTestFollow) {
        this.countTestFollow = countTestFollow;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setEnableCategory(Long enableCategory) {
        this.enableCategory = enableCategory;
    }

    public void setLstDataChild(List<Itest24Subject> lstDataChild) {
        this.lstDataChild = lstDataChild;
    }

    public void setLstSubjectIdSelected(List<Long> lstSubjectIdSelected) {
        this.lstSubjectIdSelected = lstSubjectIdSelected;
    }

    public void setNumQuestion(long numQuestion) {
        this.numQuestion = numQuestion;
    }

    public void setNumQuestionNhanBiet(long numQuestionNhanBiet) {
        this.numQuestionNhanBiet = numQuestionNhanBiet;
    }

    public void setNumQuestionThongHieu(long numQuestionThongHieu) {
        this.numQuestionThongHieu = numQuestionThongHieu;
    }

    public void setNumQuestionVanDung(long numQuestionVanDung) {
        this.numQuestionVanDung = numQuestionVanDung;
    }

    public void setNumQuestionVanDungCao(long numQuestionVanDungCao) {
        this.numQuestionVanDungCao = numQuestionVanDungCao;
    }

    public void setNumSumAllChild(long numSumAllChild) {
        this.numSumAllChild = numSumAllChild;
    }

    public void setOpenChild(Boolean openChild) {
        this.openChild = openChild;
    }

    public void setParentSubjectName(String parentSubjectName) {
        this.parentSubjectName = parentSubjectName;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public void setSubjectDescription(String subjectDescription) {
        this.subjectDescription = subjectDescription;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setSubjectParentSubjectid(Long subjectParentSubjectid) {
        this.subjectParentSubjectid = subjectParentSubjectid;
    }

    public void setSubjectid(Long subjectid) {
        this.subjectid = subjectid;
    }

    public void setTotalQuestion(long totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public void setTotalQuestionNhanBiet(long totalQuestionNhanBiet) {
        this.totalQuestionNhanBiet = totalQuestionNhanBiet;
    }

    public void setTotalQuestionThongHieu(long totalQuestionThongHieu) {
        this.totalQuestionThongHieu = totalQuestionThongHieu;
    }

    public void setTotalQuestionVanDung(long totalQuestionVanDung) {
        this.totalQuestionVanDung = totalQuestionVanDung;
    }

    public void setTotalQuestionVanDungCao(long totalQuestionVanDungCao) {
        this.totalQuestionVanDungCao = totalQuestionVanDungCao;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
