/*
 * Runs a Filterable adapter's framework filter from a test and pumps Robolectric's paused main
 * looper until the filter listener fires, then returns the row count left. Between pumps it
 * asserts that the count still equals what the main thread last showed, so rows changed by the
 * filter thread fail the test.
 */
package com.valsadex.itest24.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/** A list's search as its screen runs it: the filter thread works, the main thread shows the result. */
public final class Filtering {

    private Filtering() {
    }

    /** Filters the adapter's rows and returns the count shown; the rows must not change before the main thread is told. */
    public static int filter(RecyclerView.Adapter<?> adapter, String query) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        // A one-element array lets the listener lambda set the flag that the loop polls.
        boolean[] told = {false};
        int shown = adapter.getItemCount();
        // Robolectric's Filter filters at once on this thread; the framework's filter() uses its own thread, as on a device
        Shadow.directlyOn(((Filterable) adapter).getFilter(), Filter.class, "filter", ClassParameter.from(CharSequence.class, query),
                ClassParameter.from(Filter.FilterListener.class, (Filter.FilterListener) count -> told[0] = true));
        // Runs up to 500 rounds, each a 10 ms sleep and 20 ms of looper time, which is about 5 s
        // of wall time before the final assert fails.
        for (int i = 0; i < 500 && !told[0]; i++) {
            Thread.sleep(10);
            assertEquals("rows changed off the main thread", shown, adapter.getItemCount());
            main.idleFor(Duration.ofMillis(20)); // a frame passes too: a pending layout holds back ordinary messages
            // The count after idling is what the main thread has shown, and it becomes the
            // baseline for the next round's check.
            shown = adapter.getItemCount();
        }
        assertTrue("filter not done", told[0]);
        return adapter.getItemCount();
    }
}
