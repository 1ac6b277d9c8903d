/*
 * Shows a three-page onboarding pager kept in step with a PageIndicator, both through
 * onPageSelected on swipes and directly when the button advances a page. On the last page the
 * button records GuideCompleted in the default shared preferences. It then opens the main screen
 * for purchasers, or starts the "com.clean.freeone" purchase, whose success, failure and complete
 * listeners each open a screen and finish.
 */
package com.torvalio.some.clean.activity.pay;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.ActivityStack;
import app.base.BaseActivity;
import com.phone.cleaner.core.billing.BillingManager;
import async.Task;
import ui.dialog.ViewPagerTransformer;

import com.torvalio.some.clean.R;
import com.torvalio.some.clean.app.PhoneCleanApplication;
import com.torvalio.some.clean.widget.PageIndicator;

import java.util.HashMap;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public ViewPager pager;
    public PageIndicator pageIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        setToolbarVisible(false);

        setLayoutToStatusBar(true);

        rootView.setBackgroundResource(R.drawable.bg_subscription);

        pager = findViewById(R.id.guide_view_page);
        pager.addOnPageChangeListener(this);
        // A limit of 2 keeps all three pages built on either side of the current one.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new GuidePagerAdapter());
        pager.setCurrentItem(0);
        pager.setPageTransformer(true, new ViewPagerTransformer(pager));

        pageIndicator = findViewById(R.id.guide_page_indicator);
        // The count is fixed at 3 and must match GuidePagerAdapter.getCount.
        pageIndicator.setPageCount(3);
        pageIndicator.setCurrentPage(0);
    }

    public void onClickSubscriptionButton(View view) {
        // Pages 0 and 1 advance by one, for example 1 to 2. Only on page 2 does the button finish
        // the guide.
        if (this.pager.getCurrentItem() < 2) {
            this.pager.setCurrentItem(this.pager.getCurrentItem() + 1);
            this.pageIndicator.setCurrentPage(this.pager.getCurrentItem());
        } else {
            // The double-click guard applies only on the final page, so fast taps can still move
            // through the earlier pages.
            if (BaseActivity.isFastDoubleClick(view)) {
                return;
            }

            // The flag is written before any purchase outcome, so the guide counts as done even if
            // the purchase never completes.
            PreferenceManager.getDefaultSharedPreferences(PhoneCleanApplication.instance).edit().putBoolean("GuideCompleted", true).apply();

            if (BillingManager.getInstance().isPurchased()) {
                ActivityStack.getInstance().startActivityByName(".activity.Main", null, -1);
                finish();
            } else {
                // Success and failure both open the subscription screen, while complete opens the
                // main screen. Each one also finishes this activity.
                Task task = BillingManager.getInstance().purchase(this, "com.clean.freeone");

                task.addOnSuccessListener((result) -> {
                    ActivityStack.getInstance().startActivityByName(".activity.pay.Subscription", null, -1);
                    finish();
                });
                task.addOnFailureListener((result) -> {
                    ActivityStack.getInstance().startActivityByName(".activity.pay.Subscription", null, -1);
                    finish();
                });
                task.addOnCompleteListener((result) -> {
                    ActivityStack.getInstance().startActivityByName(".activity.Main", null, -1);
                    finish();
                });
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.pageIndicator.setCurrentPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public static class GuidePagerAdapter extends PagerAdapter {

        /**
         * Live page views keyed by position, added in instantiateItem and removed in destroyItem.
         */
        public HashMap<Integer, View> views;

        /**
         * Each page shows one picture and one line of text.
         */
        public static final int[] IMAGES = {R.drawable.img_guide_1, R.drawable.img_guide_2, R.drawable.img_guide_3};

        /**
         * Parallel to IMAGES by index, and getCount uses IMAGES.length, so both arrays need the
         * same length.
         */
        public static final int[] TEXTS = {R.string.guide_page_1, R.string.guide_page_2, R.string.guide_page_3};

        public GuidePagerAdapter() {
            views = new HashMap<>();
        }

        @Override
        public int getCount() {
            return IMAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.guide_page, container, false);
            ((ImageView) view.findViewById(R.id.guide_page_image)).setImageResource(IMAGES[position]);
            ((TextView) view.findViewById(R.id.guide_page_text)).setText(TEXTS[position]);
            container.addView(view);
            views.put(position, view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // position is autoboxed to Integer, so this removes the map entry rather than indexing
            // anything.
            views.remove(position);
        }
    }
}
