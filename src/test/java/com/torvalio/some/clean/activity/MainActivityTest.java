/*
 * Robolectric tests of how MainActivity reacts to paid state and of its clean button, built on
 * ScreenTestBase, which resets the shared singletons and the store before each test. Paid state is
 * flipped directly through BillingManager.getInstance().purchased. The ad only appears after the
 * looper runs, so idle() is called between building the screen and checking it. The clean button
 * goes through the permission flow, whose results arrive with request code 99.
 */
package com.torvalio.some.clean.activity;

import android.view.View;
import android.widget.TextView;

import com.phone.cleaner.core.billing.BillingManager;
import com.phone.cleaner.core.permission.PermissionType;
import com.torvalio.some.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.content.pm.PackageManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTestBase {

    @Test
    public void unpaidSeesAdAndBadgeUntilAPurchase() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(View.GONE, main.adView.getVisibility());
        // The ad view is hidden on creation and only shown once queued work runs within two
        // seconds of looper time.
        idle();
        assertEquals(View.VISIBLE, main.adView.getVisibility());
        assertEquals(View.VISIBLE, main.vipView.getVisibility());

        BillingManager.getInstance().purchased = true;
        // Pausing and resuming reads the paid flag again, so the ad and the VIP badge both turn
        // INVISIBLE without recreating the screen.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, main.adView.getVisibility());
        assertEquals(View.INVISIBLE, main.vipView.getVisibility());
    }

    @Test
    public void paidGetsNoAd() {
        BillingManager.getInstance().purchased = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // A paid user never gets a visible ad, even after the looper runs.
        assertNotEquals(View.VISIBLE, main.adView.getVisibility());
        assertEquals(View.INVISIBLE, main.vipView.getVisibility());
    }

    @Test
    public void badgeOpensSubscriptionInModeOneOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.vipView.performClick();
        // The second click right after the first starts nothing more; the single intent recorded
        // opens the subscription screen with Mode 1.
        main.vipView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.torvalio.some.clean.activity.pay.SubscriptionActivity", intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("Mode", 0));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cleanButtonOpensScanOnGrant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionType.DEFAULT.permissions);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the permissions already granted, the button opens the scan screen at once; the null
        // argument stands for the clicked view.
        main.onClickCleanButton(null);
        assertStarted(main, "activity.clean.ScanActivity");
    }

    @Test
    public void cleanButtonExplainsAndOpensNothingOnDenial() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onClickCleanButton(null);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(99, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The first recorded start is the permission request itself; the next check finds nothing,
        // so no scan screen follows a denial, and the toast shows permission_1.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tips);
        assertEquals(main.getString(R.string.permission_1), toast.getText().toString());
    }
}
