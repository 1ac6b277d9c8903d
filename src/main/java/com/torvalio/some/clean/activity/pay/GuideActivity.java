package com.torvalio.some.clean.activity.pay;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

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

        setLayoutToStatusBar2(true);

        rootView.setBackgroundResource(R.drawable.bg_subscription);

        pager = findViewById(R.id.guide_view_page);
        pager.addOnPageChangeListener(this);
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new GuidePagerAdapter());
        pager.setCurrentItem(0);
        pager.setPageTransformer(true, new ViewPagerTransformer(pager));

        pageIndicator = findViewById(R.id.guide_page_indicator);
        pageIndicator.setPageCount(3);
        pageIndicator.setCurrentPage(0);
    }

    public void onClickSubscriptionButton(View view) {
        if (this.pager.getCurrentItem() < 2) {
            this.pager.setCurrentItem(this.pager.getCurrentItem() + 1);
            this.pageIndicator.setCurrentPage(this.pager.getCurrentItem());
        } else {
            if (BaseActivity.isFastDoubleClick(view)) {
                return;
            }

            PreferenceManager.getDefaultSharedPreferences(PhoneCleanApplication.instance).edit().putBoolean("GuideCompleted", true).apply();

            if (BillingManager.getInstance().isPurchased()) {
                ActivityStack.getInstance().startActivityByName(".activity.Main", null, -1);
                finish();
            } else {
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
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        this.pageIndicator.setCurrentPage(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public static class GuidePagerAdapter extends PagerAdapter {

        public HashMap<Integer, View> views;

        public GuidePagerAdapter() {
            views = new HashMap<>();
        }
    }
}
