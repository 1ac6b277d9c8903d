/*
 * Checks that CleanupCompletedActivity loads a native ad for unpaid users and none for paid ones.
 * ActivityStack and BillingManager are cleared both before and after each test, because the paid
 * flag lives on the shared BillingManager singleton. open() builds the screen and then advances
 * the main looper by c.d.b.d.a.j.LOAD_MILLIS, giving the ad load that much looper time to finish.
 */
package com.torvalio.some.clean.activity.clean;

import android.os.Looper;

import app.base.ActivityStack;
import com.phone.cleaner.core.billing.BillingManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanupCompletedActivityTest {

    @Before
    @After
    public void reset() {
        ActivityStack.instance = null;
        BillingManager.instance = null;
    }

    public CleanupCompletedActivity open() {
        CleanupCompletedActivity activity = Robolectric.buildActivity(CleanupCompletedActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(c.d.b.d.a.j.LOAD_MILLIS));
        return activity;
    }

    @Test
    public void showsNativeAdToUnpaidUsersOnly() {
        assertNotNull(open().adView.nativeAd);

        BillingManager.getInstance().purchased = true;
        // Running the same helper after setting purchased builds a fresh screen that leaves
        // nativeAd null.
        assertNull(open().adView.nativeAd);
    }
}
