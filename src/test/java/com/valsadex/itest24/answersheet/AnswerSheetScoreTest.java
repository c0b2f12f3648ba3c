/*
 * Checks how the result screen scores a filled answer sheet without going through the test screen.
 * Rows come from the server's answer list for a listed test, the chosen answers are written
 * straight into the models, and the test reaches ResultTestActivityV2 as the intent extra. The
 * TOEIC case drives the listening and reading tables and the per-part counts in both formats. The
 * other case checks the answer-matching rules, the score out of ten and its rounding, and the
 * comment and arc shown with it.
 */
package com.valsadex.itest24.answersheet;

import static com.valsadex.itest24.testutil.AnswerSheetSupport.api;
import static com.valsadex.itest24.testutil.AnswerSheetSupport.call;
import static com.valsadex.itest24.testutil.AnswerSheetSupport.listedTest;
import static com.valsadex.itest24.testutil.AnswerSheetSupport.open;
import static com.valsadex.itest24.testutil.AnswerSheetSupport.row;
import static com.valsadex.itest24.testutil.AnswerSheetSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valsadex.itest24.R;
import com.valsadex.itest24.model.Itest24AnswersMethodFile;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.view.activity.test.ResultTestActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** ResultTestActivityV2 scoring: the TOEIC scale for a 200-row sheet, else a score out of 10. */
@RunWith(RobolectricTestRunner.class)
public class AnswerSheetScoreTest {

    /** The answer rows the sheet gets from getListQuestionForTest (as TestPresenterImpl.loadAnswerFiles). */
    private static Itest24Tests withRows(String code) {
        Itest24Tests test = listedTest(code);
        Itest24TestsForm form = new Itest24TestsForm();
        // The form carries only this test's id and type 1.
        form.setTestid(test.getTestid());
        form.setTestType(1L);
        test.setLstItest24AnswersMethodFileBO(call(api(ItestApiService.class).getListQuestionForTest(form)).getLstItest24AnswersMethodFileBO());
        return test;
    }

    private static ResultTestActivityV2 result(Itest24Tests test) {
        // An elapsed time of 0 and the test with its answers are all the screen receives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultTestActivityV2.class)
                .putExtra("TEST_RESULT_TIME", 0L).putExtra("TEST_RESULT", test);
        return open(ResultTestActivityV2.class, intent);
    }

