/*
 * Gives the screen tests one shared reset before every test plus two helpers. idle() advances the
 * main looper by two seconds of fake time, so delayed posts run. assertStarted checks the next
 * started activity by its class name under the app package.
 */
package com.torvalio.some.clean.activity;

import android.app.Activity;
import android.content.Intent;

import ads.RewardedAdManager;
import app.base.ActivityStack;
import appstore.AppStore;
import com.phone.cleaner.core.billing.BillingManager;

import org.junit.Before;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Resets the singletons the screens share, so each test starts unpaid with nothing on the stack.
 */
public abstract class ScreenTestBase {

    @Before
    public void resetState() {
        ActivityStack.instance = null;
        BillingManager.instance = null;
        RewardedAdManager.instance = null;
        // Store purchases are static as well, so they are emptied too; a purchase left by one test
        // could otherwise make the next screen paid.
        AppStore.purchases.clear();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static void assertStarted(Activity from, String className) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // className is relative: "activity.clean.ScanActivity" is checked as the full name under
        // the app package. When nothing was started, the intent is null and the test fails with a
        // NullPointerException rather than an assertion.
        assertEquals("com.torvalio.some.clean." + className, intent.getComponent().getClassName());
    }
}
