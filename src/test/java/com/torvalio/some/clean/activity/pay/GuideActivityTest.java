/*
 * Walks the three-page guide to its end and checks where it lands. finishGuide uses the
 * subscription button to move forward and checks that the page indicator follows both button
 * presses and direct pager changes. On the last page the button stores the GuideCompleted
 * preference and finishes. The two tests differ only in whether a purchase has been recorded,
 * which decides whether the next screen is subscription or main.
 */
package com.torvalio.some.clean.activity.pay;

import android.preference.PreferenceManager;
import android.view.View;

import appstore.AppStore;
import com.torvalio.some.clean.activity.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest extends ScreenTestBase {

    GuideActivity finishGuide() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(3, guide.pager.getAdapter().getCount());
        // From page 0 the button only advances one page.
        guide.onClickSubscriptionButton(new View(guide));
        assertEquals(1, guide.pager.getCurrentItem());
        assertEquals(1, guide.pageIndicator.getCurrentPage());
        // A swipe moves the indicator too.
        guide.pager.setCurrentItem(2);
        assertEquals(2, guide.pageIndicator.getCurrentPage());

        // On the last page the button completes the guide instead of advancing.
        guide.onClickSubscriptionButton(new View(guide));
        // Runs the posted work so the finish and the next screen's start have happened before they
        // are checked.
        idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(guide).getBoolean("GuideCompleted", false));
        assertTrue(guide.isFinishing());
        return guide;
    }

    @Test
    public void unpaidLastPageLandsOnSubscription() {
        assertStarted(finishGuide(), "activity.pay.SubscriptionActivity");
    }

    @Test
    public void purchasedLastPageLandsOnMain() {
        // Marks this product as bought, so finishing the guide skips the subscription screen.
        AppStore.recordPurchase("com.clean.freeone");
        assertStarted(finishGuide(), "activity.MainActivity");
    }
}
