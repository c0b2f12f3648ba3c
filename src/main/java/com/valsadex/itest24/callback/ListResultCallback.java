/*
 * Receivers for lists loaded from the backend: lessons, with separate methods for a first load and
 * a refresh, then categories, lesson details and tests, each as a typed list.
 */
package com.valsadex.itest24.callback;

import com.valsadex.itest24.model.Itest24Category;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.model.Itest24LessonsDetail;
import com.valsadex.itest24.model.Itest24Tests;

import java.util.List;

public interface ListResultCallback {
     void onLessonsLoaded(List<Itest24Lessons> list);
     void onLessonsRefreshed(List<Itest24Lessons> list);
     void onCategoriesLoaded(List<Itest24Category> list);
     void onLessonsDetailLoaded(List<Itest24LessonsDetail> list);
     void onTestsLoaded(List<Itest24Tests> list);
}
