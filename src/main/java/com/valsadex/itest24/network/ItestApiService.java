/*
 * Declares the backend endpoints as Retrofit calls. Each method maps to a path under
 * itest24common, relative to the client's base URL. Each sends its argument as a JSON body through
 * the Gson converter and returns an unexecuted Call that the caller must enqueue or execute.
 * Responses come back as a data wrapper, a category wrapper, a base response, or a bare lessons
 * object.
 */
package com.valsadex.itest24.network;

import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24CategoryResponse;
import com.valsadex.itest24.model.Itest24DataResponse;
import com.valsadex.itest24.model.Itest24EndTestDataRequest;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.model.Itest24LessonsDetailForm;
import com.valsadex.itest24.model.Itest24LessonsForm;
import com.valsadex.itest24.model.Itest24ReportQuestion;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.model.user.UsersForm;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ItestApiService {


    //=========================Test========================= //
    @POST("itest24common/getListQuestionForTest")
    Call<Itest24DataResponse> getListQuestionForTest(@Body Itest24TestsForm body);

    /**
     * The method name differs from the server path. Callers should match on the annotation, not
     * the method name, when tracing a request.
     */
    @POST("itest24common/getListQuestionForTestCreateByUser")
    Call<Itest24DataResponse> getQuestionForCreateTest(@Body Itest24CategoryRequest body);

    @POST("itest24common/reportQuestionError")
    Call<Itest24DataResponse> reportQuestionError(@Body Itest24ReportQuestion body);

    /**
     * Same body type as the admin variant below; only the path decides whether user or admin
     * configuration is returned.
     */
    @POST("itest24common/getItest24UserCreateTestConfig")
    Call<Itest24CategoryResponse> getUserCreateTestConfig(@Body UsersForm body);

    @POST("itest24common/getItest24AdminTestConfig")
    Call<Itest24CategoryResponse> getAdminTestConfig(@Body UsersForm body);

    /**
     * Delete and save both take a category request and answer with the category wrapper.
     */
    @POST("itest24common/deleteUserCreateTestConfig")
    Call<Itest24CategoryResponse> deleteUserCreateTestConfig(@Body Itest24CategoryRequest body);

    @POST("itest24common/saveUserCreateTestConfig")
    Call<Itest24CategoryResponse> saveUserCreateTestConfig(@Body Itest24CategoryRequest body);

    /**
     * Uses the shared base response instead of a data or category wrapper.
     */
    @POST("itest24common/finishTest")
    Call<BaseResponse> finishTest(@Body Itest24EndTestDataRequest body);




    //=========================Category========================= //
    @GET("itest24common/getItest24SubjectMain")
    Call<Itest24CategoryResponse> getSubjectMain();

    /**
     * Questions and contents share one request and response type and differ only by path.
     */
    @POST("itest24common/getItest24SubjectQuestions")
    Call<Itest24CategoryResponse> getSubjectQuestions(@Body Itest24CategoryRequest body);

    @POST("itest24common/getItest24SubjectContents")
    Call<Itest24CategoryResponse> getSubjectContents(@Body Itest24CategoryRequest body);

    //=========================Test========================= //
    @POST("itest24common/getListDataTest")
    Call<Itest24DataResponse> getListDataTest(@Body Itest24TestsForm body);

    /**
     * Posts a category request but answers in the category wrapper, not the data wrapper the other
     * test calls use.
     */
    @POST("itest24common/getDataForViewMainTest")
    Call<Itest24CategoryResponse> getDataForViewMainTest(@Body Itest24CategoryRequest body);

    //=========================Document========================= //
    @GET("itest24common/getAllCategoryDocument")
    Call<Itest24CategoryResponse> getAllCategoryDocument();

    /**
     * A GET with no body, so it takes no request form.
     */
    @GET("itest24common/getAllSubCategory")
    Call<Itest24CategoryResponse> getAllSubCategory();

    @POST("itest24common/getItest24Documents")
    Call<Itest24CategoryResponse> getDocuments(@Body Itest24CategoryRequest body);

    /**
     * Sends a category request to record a download and reads back the category wrapper.
     */
    @POST("itest24common/updateDocumentDownload")
    Call<Itest24CategoryResponse> updateDocumentDownload(@Body Itest24CategoryRequest body);

    @POST("itest24common/getLessonsFollowClass")
    Call<Itest24CategoryResponse> getLessonsFollowClass(@Body Itest24CategoryRequest body);

    //=========================Lesson========================= //
    @POST("itest24common/getListDataLessons")
    Call<Itest24DataResponse> getListDataLessons(@Body Itest24LessonsForm body);

    /**
     * The response JSON is decoded straight into Itest24Lessons with no wrapper, as for
     * getTestFollowLesson below.
     */
    @POST("itest24common/getListDataLessonsDetail")
    Call<Itest24Lessons> getLessonsDetail(@Body Itest24LessonsDetailForm body);

    /**
     * Takes a tests form but decodes the answer as Itest24Lessons.
     */
    @POST("itest24common/getListDataTestFollowLesson")
    Call<Itest24Lessons> getTestFollowLesson(@Body Itest24TestsForm body);

}
