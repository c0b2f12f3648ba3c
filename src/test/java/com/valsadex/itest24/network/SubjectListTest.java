/*
 * Checks that the app's Retrofit client, pointed at the local test backend, fetches classes and
 * subjects as one flat list. The call is enqueued asynchronously, so the test pumps the
 * Robolectric main looper until one of the callbacks has stored its result. It then indexes the
 * entries by id and checks names, grade levels and parent links against the backend's seed data.
 */
package com.valsadex.itest24.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valsadex.itest24.model.Itest24CategoryResponse;
import com.valsadex.itest24.model.Itest24Subject;
import com.valsadex.itest24.testutil.Backend;
import com.valsadex.itest24.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class SubjectListTest {

    @Test
    public void appClientFetchesTheFlatClassAndSubjectListFromTheBackend() throws Exception {
        // Backend.start() returns the URL the test server listens on. The assertion makes sure the
        // app's configured base URL is that same server, so every later result comes from the
        // seeded backend.
        String baseUrl = Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(baseUrl, AppUtils.getBaseUrl(context));

        // The anonymous callback publishes its outcome to the test thread through these
        // references. Only one of them is expected to be set.
        AtomicReference<Response<Itest24CategoryResponse>> answer = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        RetrofitClient.getRetrofit(context, AppUtils.getBaseUrl(context)).create(ItestApiService.class)
                .getSubjectMain().enqueue(new Callback<Itest24CategoryResponse>() {
                    @Override
                    public void onResponse(Call<Itest24CategoryResponse> call, Response<Itest24CategoryResponse> response) {
                        answer.set(response);
                    }

                    @Override
                    public void onFailure(Call<Itest24CategoryResponse> call, Throwable t) {
                        failure.set(t);
                    }
                });
        // Polls up to 200 times with 50 ms sleeps, about ten seconds at most. Each pass idles the
        // main looper so that Retrofit callbacks, which Android delivers on the main thread,
        // actually run. The loop stops as soon as either reference holds a value.
        for (int i = 0; i < 200 && answer.get() == null && failure.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // Checking the failure first makes a transport error fail here, before the response
        // assertions run.
        assertNull(failure.get());
        assertNotNull(answer.get());
        assertEquals(200, answer.get().code());
        List<Itest24Subject> subjects = answer.get().body().getLstSubjects();
        // Indexing by subject id keeps the checks independent of the order the backend returns.
        Map<Long, Itest24Subject> byId = new HashMap<>();
        for (Itest24Subject s : subjects) {
            byId.put(s.getSubjectid(), s);
            // Every entry, whether class or subject, must come with an empty child list, which
            // shows the list is flat and not a tree.
            assertTrue(s.getLstDataChild().isEmpty());
        }
        // seed: classes 1 and 2, their subjects 11, 12, 21; topics are not part of this list
        assertEquals(5, subjects.size());
        // Classes carry their grade in AppMainLevel1 (class 1 has 12), while subjects have none.
        // Subjects link to their class through the parent subject id: 11 to 1 and 21 to 2.
        assertEquals("Lớp 12", byId.get(1L).getSubjectName());
        assertEquals(Long.valueOf(12), byId.get(1L).getAppMainLevel1());
        assertEquals("Toán Học", byId.get(11L).getSubjectName()); // the getter title-cases "Toán học"
        assertEquals(Long.valueOf(1), byId.get(11L).getSubjectParentSubjectid());
        assertNull(byId.get(11L).getAppMainLevel1());
        assertEquals(Long.valueOf(2), byId.get(21L).getSubjectParentSubjectid());
    }
}
