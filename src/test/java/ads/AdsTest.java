/*
 * Robolectric tests for the ad code, run on a bare BaseActivity subclass that serves as the screen
 * hosting the dialogs. Each test resets the static single instances before and after it runs,
 * because they outlive a test within one process. Posted work runs only when a test idles the main
 * looper, and idleFor also moves the clock forward so that delayed posts fire. The assertions read
 * task.state by its code: 1 complete, 2 cancelled.
 */
package ads;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.base.ActivityStack;
import app.base.BaseActivity;
import appstore.AppStore;
import async.Task;
import c.d.b.d.a.d_2;
import c.d.b.d.e.a.ag;
import com.google.android.ads.nativetemplates.TemplateView;
import com.phone.cleaner.core.billing.BillingManager;
import com.torvalio.some.clean.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * An empty layout is enough; the tests need only a live activity to host the dialogs.
     */
    public static class Screen extends BaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    Screen screen;

    @Before
    public void setUp() {
        // Nulling each instance field makes the next getInstance build a new object, so no state
        // carries over from an earlier test.
        ActivityStack.instance = null;
        RewardedAdManager.instance = null;
        InterstitialManager.instance = null;
        BillingManager.instance = null;
        screen = Robolectric.buildActivity(Screen.class).setup().get();
    }

    @After
    public void tearDown() {
        // The store's purchases are cleared too, since nativeAdShownOnlyToUnpaidUsers records one.
        AppStore.purchases.clear();
        BillingManager.instance = null;
        RewardedAdManager.instance = null;
        InterstitialManager.instance = null;
    }

    static void idleFor(long millis) {
        // Runs every main-looper task due within millis, moving the clock forward so that
        // postDelayed work fires.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void rewardedAdWaitedForIsShownAndEndsWithTheReward() {
        RewardedAdManager manager = RewardedAdManager.getInstance();
        manager.loadAd();
        ag first = (ag) manager.rewardedAd;

        Task<Boolean> task = manager.showAd();
        // Runs the posted dialog show before the test checks that it is visible.
        shadowOf(getMainLooper()).idle();
        assertTrue(manager.progressDialog.isVisible());
        // A second tap while waiting gets the same task.
        assertSame(task, manager.showAd());

        idleFor(1000);
        assertEquals(1, task.state);
        assertEquals(Boolean.TRUE, task.result);
        assertFalse(manager.progressDialog.isVisible());
        // A new ad loads after the close.
        assertNotSame(first, manager.rewardedAd);
        assertTrue(((ag) manager.rewardedAd).a());
    }

    @Test
    public void rewardedAdCancelledWithoutAdOrWhileWaiting() {
        // A fresh manager that has loaded nothing cancels at once (state 2), without any looper
        // idling.
        assertEquals(2, new RewardedAdManager("unit").showAd().state);

        RewardedAdManager manager = RewardedAdManager.getInstance();
        manager.loadAd();
        Task<Boolean> task = manager.showAd();
        shadowOf(getMainLooper()).idle();
        // Cancelling the wait dialog, as the back key would, must cancel the task as well.
        manager.progressDialog.getDialog().cancel();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, task.state);
        assertFalse(manager.progressDialog.isVisible());
    }

    @Test
    public void nativeAdShownOnlyToUnpaidUsers() {
        TemplateView unpaid = new TemplateView(screen);
        unpaid.setVisibility(View.GONE);
        // The hidden view becomes visible only once an ad arrives, which the idleFor below lets
        // happen.
        NativeAdLoader.loadNativeAd(unpaid);
        idleFor(1000);
        assertEquals(View.VISIBLE, unpaid.getVisibility());
        assertEquals("Test ad: YOUR_NATIVE_AD_UNIT_ID", unpaid.headlineView.getText().toString());

        // The purchase is checked when the ad arrives, not when it is asked for.
        TemplateView paid = new TemplateView(screen);
        paid.setVisibility(View.GONE);
        NativeAdLoader.loadNativeAd(paid);
        // Recorded between the request and idleFor; loadPurchases turns BillingManager's state on
        // before the ad arrives.
        AppStore.recordPurchase("com.clean.freeone");
        BillingManager.getInstance().loadPurchases();
        idleFor(1000);
        assertEquals(View.GONE, paid.getVisibility());
        assertNull(paid.nativeAd);
    }

    @Test
    public void interstitialLoadedWhileWaitingIsShownThenLoadsAgain() {
        InterstitialManager manager = InterstitialManager.getInstance();
        Task<Void> waiting = new Task<>();
        // Puts the manager into the waiting state by hand: a pending task plus a visible wait
        // dialog.
        manager.pendingResult = waiting;
        manager.progressDialog.showIfPossible();
        manager.loader.a(new d_2.a_2().a());
        idleFor(600);
        // Shown on load and closed: the waiting task ended and a new load runs.
        assertEquals(1, waiting.state);
        assertNull(manager.pendingResult);
        assertFalse(manager.progressDialog.isVisible());
        // loading is checked after the first 600 ms and loaded after another 600, so the new load
        // is still in progress between the two checks.
        assertTrue(manager.loader.loading);
        idleFor(600);
        assertTrue(manager.loader.loaded);
    }

    static View dialogView(Screen screen) {
        // Idles first so that a dialog shown by a post is attached; the last fragment is taken as
        // the newest dialog.
        shadowOf(getMainLooper()).idle();
        java.util.List<androidx.fragment.app.Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    @Test
    public void watchAdDialogEndsWithTheRewardOrCancels() {
        RewardedAdManager.getInstance().loadAd();
        idleFor(1000);

        Task<Boolean> closed = WatchAdDialog.showWatchAdDialog();
        dialogView(screen);
        WatchAdDialog dialog = (WatchAdDialog) screen.getSupportFragmentManager().getFragments().get(0);
        dialog.getDialog().cancel();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, closed.state);

        Task<Boolean> watched = WatchAdDialog.showWatchAdDialog();
        dialogView(screen).findViewById(R.id.dlg_watch_button).performClick();
        idleFor(100);
        assertEquals(Boolean.TRUE, watched.result);
    }

    @Test
    public void watchAdForCleanArtworkFollowsTheType() {
        int[][] artwork = {
                {R.drawable.bg_watch_ad_clean_lag, R.drawable.bg_watch_ad_clean_lag_button},
                {R.drawable.bg_watch_ad_clean_stuck, R.drawable.bg_watch_ad_clean_stuck_button},
                {R.drawable.bg_watch_ad_clean_freeze, R.drawable.bg_watch_ad_clean_freeze_button}};
        // type picks the row of artwork; only 0, 1 and 2 are checked.
        for (int type = 0; type < 3; type++) {
            WatchAdForCleanDialog.showWatchAdDialog(type);
            View root = dialogView(screen);
            assertSameArt(artwork[type][0], root.getBackground());
            assertSameArt(artwork[type][1], root.findViewById(R.id.dlg_watch_button).getBackground());
        }
    }

    void assertSameArt(int resId, Drawable drawable) {
        // Compared by colour; a button's art is a state list, so its current (unpressed) state.
        assertEquals(colour(screen.getDrawable(resId)), colour(drawable));
    }

    static int colour(Drawable drawable) {
        // getCurrent picks the drawable for the present state, and the first pixel stands for the
        // whole artwork. The cast fails with ClassCastException if that drawable is not a bitmap.
        return ((android.graphics.drawable.BitmapDrawable) drawable.getCurrent()).getBitmap().getPixel(0, 0);
    }
}
