/*
 * Helpers shared by the clean-screen tests. write makes real files of a set size for the cleaner
 * to delete. idleUntil waits for background work while draining the main looper. holder forces a
 * RecyclerView layout so that its view holders can be read.
 */
package com.torvalio.some.clean.activity.clean;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the clean screens' tests. */
public class CleanTestSupport {

    public static File write(File file, int length) throws Exception {
        // Parent folders are created first so that a nested path can be written; mkdirs returns
        // false when they already exist, and that result is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes length zero bytes, so the file's size equals length: write(file, 20) gives a
            // 20-byte file.
            out.write(new byte[length]);
        }
        return file;
    }

    /** Runs the main looper on until condition holds, letting work on the background pool end. */
    public static void idleUntil(BooleanSupplier condition) throws Exception {
        // At most 500 rounds of a 10 ms sleep plus 10 ms of looper time, about five seconds of
        // real time; after that the final assert fails if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lays the list out so its view holders exist. */
    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Exact specs of 1080 by 5000 give the list a fixed, tall area, so the rows that fit are
        // laid out and bound; a position outside that area still returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position);
    }
}
