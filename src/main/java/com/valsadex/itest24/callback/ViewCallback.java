/*
 * Updates pushed to a screen: a refresh, a text message, and lists of categories, questions,
 * tests, answer files, filtered tests and test history. Three test methods share one element type,
 * so the method called tells which list arrived.
 */
package com.valsadex.itest24.callback;

import com.valsadex.itest24.model.Itest24AnswersMethodFile;
import com.valsadex.itest24.model.Itest24Category;
import com.valsadex.itest24.model.Itest24Questions;
import com.valsadex.itest24.model.Itest24Tests;

import java.util.List;

public interface ViewCallback {
    void onRefresh();
    void onMessage(String text);
    void onCategoryListLoaded(List<Itest24Category> list);
    void onQuestionsLoaded(List<Itest24Questions> list);
    void onTestListLoaded(List<Itest24Tests> list);
    void onAnswerFilesLoaded(List<Itest24AnswersMethodFile> list);
    void onTestsFiltered(List<Itest24Tests> list);
    void onTestHistoryLoaded(List<Itest24Tests> list);
}
