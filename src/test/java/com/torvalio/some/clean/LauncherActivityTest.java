/*
 * Robolectric tests of LauncherActivity routing. Once the application's start-up task has
 * finished, the launcher finishes and starts either the guide or the main screen; until then it
 * waits. It also stores a referral channel taken from the launch link. Start-up and the referral
 * write run off the main thread, so waitUntil polls with short sleeps while draining the main
 * looper. Launchers may stay subscribed to the default EventBus, and start-up leaves sticky
 * messages, so setUp clears sticky events after start-up and tearDown unregisters every launcher
 * it built.
 */
package com.torvalio.some.clean;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import app.base.ActivityStack;
import app.base.AppInitTask;
import appstore.AppStore;
import async.MainThreadExecutor;
import com.phone.cleaner.core.billing.BillingManager;
import com.torvalio.some.clean.app.PhoneCleanApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    PhoneCleanApplication app;

    /**
     * Every launcher built by launch(), kept so that tearDown can unregister those still
     * subscribed to EventBus.
     */
    final java.util.List<LauncherActivity> launched = new java.util.ArrayList<>();

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds, before the assertion below fails the
        // test.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws InterruptedException {
        app = PhoneCleanApplication.instance;
        ActivityStack.instance = null;
        // initialized is static, so it is cleared to let the first routing of each test set up the
        // ads again.
        LauncherActivity.initialized = false;
        // The application's own start-up runs first; any start message left over goes with it.
        waitUntil(() -> app.initialized);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        for (LauncherActivity launcher : launched) {
            if (EventBus.getDefault().isRegistered(launcher)) {
                EventBus.getDefault().unregister(launcher);
            }
        }
        AppStore.purchases.clear();
        BillingManager.instance = null;
        EventBus.getDefault().removeAllStickyEvents();
    }

    LauncherActivity launch(String link) {
        Intent intent = new Intent(app, LauncherActivity.class);
        if (link != null) {
            intent.setData(Uri.parse(link));
        }
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        launched.add(launcher);
        return launcher;
    }

    String routedTo(LauncherActivity launcher) {
        assertTrue(launcher.isFinishing());
        // The launcher must have finished before the next screen is read; the class name is
        // printed to the test log.
        String next = shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
        System.out.println("LauncherActivity went to " + next);
        return next;
    }

    /**
     * Opens the launcher while start-up is still to run, then runs start-up and waits for its
     * message.
     */
    LauncherActivity launchDuringStartUp() throws InterruptedException {
        // Marking start-up unfinished holds the launcher back: it neither finishes nor starts
        // anything until start-up runs again.
        app.initialized = false;
        LauncherActivity launcher = launch(null);
        assertFalse(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Runs AppInitTask through the main thread executor; when it ends, the launcher routes and
        // finishes, which waitUntil waits for.
        MainThreadExecutor.getInstance().postCrashSupportTask(app, new AppInitTask());
        waitUntil(launcher::isFinishing);
        return launcher;
    }

    @Test
    public void freshInstallReachesGuideOnceStartUpEnds() throws InterruptedException {
        LauncherActivity launcher = launchDuringStartUp();
        assertEquals("com.torvalio.some.clean.activity.pay.GuideActivity", routedTo(launcher));
        // Ads are set up on the first routing: both ads are loading.
        assertTrue(LauncherActivity.initialized);
        // With start-up finished and no guide flag, the test's first routing must also have
        // started both ad loads.
        assertTrue(ads.InterstitialManager.getInstance().loader.loading);
        assertNotNull(ads.RewardedAdManager.getInstance().rewardedAd);
    }

    @Test
    public void finishedGuideReachesMain() {
        // A completed-guide flag in the default preferences sends the launcher straight to the
        // main screen; no start-up wait is needed because app.initialized is still true from
        // setUp.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("GuideCompleted", true).commit();
        assertEquals("com.torvalio.some.clean.activity.MainActivity", routedTo(launch(null)));
    }

    @Test
    public void purchaseHeldByStoreIsLoadedAtStartUpAndReachesMain() throws InterruptedException {
        // The purchase is recorded before the singleton is dropped, so the new BillingManager
        // loads it during start-up and routing skips the guide.
        AppStore.recordPurchase("com.clean.freeone");
        BillingManager.instance = null;
        LauncherActivity launcher = launchDuringStartUp();
        assertTrue(BillingManager.getInstance().isPurchased());
        assertEquals("com.torvalio.some.clean.activity.MainActivity", routedTo(launcher));
    }

    @Test
    public void referralChannelStoredOnlyWhenTheLinkHasOne() throws InterruptedException {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        launch("app://open?~channel=spring");
        // The channel is written off the main thread, so the test polls until the ~channel query
        // value appears under adChannel.
        waitUntil(() -> "spring".equals(prefs.getString("adChannel", null)));

        // A link without ~channel and a launch with no link must both leave the stored value
        // alone; the sleep and idle give any stray write time to land before the check.
        launch("app://open?campaign=x");
        launch(null);
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals("spring", prefs.getString("adChannel", null));
    }

    @Test
    public void referralErrorIsLogged() {
        launch("mailto:x");
        shadowOf(getMainLooper()).idle();
        // A mailto link makes the referral handler log an error that contains the link text under
        // its tag.
        assertTrue(ShadowLog.getLogsForTag("BRANCH SDK").stream().anyMatch(log -> log.msg.contains("mailto:x")));
    }
}
