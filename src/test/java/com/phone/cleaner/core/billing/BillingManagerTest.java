/*
 * Checks that BillingManager.purchase turns each answer from the AppStore test store into a task
 * end state and keeps isPurchased in step with it. AppStore.purchases is static and shared, so
 * tearDown empties it and drops the BillingManager singleton. Each purchase completes through the
 * main looper, so the test idles the looper before it reads the task's state.
 */
package com.phone.cleaner.core.billing;

import android.app.Activity;

import appstore.AppStore;
import async.Task;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @After
    public void tearDown() {
        AppStore.purchases.clear();
        BillingManager.instance = null;
    }

    @Test
    public void purchaseEndsTheWayTheStoreAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BillingManager billing = new BillingManager();

        // Unpaid: the task is cancelled and the state stays unpaid.
        Task<String> unpaid = billing.purchase(activity, "com.clean.freeone");
        shadowOf(getMainLooper()).idle();
        assertEquals(2, unpaid.state);
        assertFalse(billing.isPurchased());

        // A store error fails the task.
        Task<String> failed = billing.purchase(activity, "");
        shadowOf(getMainLooper()).idle();
        // An empty product id comes back from the store as an error rather than as unpaid.
        assertEquals(3, failed.state);

        // Bought: the task ends with the product and the state turns purchased.
        AppStore.recordPurchase("com.clean.freeone");
        Task<String> bought = billing.purchase(activity, "com.clean.freeone");
        shadowOf(getMainLooper()).idle();
        // Once the product is recorded as held, the same call ends with state 1, carries the
        // product id as its result and marks billing as purchased.
        assertEquals(1, bought.state);
        assertEquals("com.clean.freeone", bought.result);
        assertTrue(billing.isPurchased());
    }
}
