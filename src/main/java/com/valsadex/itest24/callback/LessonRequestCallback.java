package com.valsadex.itest24.callback;

import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24LessonsDetailForm;
import com.valsadex.itest24.model.Itest24LessonsForm;
import com.valsadex.itest24.model.Itest24TestsForm;

public  interface LessonRequestCallback {
     void loadLessonDetail(Itest24LessonsDetailForm form);
     void loadTestsFollowLesson(Itest24TestsForm form);
     /**
      * This takes a category request, not a lesson form, just as
      * ItestApiService.getLessonsFollowClass does.
      */
     void loadLessonCategories(Itest24CategoryRequest form);
     void loadLessons(Itest24LessonsForm form);
     void loadLessonsList(Itest24LessonsForm form);
}
