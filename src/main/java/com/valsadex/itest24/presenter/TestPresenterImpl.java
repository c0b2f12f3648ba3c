/*
 * Fetches tests, categories, questions and answer files for a ViewCallback view, and sends
 * question error reports. The constructor takes a Context from the view, which must be a Fragment
 * or an AppCompatActivity, and builds a Retrofit ItestApiService from it. Each method enqueues one
 * asynchronous request and, in its callback, passes a list or message from the response body to
 * one view method. Requests are reused: getListDataTest feeds three methods and
 * getListQuestionForTest two, each reading a different list or calling a different view method.
 */
package com.valsadex.itest24.presenter;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valsadex.itest24.callback.TestRequestCallback;
import com.valsadex.itest24.callback.ViewCallback;
import com.valsadex.itest24.injection.ServiceLocator;
import com.valsadex.itest24.model.Itest24AnswersMethodFile;
import com.valsadex.itest24.model.Itest24Category;
import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24CategoryResponse;
import com.valsadex.itest24.model.Itest24DataResponse;
import com.valsadex.itest24.model.Itest24Questions;
import com.valsadex.itest24.model.Itest24ReportQuestion;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestPresenterImpl implements TestRequestCallback {


    /**
     * Receives every result and supplies the Context, so its runtime type decides whether
     * construction succeeds.
     */
    private final ViewCallback view;
    private Context context;
    private String baseUrl;
    private ItestApiService apiService;

    /**
     * Same setup as LessonsPresenterImpl: a Fragment view supplies getContext(), an
     * AppCompatActivity is used as the Context itself, and any other type throws before the API
     * service is built.
     */
    public TestPresenterImpl(ServiceLocator serviceLocator, ViewCallback view) {
        this.view = view;
        if (view instanceof Fragment) {
            this.context = ((Fragment) view).getContext();
        } else if (view instanceof AppCompatActivity) {
            this.context = (Context) view;
        } else {
            throw new RuntimeException("Cannot cast Itest24TestContract.View to Activity or Fragment");
        }
        baseUrl = AppUtils.getBaseUrl(context);
        // apiService is built once here and is the only client the request methods below use.
        apiService = RetrofitClient.getRetrofit(context, baseUrl).create(ItestApiService.class);
    }

    @Override
    public void startTest(Itest24TestsForm requestForm) {
        // startTest and loadTestQuestions send the same getListDataTest request and read the same
        // test list, but deliver it to onTestListLoaded and onTestsFiltered respectively. On
        // failure or a null body neither one calls the view.
        apiService.getListDataTest(requestForm).enqueue(new Callback<Itest24DataResponse>() {
            @Override
            public void onFailure(Call<Itest24DataResponse> call, Throwable t) {
                Log.e("getTestsTags", t.getMessage());
            }

            @Override
            public void onResponse(Call<Itest24DataResponse> call, Response<Itest24DataResponse> response) {
                Itest24DataResponse idr = response.body();
                if (idr == null) {
                    return;
                }
                List<Itest24Tests> lstTests = idr.getLstItest24TestsBO();
                view.onTestListLoaded(lstTests);
            }
        });
    }

    @Override
    public void loadMainTestCategories(Itest24CategoryRequest request) {
        // Every outcome reaches view. Failure, a value other than 200 from response.code(), or null from
        // response.body() each pass null to onCategoryListLoaded. Unlike the other failure handlers here,
        // nothing is logged.
        apiService.getDataForViewMainTest(request).enqueue(new Callback<Itest24CategoryResponse>() {
            @Override
            public void onFailure(Call<Itest24CategoryResponse> call, Throwable t) {
                // The Throwable is dropped, so a failed request and a bad response look the same
                // to the view.
                view.onCategoryListLoaded(null);
            }

            @Override
            public void onResponse(Call<Itest24CategoryResponse> call, Response<Itest24CategoryResponse> response) {
                Itest24CategoryResponse ict = response.body();
                // For example, a 500 response, whose body() Retrofit leaves null, and a 200 whose
                // body parses to null both end in onCategoryListLoaded(null); only a 200 with a
                // body passes the category list.
                if (response.code() != 200 || ict == null) {
                    view.onCategoryListLoaded(null);
                } else {
                    List<Itest24Category> categories = ict.getLstCategory();
                    view.onCategoryListLoaded(categories);
                }
            }
        });
    }




    @Override
    public void loadTestQuestions(Itest24TestsForm requestForm) {
        apiService.getListDataTest(requestForm).enqueue(new Callback<Itest24DataResponse>() {
            @Override
            public void onFailure(Call<Itest24DataResponse> call, Throwable t) {
                Log.e("getTestsTags", t.getMessage());
            }

            @Override
            public void onResponse(Call<Itest24DataResponse> call, Response<Itest24DataResponse> response) {
                Itest24DataResponse idr = response.body();
                if (idr == null) {
                    return;
                }
                List<Itest24Tests> tests = idr.getLstItest24TestsBO();
                view.onTestsFiltered(tests);
            }
        });
    }


    /**
     * Both outcomes reach the view: failure and a null body each pass null to onQuestionsLoaded,
     * so the view must treat null as no questions loaded.
     */
    public void loadQuestions(Itest24TestsForm requestForm) {
        apiService.getListQuestionForTest(requestForm).enqueue(new Callback<Itest24DataResponse>() {
            @Override
            public void onFailure(Call<Itest24DataResponse> call, Throwable t) {
                Log.e("getListQuestionForTest", t.getMessage());
                view.onQuestionsLoaded(null);
            }

            @Override
            public void onResponse(Call<Itest24DataResponse> call, Response<Itest24DataResponse> response) {
                Itest24DataResponse idr = response.body();
                if (idr == null) {
                    view.onQuestionsLoaded(null);
                    return;
                }
                // Only the body is null-checked; whatever getLstItest24Questions returns, null
                // included, is passed on as is.
                List<Itest24Questions> lstQuestion = idr.getLstItest24Questions();
                view.onQuestionsLoaded(lstQuestion);
            }
        });
    }


    /**
     * Sends the same getListQuestionForTest request as loadQuestions but reads the answer-method
     * file list, so calling both for one form issues two separate requests.
     */
    public void loadAnswerFiles(Itest24TestsForm requestForm) {
        apiService.getListQuestionForTest(requestForm).enqueue(new Callback<Itest24DataResponse>() {
            @Override
            public void onFailure(Call<Itest24DataResponse> call, Throwable t) {
                Log.e("getListQuestionForTest", t.getMessage());
                view.onAnswerFilesLoaded(null);
            }

            @Override
            public void onResponse(Call<Itest24DataResponse> call, Response<Itest24DataResponse> response) {
                Itest24DataResponse idr = response.body();
                if (idr == null) {
                    view.onAnswerFilesLoaded(null);
                    return;
                }
                List<Itest24AnswersMethodFile> lstMethod = idr.getLstItest24AnswersMethodFileBO();
                // Like loadQuestions, every outcome calls the view once, with null standing for
                // both a failed request and an empty body.
                view.onAnswerFilesLoaded(lstMethod);
            }
        });
    }

    public void loadTestsAfterInit(Itest24TestsForm requestForm) {
        // onRefresh runs before the request is sent. A failed request then gets an empty list,
        // so the view stops refreshing; a null result still returns with no callback.
        view.onRefresh();
        apiService.getListDataTest(requestForm).enqueue(new Callback<Itest24DataResponse>() {
            @Override
            public void onFailure(Call<Itest24DataResponse> call, Throwable t) {
                Log.e("getTestsTags", t.getMessage());
                // Because the list is empty rather than null, onTestHistoryLoaded cannot tell a
                // failed request from one that found no tests.
                view.onTestHistoryLoaded(new ArrayList<>());
            }

            @Override
            public void onResponse(Call<Itest24DataResponse> call, Response<Itest24DataResponse> response) {
                Itest24DataResponse idr = response.body();
                if (idr == null) {
                    return;
                }
                // A response with a body replaces the history with this list, whatever its HTTP
                // status.
                List<Itest24Tests> lstTests = idr.getLstItest24TestsBO();
                view.onTestHistoryLoaded(lstTests);
            }
        });
    }

    public void reportQuestion(Itest24ReportQuestion question) {
        // The report travels as the request body, and the reply is used only to decide between the
        // two messages below.
        apiService.reportQuestionError(question).enqueue(new Callback<Itest24DataResponse>() {
            @Override
            public void onFailure(Call<Itest24DataResponse> call, Throwable t) {
                Log.e("reportQuestionError", t.getMessage());
                // onMessage must accept null, which here stands for a report that was not
                // confirmed.
                view.onMessage(null);
            }

            @Override
            public void onResponse(Call<Itest24DataResponse> call, Response<Itest24DataResponse> response) {
                Itest24DataResponse idr = response.body();
                // onMessage gets "OK" when response.body() is non-null and null otherwise, including on
                // failure. response.code() is not checked, so any non-null result counts as success.
                if (idr == null) view.onMessage(null);
                else view.onMessage("OK");

            }
        });
    }

}
