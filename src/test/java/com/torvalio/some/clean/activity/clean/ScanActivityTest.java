/*
 * Drives the scan screen end to end on Robolectric. setUp installs two fake packages, writes cache
 * files under their external cache folders, under a removed package's folder and in this app's own
 * cache, and sets memory use to 600 of 1000. The screen is only created there. runScan starts it,
 * steps the clock past the scan's delay, joins the scanner thread and then runs what it posted.
 * The tests then check the rows, the totals and the result dialog. They also check the paths the
 * clean button takes: paid, subscribing, declining and watching a rewarded ad. tearDown stops and
 * joins any scanner thread before clearing the static singletons.
 */
package com.torvalio.some.clean.activity.clean;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import ads.RewardedAdManager;
import ads.WatchAdForCleanDialog;
import app.base.ActivityStack;
import async.Task;
import core.cleaner.common.base.Utils;
import clean.task.CleanScanner;
import clean.task.CleanTask;
import clean.task.ResultConfig;
import com.phone.cleaner.core.billing.BillingManager;
import com.phone.cleaner.core.clean.task.CacheGroup;
import com.torvalio.some.clean.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;

import static com.torvalio.some.clean.activity.clean.CleanTestSupport.write;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    public ActivityController<ScanActivity> controller;
    public ScanActivity activity;
    public String prefix;
    public String suffix;

    @Before
    public void setUp() throws Exception {
        // Every singleton the screen reaches is cleared, so each test starts with fresh scanner,
        // billing and ad state.
        ActivityStack.instance = null;
        CleanScanner.instance = null;
        BillingManager.instance = null;
        RewardedAdManager.instance = null;

        // Two other installed packages with cache files, one folder left by a removed package,
        // and a file in this app's own cache; memory 600 of 1000 in use.
        Application app = RuntimeEnvironment.getApplication();
        String cache = app.getExternalCacheDir().getAbsolutePath();
        // Splits this app's external cache path around its package name, so another package's
        // cache folder is prefix + name + suffix. For a path P/<package>/cache, prefix is P/ and
        // suffix is /cache.
        int index = cache.indexOf(app.getPackageName());
        prefix = cache.substring(0, index);
        suffix = cache.substring(index + app.getPackageName().length());
        // Installed in the shadow package manager, so the scan treats these folders as belonging
        // to live packages.
        for (String name : new String[]{"com.a", "com.b"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        write(new File(prefix + "com.a" + suffix, "img/1.bin"), 100);
        write(new File(prefix + "com.a" + suffix, "2.bin"), 20);
        write(new File(prefix + "com.b" + suffix, "3.bin"), 30);
        // No suffix and no installed package, so this 70 bytes sits in a leftover package folder
        // rather than in a cache folder.
        write(new File(prefix + "com.removed", "4.bin"), 70);
        write(new File(cache, "5.bin"), 5);

        // totalMem - availMem = 600 in use, which gives the 60 percent checked later.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000;
        memory.availMem = 400;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        // Only created: starting the screen runs the clock on, past the scan's start.
        controller = Robolectric.buildActivity(ScanActivity.class).create();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // The thread is read before the stop flag is set, and joined so no scan thread outlives
        // the test and touches the next test's scanner.
        Thread thread = CleanScanner.getInstance().thread;
        CleanScanner.getInstance().stopped = true;
        if (thread != null) thread.join();
        CleanScanner.instance = null;
        BillingManager.instance = null;
        RewardedAdManager.instance = null;
        ActivityStack.instance = null;
    }

    /** Lets the scan start after its 300 ms delay, waits for its thread and runs what it posted. */
    public void runScan() throws Exception {
        controller.start().resume().visible();
        // Moves the main looper's clock forward by the scan's delay so the posted start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Waits for the scan's background work to finish before checking what it left behind.
        activity.scanner.thread.join();
        // Runs the results the scan thread posted to the main thread, including the result dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public <T> T shown(Class<T> type) {
        // Returns the first attached fragment of the given type, or null when none is showing.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    public void clickClean() throws Exception {
        runScan();
        // The clean button lives on the result dialog, which is only there once the scan has
        // finished.
        shown(ResultConfig.class).getView().findViewById(R.id.dlg_result_clean_button).performClick();
        // Lets the paid or unpaid branch run before the caller checks what was started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void assertReviewOpened() {
        assertEquals(CleanupReviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanFillsRowsAndEndsWithResult() throws Exception {
        // Temporary files in an installed package's own folder are rubbish, in its cache only cache.
        write(new File(prefix + "com.b", "work/render.tmp"), 300);
        // Only .tmp files count as rubbish, so this 9999-byte file adds nothing.
        write(new File(prefix + "com.b", "work/keep.dat"), 9999);
        // A .tmp file inside a cache folder counts as cache, not rubbish.
        write(new File(prefix + "com.a" + suffix, "inside_cache.tmp"), 640);
        assertNull(shown(ResultConfig.class));
        runScan();

        // Rows in order: memory 600; cache 100 + 20 + 30 + 640 = 790; rubbish 300 from render.tmp;
        // 70 in the removed package's folder; 5 in this app's cache.
        long[] sizes = {600, 790, 300, 70, 5};
        for (int i = 0; i < 5; i++) {
            assertEquals(sizes[i], activity.items.get(i).size);
            // Status 2 is what every row reaches on a full scan.
            assertEquals(2, activity.items.get(i).status);
        }
        assertEquals(2, CleanScanner.getInstance().cacheGroups.size());
        for (CacheGroup group : CleanScanner.getInstance().cacheGroups) {
            // com.a holds 1.bin, 2.bin and inside_cache.tmp; com.b holds 3.bin.
            assertEquals(group.packageName.equals("com.a") ? 3 : 1, group.files.size());
        }
        // 600 + 790 + 300 + 70 + 5 = 1765.
        assertEquals(1765, activity.totalSize);
        assertEquals(Utils.formatSize(1765)[0], activity.countView.getText().toString());

        ResultConfig result = shown(ResultConfig.class);
        assertNotNull(result);
        assertEquals(60, result.memoryPercent);
        // 1765 bytes is under 1 GiB, so the size level is 0.
        assertEquals(0, result.sizeLevel);
    }

    @Test
    public void stopMidScanEndsWithoutResult() throws Exception {
        // What ScanActivity.onDestroy does, once the first row is done.
        activity.items = new ArrayList<CleanTask>(activity.items) {
            @Override
            public Iterator<CleanTask> iterator() {
                // Wraps the real iterator so it can set the stop flag partway through the scan's
                // walk over the rows.
                Iterator<CleanTask> rows = super.iterator();
                return new Iterator<CleanTask>() {
                    int taken;
                    public boolean hasNext() { return rows.hasNext(); }
                    public CleanTask next() {
                        // taken becomes 2 as the second row is handed out, so the flag is set
                        // before that row is worked on. Only the first row finishes.
                        if (++taken == 2) activity.scanner.stopped = true;
                        return rows.next();
                    }
                };
            }
        };
        runScan();

        assertEquals(2, activity.items.get(0).status);
        assertEquals(0, activity.items.get(1).status);
        // Only the memory row was done, so the total is its 600 alone.
        assertEquals(600, activity.totalSize);
        // A stopped scan does not show the result dialog.
        assertNull(shown(ResultConfig.class));
    }

    @Test
    public void cleanWhenPaidOpensReview() throws Exception {
        // With the purchase flag set, the clean button goes straight to the review screen.
        BillingManager.getInstance().purchased = true;
        clickClean();
        assertReviewOpened();
    }

    @Test
    public void cleanWhenUnpaidAsksToSubscribeThenReviews() throws Exception {
        clickClean();
        // Unpaid, the clean button opens the subscription screen for a result instead.
        ShadowActivity.IntentForResult subscription = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.torvalio.some.clean.activity.pay.SubscriptionActivity", subscription.intent.getComponent().getClassName());
        assertEquals(2, subscription.intent.getIntExtra("Mode", 0));
        assertEquals(10001, subscription.requestCode);

        // Feeding back RESULT_OK is taken as a completed subscription, so the review screen
        // follows.
        shadowOf(activity).receiveResult(subscription.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertReviewOpened();
    }

    public void declineSubscriptionAndWatch(boolean reward) throws Exception {
        // Replaces the shared ad manager with one whose showAd returns a task already holding the
        // given reward result, so no real ad is loaded or shown.
        RewardedAdManager.instance = new RewardedAdManager("test") {
            @Override
            public Task<Boolean> showAd() {
                Task<Boolean> task = new Task<>();
                task.setResult(reward);
                return task;
            }
        };
        clickClean();
        Intent subscription = shadowOf(activity).getNextStartedActivity();
        // Cancelling the subscription screen brings up the watch-ad dialog, whose button is
        // clicked below.
        shadowOf(activity).receiveResult(subscription, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        shown(WatchAdForCleanDialog.class).getView().findViewById(R.id.dlg_watch_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void declinedSubscriptionRewardedAdOpensReview() throws Exception {
        declineSubscriptionAndWatch(true);
        assertReviewOpened();
    }

    @Test
    public void declinedSubscriptionWithoutRewardFinishes() throws Exception {
        declineSubscriptionAndWatch(false);
        // Without a reward nothing else is started and the scan screen closes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeFinishesTheScan() throws Exception {
        runScan();
        // The result dialog's close button ends the scan screen without starting another.
        shown(ResultConfig.class).getView().findViewById(R.id.cleanms_base_dialog_button_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sizeLevelsAtOneAndTwoGiB() {
        long gib = 1024L * 1024 * 1024;
        // Each boundary is tested on both sides: gib - 1 gives 0, gib gives 1, 2 * gib - 1 gives 1
        // and 2 * gib gives 2. Each level is reached exactly at its boundary.
        long[] totals = {gib - 1, gib, 2 * gib - 1, 2 * gib};
        int[] levels = {0, 1, 1, 2};
        for (int i = 0; i < totals.length; i++) {
            activity.totalSize = totals[i];
            assertEquals(levels[i], activity.getSizeLevel());
        }
    }
}
