/*
 * Static helpers for the answer-sheet and test-file tests. api starts the backend before building
 * a Retrofit service, and call runs a request on the calling thread and unwraps its body. signIn
 * and listedTest build on those to set the session and to fetch a test as the card lists receive
 * it. The view helpers open activities, lay out a list row and press a dialog's confirm button.
 * Unlike TestTabSupport, the waiting here idles the main looper without moving its clock, and
 * signIn writes nothing to the local users table.
 */
package com.valsadex.itest24.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import retrofit2.Call;

/** Steps shared by the answer-sheet and test-file tests (issue 9). */
public final class AnswerSheetSupport {

    private AnswerSheetSupport() {
    }

    public static <S> S api(Class<S> service) {
        // Calling Backend.start each time is harmless after the first call, which only reuses the
        // stored URL. It has to happen before the app's Retrofit client is first built.
        Backend.start();
        return RetrofitClient.getRetrofit(RuntimeEnvironment.getApplication(),
                AppUtils.getBaseUrl(RuntimeEnvironment.getApplication())).create(service);
    }

    /** Runs a call through the app's client on this thread. */
    public static <T> T call(Call<T> call) {
        try {
            // A non-2xx answer does not throw: Retrofit returns a null body. Only transport
            // failures raise IOException, which is rethrown unchecked so lambdas need no throws
            // clause.
            return call.execute().body();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void waitUntil(BooleanSupplier condition) {
        // Up to 500 rounds of a 10 ms sleep, each followed by idle(), which runs every task due
        // now without advancing the clock. Interruption is turned into an AssertionError.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Signs in by email as LoginFragment.authenticate does: the server's user becomes the session's. */
    public static UsersForm signIn(String email, String password) {
        UsersForm form = new UsersForm();
        form.setEmailAddress(email);
        form.setPassword(password);
        // The account is not stored locally; only the server's answer becomes the session user.
        UsersForm user = call(api(UserApiService.class).authenticate(form)).getUsersBO();
        SessionManager.isLoggedIn = true;
        SessionManager.currentUser = user;
        SessionManager.refreshAdFlags();
        return user;
    }

    /** A test as the card lists get it from getListDataTest (found by its code). */
    public static Itest24Tests listedTest(String code) {
        Itest24TestsForm form = new Itest24TestsForm();
        // The code goes into the name field, with test type 1 and a first page of ten; the first
        // hit is taken, and an empty list throws IndexOutOfBoundsException.
        form.setTestName(code);
        form.setTestType(1L);
        form.setBegin(0);
        form.setRowPerPage(10);
        return call(api(ItestApiService.class).getListDataTest(form)).getLstItest24TestsBO().get(0);
    }

    public static <A extends Activity> A open(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row at position, after a layout pass big enough to hold it. */
    public static View row(RecyclerView list, int position) {
        // Scrolling first brings the position into what the fixed 2000 by 4000 layout binds. If no
        // holder exists afterwards, this throws NullPointerException instead of failing an
        // assertion.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses the confirm button of the SweetAlertDialog shown last. */
    public static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // idle() runs whatever the confirm click posted, such as dismissal or callbacks, before
        // the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
