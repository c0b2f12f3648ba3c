/*
 * Requests raised for tests: load a test's questions, start a test, or load the main-test
 * categories, each given its request form.
 */
package com.valsadex.itest24.callback;

import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24TestsForm;

public interface TestRequestCallback {
     void loadTestQuestions(Itest24TestsForm form);
     void startTest(Itest24TestsForm form);
     /**
      * This takes the body type of ItestApiService.getDataForViewMainTest.
      */
     void loadMainTestCategories(Itest24CategoryRequest form);
}
