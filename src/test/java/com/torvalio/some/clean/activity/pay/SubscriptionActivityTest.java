/*
 * Exercises the subscription screen in each launch mode, passed as the Mode extra. Modes 1 and 2
 * let back or close leave with RESULT_CANCELED, and each mode buys its own product. Mode 1 stays
 * open when the purchase fails and ends with RESULT_OK when it succeeds. Mode 0 never just closes.
 * Back or a failed purchase shows a wait dialog whose button retries. Cancelling that dialog
 * offers a watch-ad dialog whose reward also ends with RESULT_OK and opens the main screen.
 * Purchases are planted by recording a product id before the screen opens.
 */
package com.torvalio.some.clean.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ads.RewardedAdManager;
import ads.WatchAdDialog;
import appstore.AppStore;
import com.phone.cleaner.core.billing.BillingManager;
import com.torvalio.some.clean.R;
import com.torvalio.some.clean.activity.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest extends ScreenTestBase {

    SubscriptionActivity open(int mode) {
        return Robolectric.buildActivity(SubscriptionActivity.class, new Intent().putExtra("Mode", mode)).setup().get();
    }

    void subscribe(SubscriptionActivity screen) {
        screen.onClickSubscriptionButton(new View(screen));
        // Lets the purchase result be delivered before the caller checks the outcome.
        idle();
    }

    @Test
    public void backAndCloseLeaveInModesOneAndTwo() {
        SubscriptionActivity fromMain = open(1);
        fromMain.onBackPressed();
        assertTrue(fromMain.isFinishing());
        SubscriptionActivity fromScan = open(2);
        fromScan.onClickedClose(new View(fromScan));
        assertTrue(fromScan.isFinishing());
        // Closing from mode 2 reports a cancel to the scan screen that started it.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fromScan).getResultCode());
    }

    @Test
    public void eachModeBuysItsProduct() {
        AppStore.recordPurchase("com.clean.freetwo");
        // Mode 2 buys freefour: unpaid, so the screen finishes without a result.
        SubscriptionActivity fromScan = open(2);
        subscribe(fromScan);
        assertTrue(fromScan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fromScan).getResultCode());

        // Mode 1 buys freetwo: bought, so it ends with RESULT_OK and the state is purchased.
        SubscriptionActivity fromMain = open(1);
        subscribe(fromMain);
        assertEquals(Activity.RESULT_OK, shadowOf(fromMain).getResultCode());
        assertTrue(BillingManager.getInstance().isPurchased());
        // In mode 1 a successful purchase only returns a result; it starts nothing.
        assertNull(shadowOf(fromMain).getNextStartedActivity());
    }

    @Test
    public void unpaidInModeOneStays() {
        SubscriptionActivity fromMain = open(1);
        subscribe(fromMain);
        // A failed purchase in mode 1 keeps the screen open for another try.
        assertFalse(fromMain.isFinishing());
    }

    @Test
    public void modeZeroBackShowsTheWaitDialogWhoseButtonBuysFreethree() {
        AppStore.recordPurchase("com.clean.freethree");
        SubscriptionActivity afterGuide = open(0);
        // In mode 0 back does not finish; it shows the wait dialog.
        afterGuide.onBackPressed();
        idle();
        assertFalse(afterGuide.isFinishing());
        assertTrue(afterGuide.dialog.getDialog().isShowing());
        afterGuide.onBackPressed();
        idle();
        // A second back while the dialog is up does not stack another fragment; the wait dialog
        // stays the only one.
        assertEquals(1, afterGuide.getSupportFragmentManager().getFragments().size());

        // The dialog's button buys freethree, which is recorded as bought, so the screen returns
        // RESULT_OK and opens the main screen.
        afterGuide.dialog.getDialog().findViewById(R.id.dlg_wait_button).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(afterGuide).getResultCode());
        assertStarted(afterGuide, "activity.MainActivity");
    }

    @Test
    public void modeZeroUnpaidOffersTheWatchAdDialogWhoseRewardCompletes() {
        // Loads an ad first so the watch-ad dialog has one ready when its button is pressed.
        RewardedAdManager.getInstance().loadAd();
        SubscriptionActivity afterGuide = open(0);
        subscribe(afterGuide);
        // Unpaid: back to the wait dialog; its cancel offers the watch-ad dialog.
        assertTrue(afterGuide.dialog.getDialog().isShowing());
        afterGuide.dialog.getDialog().cancel();
        idle();
        // The watch-ad dialog has replaced the wait dialog as the only fragment.
        WatchAdDialog watch = (WatchAdDialog) afterGuide.getSupportFragmentManager().getFragments().get(0);
        watch.getDialog().findViewById(R.id.dlg_watch_button).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(afterGuide).getResultCode());
        assertTrue(afterGuide.isFinishing());
        assertStarted(afterGuide, "activity.MainActivity");
    }
}
