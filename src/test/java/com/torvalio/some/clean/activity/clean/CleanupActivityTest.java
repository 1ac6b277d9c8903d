/*
 * Robolectric tests of CleanupActivity. The screen takes the rows in CleanScanner's task list and
 * deletes their files on CleanWorker's own thread, counts the remaining size down and opens
 * CleanupCompletedActivity when the queue is done. CleanScanner, CleanWorker, BillingManager and
 * ActivityStack are static singletons shared with the screen. setUp therefore seeds a fresh
 * scanner, and tearDown cancels and joins the worker thread before dropping them all. The tests
 * join the worker thread and then idle the main looper, because the screen only shows the results
 * after the main looper runs.
 */
package com.torvalio.some.clean.activity.clean;

import android.content.Intent;
import android.os.Looper;

import app.base.ActivityStack;
import core.cleaner.common.base.Utils;
import clean.task.CleanScanner;
import clean.task.CleanTask;
import clean.task.CleanWorker;
import com.phone.cleaner.core.billing.BillingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static com.torvalio.some.clean.activity.clean.CleanTestSupport.write;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanupActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public CleanupActivity activity;

    @Before
    public void setUp() {
        ActivityStack.instance = null;
        CleanScanner.instance = new CleanScanner();
        CleanWorker.instance = null;
        BillingManager.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        // Setting cancelled before the join lets a worker that is still running stop early; thread
        // is null when no screen started any work.
        CleanWorker.getInstance().cancelled = true;
        Thread thread = CleanWorker.getInstance().thread;
        if (thread != null) thread.join();
        CleanWorker.instance = null;
        CleanScanner.instance = null;
        BillingManager.instance = null;
        ActivityStack.instance = null;
    }

    /**
     * Each row starts with processed equal to its size; in the cancel test the untouched row ends
     * with size minus processed at 1000, which means its processed was reset to 0.
     */
    public static CleanTask row(int type, long size, List<File> files) {
        CleanTask task = new CleanTask();
        task.type = type;
        task.size = size;
        task.files = files;
        task.processed = size;
        return task;
    }

    public void clean(CleanTask... rows) throws Exception {
        // The rows are placed in the scanner before the screen is built, since the screen picks
        // them up when it is created.
        CleanScanner.getInstance().tasks = new ArrayList<>(Arrays.asList(rows));
        activity = Robolectric.buildActivity(CleanupActivity.class).setup().get();
        // setup() has started the worker thread by now; joining it waits for every delete, and the
        // idle then runs the updates the worker posted to the screen.
        CleanWorker.getInstance().thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletesTickedFilesCountsDownAndCompletes() throws Exception {
        File kept = write(folder.newFile(), 20);
        File gone = write(folder.newFile(), 10);
        File inUntickedRow = write(folder.newFile(), 5);
        CleanTask cache = row(2, 30, new ArrayList<>(Arrays.asList(gone, kept)));
        // Index 1 of this row's file list, kept, is excluded, so only gone at index 0 is deleted.
        cache.excluded.add(1);
        // unticked as a whole; its files not yet marked one by one
        CleanTask unticked = row(2, 5, new ArrayList<>(Arrays.asList(inUntickedRow)));
        // A row marked allExcluded is skipped as a whole, even though none of its file indexes is
        // in excluded.
        unticked.allExcluded = true;

        // Rows with null file lists go in alongside file rows. At the end the counter shows the
        // first part of Utils.formatSize(0), the completed screen is started and this screen
        // finishes.
        clean(row(1, 1000, null), cache, unticked, row(4, 3000, null));

        assertFalse(gone.exists());
        assertTrue(kept.exists());
        assertTrue(inUntickedRow.exists());
        assertEquals(Utils.formatSize(0)[0], activity.countView.getText().toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanupCompletedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelStopsBetweenRows() throws Exception {
        File file = write(folder.newFile(), 10);
        // Leaving the screen while the cache row is being cleaned.
        List<File> files = new ArrayList<File>(Arrays.asList(file)) {
            @Override
            public Iterator<File> iterator() {
                // cancelled flips at the moment the worker starts walking this row's files, so the
                // current row still completes and its file is deleted, but the next row never
                // starts.
                CleanWorker.getInstance().cancelled = true;
                return super.iterator();
            }
        };
        CleanTask rubbish = row(3, 1000, null);

        clean(row(2, 10, files), rubbish);

        assertFalse(file.exists());
        // The row after the cancel keeps status 0 with processed at 0 against a size of 1000, and
        // no completed screen is started.
        assertEquals(0, rubbish.status);
        assertEquals(1000, rubbish.size - rubbish.processed);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void recreatedScreenLeavesOneWorkerThread() throws Exception {
        CleanScanner.getInstance().tasks = new ArrayList<>(Arrays.asList(
                row(1, 100 << 20, null), row(3, 100 << 20, null), row(4, 100 << 20, null)));
        ActivityController<CleanupActivity> controller = Robolectric.buildActivity(CleanupActivity.class).setup();
        Thread first = CleanWorker.getInstance().thread;

        // Recreating builds a new CleanupActivity; both the first thread and the current worker
        // thread are joined so that no work is pending when the looper is idled.
        controller.recreate();
        first.join();
        CleanWorker.getInstance().thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the new screen's thread finishes the queue.
        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
        // The second read is null, so the completed screen was started once and not once per
        // worker thread.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
