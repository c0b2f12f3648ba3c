/*
 * Drives the document detail screen against the test backend. It fetches document 303 through the
 * app's own Retrofit API and opens DocumentDetailActivity with it as the "DOCUMENT_DETAIL" extra.
 * It then checks the rendered fields, the two launches of the HTML viewer and the save-as
 * download. The download is only confirmed by polling the backend until its download counter
 * moves, because the write and the count update finish after the click returns.
 */
package com.valsadex.itest24.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.valsadex.itest24.R;
import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24Document;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.testutil.Backend;
import com.valsadex.itest24.view.activity.document.DocumentDetailActivity;
import com.valsadex.itest24.view.activity.document.ViewHtmlDataFullActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DocumentDetailTest {

    @Test
    public void detailShowsInfoOpensContentAndWatchOnlineAndDownloadIsCounted() throws Exception {
        Backend.start();
        UsersForm user = new UsersForm();
        user.setUserId(2L);
        SessionManager.isLoggedIn = true;
        SessionManager.currentUser = user;
        Itest24Document doc = fetch(303L);
        // The counter is read from the backend instead of being fixed, so the test holds whatever
        // earlier runs did to it; the screen must show exactly this value and one download must
        // raise it by one.
        long countBefore = doc.getCountDownload();
        DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DocumentDetailActivity.class).putExtra("DOCUMENT_DETAIL", doc))
                .setup().get();
        ShadowActivity shadow = shadowOf(detail);
        assertEquals("Công thức Vật lý 10", text(detail, R.id.tv_document_title));
        assertEquals(String.valueOf(countBefore), text(detail, R.id.tv_number_download));
        assertEquals("POWERPOINT", text(detail, R.id.tv_fileType));
        assertEquals("2,5 MB", text(detail, R.id.tv_fileSize));
        assertEquals("Công thức Vật lý 10: tài liệu tham khảo.", text(detail, R.id.test_desc_nonhtml));

        // The TextView shows the stripped description, while the "html_data" extra must keep its
        // <p> markup; building the viewer from the captured intent and checking it is not
        // finishing shows that the extra alone lets it open.
        detail.findViewById(R.id.readmore_test_desc).performClick();
        Intent readMore = shadow.getNextStartedActivity();
        assertEquals("<p>Công thức Vật lý 10: tài liệu tham khảo.</p>", readMore.getStringExtra("html_data"));
        assertFalse(Robolectric.buildActivity(ViewHtmlDataFullActivity.class, readMore).setup().get().isFinishing());

        detail.findViewById(R.id.btn_wath_online).performClick();
        Intent online = shadow.getNextStartedActivity();
        assertEquals(ViewHtmlDataFullActivity.class.getName(), online.getComponent().getClassName());
        // Only containment of the document's preview address is checked, so the HTML around it can
        // change without breaking the test.
        assertTrue(online.getStringExtra("html_data").contains("https://drive.google.com/file/d/doc-303/preview"));

        // Android 10+: the system picker chooses where the file goes, then FileDownloader writes it
        detail.findViewById(R.id.btn_download_document).performClick();
        // The download uses startActivityForResult, so it is read with
        // getNextStartedActivityForResult; the MIME type and the ".ppt" suffix in the suggested
        // title go with the POWERPOINT type shown above.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.getAction());
        assertEquals("application/vnd.ms-powerpoint", pick.intent.getType());
        assertEquals("Công thức Vật lý 10.ppt", pick.intent.getStringExtra(Intent.EXTRA_TITLE));
        Uri chosen = Uri.parse("content://com.android.providers.downloads.documents/document/77");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Registering a stream for the chosen content URI makes whatever the app writes to that
        // URI land in saved.
        shadowOf(detail.getContentResolver()).registerOutputStream(chosen, saved);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));

        // Polls for up to about 5 seconds (500 rounds of 10 ms), idling the main looper each round
        // so posted callbacks run; if the count never moves, the assertions below fail instead of
        // the loop hanging.
        for (int i = 0; i < 500 && fetch(303L).getCountDownload() == countBefore; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The written bytes are expected to decode to the title, so the backend must serve that
        // text as document 303's file.
        assertEquals("Công thức Vật lý 10", new String(saved.toByteArray(), StandardCharsets.UTF_8));
        assertEquals(countBefore + 1, (long) fetch(303L).getCountDownload());
    }

    @After
    public void signOut() {
        // SessionManager's fields are static, so clearing them keeps this user from carrying over
        // into other tests.
        SessionManager.clear();
    }

    /**
     * Sends a filter document carrying only the id, and executes the call synchronously on the
     * test thread; the first document in the reply is returned, so an unknown id fails with an
     * exception rather than yielding null.
     */
    private static Itest24Document fetch(long id) throws Exception {
        Itest24Document filter = new Itest24Document();
        filter.setId(id);
        Itest24CategoryRequest request = new Itest24CategoryRequest();
        request.setLstDocument(Collections.singletonList(filter));
        return RetrofitClient.getRetrofit(RuntimeEnvironment.getApplication(), Backend.start()).create(ItestApiService.class)
                .getDocuments(request).execute().body().getLstDocument().get(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
