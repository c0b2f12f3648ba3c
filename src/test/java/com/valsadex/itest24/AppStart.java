/*
 * Walks the app's opening screens the way a launcher would and saves a PNG of each. Starting from
 * the launcher intent, it builds each activity under Robolectric and lets the main looper and
 * backend run. It then saves the window and any dialog that activity owns, clicks through an intro
 * if one is shown, and follows the next activity of this package that the screen started. The loop
 * stops after five screens or when a screen starts nothing of this app, and it only asserts that
 * at least one screen was saved.
 */
package com.valsadex.itest24;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valsadex.itest24.testutil.Backend;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;

import io.github.dreierf.materialintroscreen.MaterialIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as its users start it here: the stand-in backend, then the launcher activity under
 * Robolectric, following each activity it starts, with a PNG of every screen in target/screens/.
 * Not a test (no *Test name); run it with
 *   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Upper bound on followed screens, so two activities that keep starting each other cannot loop
     * forever.
     */
    private static final int MAX_SCREENS = 5;
    /**
     * Relative to the working directory the tests run in.
     */
    private final File dir = new File("target/screens");

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + Backend.start());
        dir.mkdirs();
        Intent next = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Itest24IOActivity.class);
        int saved = 0;
        for (int step = 1; step <= MAX_SCREENS && next != null; step++) {
            // Throws if the started component is not an Activity subclass.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, post-create, resume and visible, so the window has a
            // decor view to draw.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            // The first screen saves as 01-Itest24IOActivity.png; the two-digit step keeps the
            // files in order.
            String name = String.format("%02d-%s", step, type.getSimpleName());
            save(activity.getWindow().getDecorView(), name);
            saved++;
            // Only the most recent dialog is checked, and it must be owned by this activity, so a
            // dialog left over from an earlier screen is not saved again.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                save(dialog.getWindow().getDecorView(), name + "-dialog");
            }
            if (activity instanceof MaterialIntroActivity) {
                passSlides(activity);
            }
            next = nextStarted(activity);
        }
        assertTrue(saved > 0);
    }

    /** Lets the main looper run, and the backend answer, for a few seconds of app time. */
    private static void settle() throws InterruptedException {
        // 30 rounds of 100 ms advance three seconds of looper time, and the real 50 ms sleeps give
        // background threads time to answer.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Presses the intro's next button (its last button) until the intro hands over. */
    private static void passSlides(Activity intro) throws InterruptedException {
        for (int i = 0; i < 20 && !intro.isFinishing(); i++) {
            // Breadth-first walk: children are appended while the index loop runs, so the whole
            // tree is visited and the last Button met wins.
            List<View> views = new ArrayList<>(List.of(intro.getWindow().getDecorView()));
            Button nextButton = null;
            for (int v = 0; v < views.size(); v++) {
                if (views.get(v) instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) views.get(v);
                    for (int c = 0; c < group.getChildCount(); c++) {
                        views.add(group.getChildAt(c));
                    }
                } else if (views.get(v) instanceof Button) {
                    nextButton = (Button) views.get(v);
                }
            }
            // Throws NullPointerException if the intro shows no Button.
            nextButton.performClick();
            settle();
        }
    }

    /** The next activity of this app the screen started, if any. */
    private static Intent nextStarted(Activity activity) {
        Intent intent;
        // Drains both the activity's and the application's started intents; each call consumes one
        // entry.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null
                || (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Implicit intents and intents for other packages are logged and skipped, and the
            // search goes on.
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                return intent;
            }
            System.out.println("not followed: " + intent);
        }
        return null;
    }

    private void save(View root, String name) throws IOException {
        int width = root.getWidth();
        int height = root.getHeight();
        // A window not laid out yet is measured at the display size; w360dp-h640dp at xhdpi gives
        // 720 by 1280 pixels.
        if (width == 0 || height == 0) {
            DisplayMetrics metrics = root.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getPath());
    }
}
