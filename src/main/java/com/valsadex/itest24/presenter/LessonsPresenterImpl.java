/*
 * Fetches lesson data from the server for a ListResultCallback view and hands each result back to
 * it. The constructor takes a Context from the view, which must be a Fragment or an
 * AppCompatActivity, and uses it to build a Retrofit ItestApiService. Each load method enqueues
 * one asynchronous request and, in its callback, unpacks the response body into a list for one
 * matching view method. The methods share only view and apiService and need no order of calls, but
 * they handle failure and a null body differently.
 */
package com.valsadex.itest24.presenter;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valsadex.itest24.callback.ListResultCallback;
import com.valsadex.itest24.callback.LessonRequestCallback;
import com.valsadex.itest24.injection.ServiceLocator;
import com.valsadex.itest24.model.Itest24Category;
import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24CategoryResponse;
import com.valsadex.itest24.model.Itest24DataResponse;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.model.Itest24LessonsDetail;
import com.valsadex.itest24.model.Itest24LessonsDetailForm;
import com.valsadex.itest24.model.Itest24LessonsForm;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.util.AppUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LessonsPresenterImpl implements LessonRequestCallback {


    /**
     * Receives every result and is also where the Context comes from, so its runtime type decides
     * whether construction succeeds.
     */
    private final ListResultCallback view;
    private Context context;
    private String baseUrl;
    private ItestApiService apiService;

    public LessonsPresenterImpl(ServiceLocator serviceLocator, ListResultCallback view) {
        this.view = view;
        // Fragment is tested first; for a Fragment not yet attached, getContext() returns null,
        // and that null is what reaches AppUtils.getBaseUrl and RetrofitClient.
        if (view instanceof Fragment) {
            this.context = ((Fragment) view).getContext();
        } else if (view instanceof AppCompatActivity) {
            // An AppCompatActivity is itself a Context, so the view is cast directly.
            this.context = (Context) view;
        } else {
            // Any other view type stops construction here, before any network setup runs.
            throw new RuntimeException("Cannot cast Itest24LessonsContract.View to Activity or Fragment");
        }
        // baseUrl holds what AppUtils.getBaseUrl returns and is passed to RetrofitClient.getRetrofit
        // when apiService is built.
        baseUrl = AppUtils.getBaseUrl(context);
        apiService = RetrofitClient.getRetrofit(context, baseUrl).create(ItestApiService.class);
    }

    @Override
    public void loadLessonDetail(Itest24LessonsDetailForm request) {
        // enqueue returns at once; Retrofit runs the request in the background and later calls
        // exactly one of the two methods below.
        apiService.getLessonsDetail(request).enqueue(new Callback<Itest24Lessons>() {
            @Override
            public void onFailure(Call<Itest24Lessons> call, Throwable t) {
                // A failure passes null, which the view reports as a failed load.
                Log.e("getListDataLessonsDetai", t.getMessage());
                view.onLessonsDetailLoaded(null);
            }

            @Override
            public void onResponse(Call<Itest24Lessons> call, Response<Itest24Lessons> response) {
                Itest24Lessons lessons = response.body();

                // When response.body() yields null the method returns without calling view, so the view
                // hears nothing in this case.
                if (lessons == null) {
                    return;
                }
                // Whatever getLstItest24LessonsDetail returns, an empty list or null included,
                // goes to the view without a check.
                List<Itest24LessonsDetail> details = lessons.getLstItest24LessonsDetail();
                view.onLessonsDetailLoaded(details);
            }
        });
    }

    @Override
    public void loadTestsFollowLesson(Itest24TestsForm requestForm) {
        // Only a non-null body reaches the view, through onTestsLoaded. On failure the error is
        // only logged and the view gets no call, so it keeps whatever state it had before the
        // request.
        apiService.getTestFollowLesson(requestForm).enqueue(new Callback<Itest24Lessons>() {
            @Override
            public void onFailure(Call<Itest24Lessons> call, Throwable t) {
                Log.e("getDataTestFollowLesson", t.getMessage());
            }

            @Override
            public void onResponse(Call<Itest24Lessons> call, Response<Itest24Lessons> response) {
                Itest24Lessons lessons = response.body();

                if (lessons == null) {
                    return;
                }
                // The tests come from a list inside the lessons body, not from a top-level data
                // response.
                List<Itest24Tests> lstTests = lessons.getLstItest24TestsBO();
                view.onTestsLoaded(lstTests);
            }
        });
    }


    @Override
    public void loadLessonCategories(Itest24CategoryRequest request) {
        // Unlike the other loads here, every outcome reaches view. Failure, any value other than
        // 200 from response.code(), or null from response.body() all pass null, so onCategoriesLoaded must accept
        // null.
        apiService.getLessonsFollowClass(request).enqueue(new Callback<Itest24CategoryResponse>() {
            @Override
            public void onFailure(Call<Itest24CategoryResponse> call, Throwable t) {
                Log.e("getLessonsTags", t.getMessage());
                view.onCategoriesLoaded(null);
            }

            @Override
            public void onResponse(Call<Itest24CategoryResponse> call, Response<Itest24CategoryResponse> response) {
                Itest24CategoryResponse ict = response.body();
                // Both conditions lead to the same call. For example, a 500 response, whose body()
                // Retrofit leaves null, and a 200 with a body that parses to null both end in
                // onCategoriesLoaded(null); only a 200 with a body passes its category list.
                if (response.code() != 200 || ict == null) {
                    view.onCategoriesLoaded(null);
                } else {
                    List<Itest24Category> categories = ict.getLstCategory();
                    view.onCategoriesLoaded(categories);
                }
            }
        });
    }

    @Override
    public void loadLessons(Itest24LessonsForm requestForm) {
        // loadLessons and loadLessonsList send the same getListDataLessons request and read the
        // same list. They differ only in the view method called: onLessonsRefreshed here,
        // onLessonsLoaded below.
        apiService.getListDataLessons(requestForm).enqueue(new Callback<Itest24DataResponse>() {
            @Override
            public void onFailure(Call<Itest24DataResponse> call, Throwable t) {
                // Only logged, under the same tag as the categories load; the view gets no call on
                // failure.
                Log.e("getLessonsTags", t.getMessage());
            }

            @Override
            public void onResponse(Call<Itest24DataResponse> call, Response<Itest24DataResponse> response) {
                Itest24DataResponse idr = response.body();
                // response.code() is not checked here, unlike in loadLessonCategories; any
                // response with a body is passed on, and a null body returns with no view call.
                if (idr == null) {
                    return;
                }
                List<Itest24Lessons> lessons = idr.getLstItest24LessonsBO();
                view.onLessonsRefreshed(lessons);
            }
        });
    }

    @Override
    public void loadLessonsList(Itest24LessonsForm requestForm) {
        apiService.getListDataLessons(requestForm).enqueue(new Callback<Itest24DataResponse>() {
            @Override
            public void onFailure(Call<Itest24DataResponse> call, Throwable t) {
                Log.e("getLessonsTags", t.getMessage());
            }

            @Override
            public void onResponse(Call<Itest24DataResponse> call, Response<Itest24DataResponse> response) {
                Itest24DataResponse idr = response.body();
                if (idr == null) {
                    return;
                }
                List<Itest24Lessons> lessons = idr.getLstItest24LessonsBO();
                // On failure or a null body nothing reaches onLessonsLoaded, so the view hears
                // only about successful loads.
                view.onLessonsLoaded(lessons);
            }
        });
    }


}