    private static String text(ResultTestActivityV2 a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Question i+1 answered: 'r' right, 'w' wrong, '-' blank; the last letter repeats to 200. */
    private static Itest24Tests toeic(String pattern) {
        Itest24Tests test = withRows("TOEIC01");
        List<Itest24AnswersMethodFile> rows = test.getLstItest24AnswersMethodFileBO();
        for (int i = 0; i < rows.size(); i++) {
            // Positions past the pattern reuse its last letter: with "r-", question 1 is right and
            // questions 2 to 200 are blank.
            char c = pattern.charAt(Math.min(i, pattern.length() - 1));
            String key = rows.get(i).getAnswerText();
            // A wrong answer is some letter other than the key: A when the key is not A, and B
            // when it is. A blank is null.
            rows.get(i).setAnswerSelect(c == 'r' ? key : c == 'w' ? ("A".equals(key) ? "B" : "A") : null);
        }
        return test;
    }

    private static String repeat(char c, int n) {
        // n NUL chars are replaced by c, so repeat('r', 3) gives "rrr".
        return new String(new char[n]).replace('\0', c);
    }

    private static String partCounts(ResultTestActivityV2 a) {
        RecyclerView parts = a.findViewById(R.id.recycler_toeic_part);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            View row = row(parts, i);
            // Each part reads as correct/incorrect/blank, for example 19/20/0.
            out.append(((TextView) row.findViewById(R.id.tv_correct)).getText()).append('/')
                    .append(((TextView) row.findViewById(R.id.tv_incorrect)).getText()).append('/')
                    .append(((TextView) row.findViewById(R.id.tv_noselect)).getText()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void toeicSheetScoresOnTheListeningAndReadingTables() {
        signIn("an.nguyen@example.com", "hoctot123");
        // listening 50 right of 100, reading 60 right, the rest of reading blank
        String answered = repeat('r', 50) + repeat('w', 50) + repeat('r', 60) + '-';
        ResultTestActivityV2 a = result(toeic(answered));
        assertEquals(View.VISIBLE, a.findViewById(R.id.detail_full_toeic).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.test_training).getVisibility());
        // The two table values add up: 260 + 295 = 555.
        assertEquals("260", text(a, R.id.text_listening_score));
        assertEquals("295", text(a, R.id.text_reading_score));
        assertEquals("555", text(a, R.id.text_full_test_score));
        // parts 1-7 of the new format hold questions 1-6, 7-31, 32-70, 71-100, 101-130, 131-146, 147-200
        assertEquals("6/0/0 25/0/0 19/20/0 0/30/0 30/0/0 16/0/0 14/0/40", partCounts(a));

        // a test the server marks with the old format: parts of 10, 30, 30, 30, 40, 12, 48
        JsonObject marked = new Gson().toJsonTree(toeic(answered)).getAsJsonObject();
        marked.addProperty("testResultEmail", "TOEIC_FORMAT_OLD");
        Itest24Tests old = new Gson().fromJson(marked, Itest24Tests.class);
        // Same answers, old boundaries 1-10, 11-40, 41-70, 71-100, 101-140, 141-152 and 153-200:
        // part 3 gets 41-50 right and 51-70 wrong, and part 7 gets 153-160 right.
        assertEquals("10/0/0 30/0/0 10/20/0 0/30/0 40/0/0 12/0/0 8/0/40", partCounts(result(old)));

        // table ends: all right gives 495 + 495; nothing answered gives 5 + 5
        assertEquals("990", text(result(toeic("r")), R.id.text_full_test_score));
        ResultTestActivityV2 blank = result(toeic("-"));
        assertEquals("5", text(blank, R.id.text_listening_score));
        // Zero right still scores 5 per section, so the total is 10.
        assertEquals("10", text(blank, R.id.text_full_test_score));
        // listening 76 right is 395 (the table's step), reading 1 right is 5
        ResultTestActivityV2 step = result(toeic(repeat('r', 76) + repeat('w', 25) + "r-"));
        assertEquals("395", text(step, R.id.text_listening_score));
        assertEquals("5", text(step, R.id.text_reading_score));
    }

    @Test
    public void otherSheetsScoreOutOfTenWithTheRowsMatchingRules() {
        signIn("an.nguyen@example.com", "hoctot123");
        // key: 1 B, 2 B, 3 C (letters), 4 "went" (any case), 5 "small/little" (case-sensitive)
        Itest24Tests all = withRows("PTL01");
        // Rows match after trimming and, except for row 5, ignoring case; "little" is one of row
        // 5's alternatives.
        String[] right = {" b ", "B", "c", "WENT ", "little"};
        for (int i = 0; i < 5; i++) {
            all.getLstItest24AnswersMethodFileBO().get(i).setAnswerSelect(right[i]);
        }
        ResultTestActivityV2 a = result(all);
        assertEquals(View.VISIBLE, a.findViewById(R.id.test_training).getVisibility());
        // 5 of 5 gives 10.0, the first comment and a full arc.
        assertEquals("10.0", text(a, R.id.text_score));
        assertEquals(a.getResources().getStringArray(R.array.comment_test_end_array)[0], text(a, R.id.comment_result));
        assertEquals(100, ((ArcProgress) a.findViewById(R.id.arc_progress)).getProgress());

        // a case-sensitive row refuses another case; a partial alternative and blanks count against
        Itest24Tests some = withRows("PTL01");
        // Right, right, blank, partial and wrong case give 2 of 5, so 2 / 5 × 10 = 4.0 and the
        // third comment.
        String[] mixed = {"B", "B", null, "wen", "Little"};
        for (int i = 0; i < 5; i++) {
            some.getLstItest24AnswersMethodFileBO().get(i).setAnswerSelect(mixed[i]);
        }
        ResultTestActivityV2 b = result(some);
        assertEquals("4.0", text(b, R.id.text_score));
        assertEquals(b.getResources().getStringArray(R.array.comment_test_end_array)[2], text(b, R.id.comment_result));
        assertEquals("2/5", ((ArcProgress) b.findViewById(R.id.arc_progress)).getBottomText());

        // 2 of 3 rounds to two places; the arc takes the whole percent
        Itest24Tests three = withRows("PTL01");
        // Only the keys B, B and C stay, and the second row keeps whatever answer it was fetched
        // with.
        three.setLstItest24AnswersMethodFileBO(three.getLstItest24AnswersMethodFileBO().subList(0, 3));
        three.getLstItest24AnswersMethodFileBO().get(0).setAnswerSelect("B");
        three.getLstItest24AnswersMethodFileBO().get(2).setAnswerSelect("C");
        ResultTestActivityV2 c = result(three);
        // 2 / 3 × 10 = 6.666… shows as 6.67, while the arc drops the fraction of 66.67% and shows
        // 66.
        assertEquals("6.67", text(c, R.id.text_score));
        assertEquals(66, ((ArcProgress) c.findViewById(R.id.arc_progress)).getProgress());
    }
}
