/*
 * Checks the cleanup review screen against a scan result planted by hand. setUp fills the shared
 * CleanScanner singleton with four rows and two cache groups backed by real files in a temporary
 * folder. It then builds the screen and waits until its adapter has rows. The tests read the
 * adapter, the list's view holders and the two total views. Some updates land later on the main
 * looper, so totals are polled rather than read once. Both static singletons are cleared before
 * and after each test so no state carries over.
 */
package com.torvalio.some.clean.activity.clean;

import android.widget.CheckBox;
import android.widget.TextView;

import app.base.ActivityStack;
import core.cleaner.common.base.Utils;
import clean.task.CleanScanner;
import clean.task.CleanTask;
import com.phone.cleaner.core.clean.task.CacheGroup;
import com.torvalio.some.clean.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.torvalio.some.clean.activity.clean.CleanTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanupReviewActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public CleanupReviewActivity activity;
    public CleanTask cache;

    /**
     * Builds a bare row of the given type and size with no files. The name is derived only from
     * the type, so two rows of one type would share a name.
     */
    public static CleanTask row(int type, long size) {
        CleanTask task = new CleanTask();
        task.type = type;
        task.name = "row " + type;
        task.size = size;
        return task;
    }

    @Before
    public void setUp() throws Exception {
        // Clears the static activity stack so the screen built below starts from an empty one
        // rather than one left by an earlier test.
        ActivityStack.instance = null;
        CleanScanner scanner = CleanScanner.instance = new CleanScanner();
        // What a scan leaves: the cache row's size is its groups' total, 100 + 200 + 50.
        cache = row(2, 350);
        // The rows total 1000, but the type 1 row (600) is not listed by the screen, so the
        // expected total is 350 + 40 + 10 = 400.
        scanner.tasks = new ArrayList<>(Arrays.asList(row(1, 600), cache, row(3, 40), row(5, 10)));
        scanner.cacheGroups = new ArrayList<>();
        // File sizes 100, 200 and 50 add up to the 350 set on the cache row, so excluding a file
        // should subtract exactly its own size.
        scanner.cacheGroups.add(new CacheGroup("com.a", new ArrayList<>(Arrays.asList(
                write(new File(folder.getRoot(), "a1"), 100), write(new File(folder.getRoot(), "a2"), 200)))));
        scanner.cacheGroups.add(new CacheGroup("com.b", new ArrayList<>(Arrays.asList(
                write(new File(folder.getRoot(), "b1"), 50)))));

        // setup() takes the screen through create, start and resume. The adapter can still be
        // empty at that point, hence the wait for at least one item.
        activity = Robolectric.buildActivity(CleanupReviewActivity.class).setup().get();
        idleUntil(() -> activity.adapter.getItemCount() > 0);
    }

    @After
    public void tearDown() {
        // Drops the planted scanner so the next test builds its own.
        CleanScanner.instance = null;
        ActivityStack.instance = null;
    }

    /**
     * Formats the expected total into number and unit the same way the screen does. It then waits
     * until both views show that pair, because total changes may be posted rather than applied at
     * once.
     */
    public void assertTotal(long total) throws Exception {
        String[] text = Utils.formatSize(total);
        idleUntil(() -> text[0].equals(activity.countView.getText().toString())
                && text[1].equals(activity.countUnitView.getText().toString()));
    }

    /**
     * The position counts adapter rows, so after expanding the cache row the positions of its
     * files come before the rows that followed it.
     */
    public CheckBox checkBox(int position) {
        return holder(activity.listView, position).itemView.findViewById(R.id.cell_cache_file_checkbox);
    }

    @Test
    public void listsRowsAndCleanupNowOpensCleanup() throws Exception {
        // Memory is left out; the cache row holds every group's files.
        assertEquals(3, activity.adapter.getItemCount());
        // The cache row comes first, even though it was second in scanner.tasks.
        assertSame(cache, activity.adapter.items.get(0));
        // Two files from com.a and one from com.b, collected into the single cache row.
        assertEquals(3, cache.files.size());
        // 350 + 40 + 10, the 600 row left out.
        assertTotal(400);

        // The review button hands over to CleanupActivity and closes this screen, so back does not
        // return to the review.
        activity.findViewById(R.id.cleanup_review_button).performClick();
        assertEquals(CleanupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void expandThenUntickAndTickFilesAndRows() throws Exception {
        // Expanding the cache row inserts its three files after it: 3 rows + 3 files = 6.
        // Positions are now 0 cache, 1 to 3 files of 100, 200 and 50, 4 the 40 row, and 5 the 10
        // row.
        holder(activity.listView, 0).itemView.findViewById(R.id.cell_cache_file_arrow).performClick();
        assertEquals(6, activity.adapter.getItemCount());

        // the second file (200 bytes) unticked, then back
        checkBox(2).performClick();
        // Position 2 is the second file, stored in excluded by its index in cache.files, which is
        // 1.
        assertTrue(cache.excluded.contains(1));
        // 400 - 200 = 200.
        assertTotal(200);
        // The cache row's own size label drops to what is still ticked: 350 - 200 = 150.
        String[] header = Utils.formatSize(150);
        assertEquals(header[0] + header[1], ((TextView) holder(activity.listView, 0).itemView
                .findViewById(R.id.cell_cache_file_size)).getText().toString());
        checkBox(2).performClick();
        assertTrue(cache.excluded.isEmpty());
        assertTotal(400);

        // the whole cache row unticked: every file excluded off the main thread
        checkBox(0).performClick();
        // Unticking the whole row fills excluded with every file index in the background, so the
        // count is polled until it reaches 3.
        idleUntil(() -> cache.excluded.size() == 3);
        assertTrue(cache.allExcluded);
        assertEquals(350, cache.excludedSize);
        // Only the 40 and 10 rows remain: 50.
        assertTotal(50);
        // The file boxes follow their row and show as unticked.
        assertFalse(checkBox(1).isChecked());

        // a row without files unticked as a whole
        checkBox(4).performClick();
        // Position 4 is the 40 row, which has no files, so the whole row goes: 50 - 40 = 10.
        assertTotal(10);

        // the cache row ticked back
        checkBox(0).performClick();
        assertFalse(cache.allExcluded);
        assertEquals(0, cache.excludedSize);
        // Ticking the cache row clears allExcluded and excludedSize, so its 350 returns: 350 + 10
        // = 360. The 40 row stays unticked.
        assertTotal(360);
    }
}
