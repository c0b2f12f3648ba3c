/*
 * Gson model of a test, received from the list requests and passed between screens as
 * Serializable, so every nested model type it holds must be Serializable too. Besides descriptive
 * fields it carries links to the test, answer and media files with sizes for the first two, the
 * question list, and two answer lists for answer-sheet tests. Most server fields have getters
 * only; the setters cover the id, name, time, URL, file links, the downloaded flag and the three
 * lists, which the client fills or replaces locally.
 */
package com.valsadex.itest24.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A test as the server lists it, with its files, its questions and, for answer-sheet tests
 * (methodType 1), its answer keys. Dates follow the Gson pattern of RetrofitClient.
 * downloaded is set by the client only.
 */
public class Itest24Tests implements Serializable {
    @SerializedName("testid")
    private Long testid;
    @SerializedName("testName")
    private String testName;
    @SerializedName("testCode")
    private String testCode;
    /**
     * testTime, testPrice and questionQty are boxed and null when the JSON lacks them; unboxing
     * one without a check throws.
     */
    @SerializedName("testTime")
    private Long testTime;
    @SerializedName("testPrice")
    private Long testPrice;
    @SerializedName("questionQty")
    private Long questionQty;
    /**
     * A Long, so compare it with equals against 1L; == between two Long objects compares
     * references, not values.
     */
    @SerializedName("methodType")
    private Long methodType;
    /**
     * Parsed by Gson with its configured date pattern; a string in any other format fails
     * deserialization of the whole test.
     */
    @SerializedName("testCreatedate")
    private Date testCreatedate;
    @SerializedName("testInstructions")
    private String testInstructions;
    @SerializedName("testUrl")
    private String testUrl;
    @SerializedName("testResultEmail")
    private String testResultEmail;
    @SerializedName("tagNames")
    private String tagNames;
    @SerializedName("userId")
    private Long userId;
    @SerializedName("userName")
    private String userName;
    @SerializedName("categoryId")
    private Long categoryId;
    @SerializedName("childCategoryId")
    private Long childCategoryId;
    @SerializedName("linkTestFile")
    private String linkTestFile;
    @SerializedName("linkTestAnswerFile")
    private String linkTestAnswerFile;
    /**
     * The media link has no size field beside it.
     */
    @SerializedName("linkTestMediaFile")
    private String linkTestMediaFile;
    @SerializedName("sizeTestFile")
    private Long sizeTestFile;
    @SerializedName("sizeTestAnswerFile")
    private Long sizeTestAnswerFile;
    /**
     * Primitive boolean, so it reads false when the JSON omits it, and it is written out under
     * this name when the test is serialized.
     */
    @SerializedName("downloaded")
    private boolean downloaded;
    /**
     * Null when the JSON omits the list; the setter stores the caller's list reference as is.
     */
    @SerializedName("lstItest24Questions")
    private List<Itest24Questions> lstItest24Questions;
    /**
     * Both answer lists travel with the test whenever it is serialized, as JSON or through
     * Serializable.
     */
    @SerializedName("lstItest24AnswersMethodFileBO")
    private List<Itest24AnswersMethodFile> lstItest24AnswersMethodFileBO;
    @SerializedName("lstItest24ResultsAnswersMethodFiles")
    private List<Itest24ResultsAnswersMethodFile> lstItest24ResultsAnswersMethodFiles;

    public Long getTestid() {
        return testid;
    }

    public void setTestid(Long testid) {
        this.testid = testid;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestCode() {
        return testCode;
    }

    public Long getTestTime() {
        return testTime;
    }

    public void setTestTime(Long testTime) {
        this.testTime = testTime;
    }

    public Long getTestPrice() {
        return testPrice;
    }

    public Long getQuestionQty() {
        return questionQty;
    }

    public Long getMethodType() {
        return methodType;
    }

    public Date getTestCreatedate() {
        return testCreatedate;
    }

    public String getTestInstructions() {
        return testInstructions;
    }

    public String getTestUrl() {
        return testUrl;
    }

    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }

    public String getTestResultEmail() {
        return testResultEmail;
    }

    public String getTagNames() {
        return tagNames;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public Long getChildCategoryId() {
        return childCategoryId;
    }

    public String getLinkTestFile() {
        return linkTestFile;
    }

    public void setLinkTestFile(String linkTestFile) {
        this.linkTestFile = linkTestFile;
    }

    public String getLinkTestAnswerFile() {
        return linkTestAnswerFile;
    }

    public void setLinkTestAnswerFile(String linkTestAnswerFile) {
        this.linkTestAnswerFile = linkTestAnswerFile;
    }

    public String getLinkTestMediaFile() {
        return linkTestMediaFile;
    }

    public Long getSizeTestFile() {
        return sizeTestFile;
    }

    public Long getSizeTestAnswerFile() {
        return sizeTestAnswerFile;
    }

    public boolean getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public List<Itest24Questions> getLstItest24Questions() {
        return lstItest24Questions;
    }

    public void setLstItest24Questions(List<Itest24Questions> lstItest24Questions) {
        this.lstItest24Questions = lstItest24Questions;
    }

    public List<Itest24AnswersMethodFile> getLstItest24AnswersMethodFileBO() {
        return lstItest24AnswersMethodFileBO;
    }

    public void setLstItest24AnswersMethodFileBO(List<Itest24AnswersMethodFile> lstItest24AnswersMethodFileBO) {
        this.lstItest24AnswersMethodFileBO = lstItest24AnswersMethodFileBO;
    }

    public List<Itest24ResultsAnswersMethodFile> getLstItest24ResultsAnswersMethodFiles() {
        return lstItest24ResultsAnswersMethodFiles;
    }

    public void setLstItest24ResultsAnswersMethodFiles(List<Itest24ResultsAnswersMethodFile> lstItest24ResultsAnswersMethodFiles) {
        this.lstItest24ResultsAnswersMethodFiles = lstItest24ResultsAnswersMethodFiles;
    }
}
