/*
 * Result screen shown after cleaning. It uses the same transparent toolbar and background as the
 * cleaning screens, and it fills the native ad template only when no purchase exists.
 */
package com.torvalio.some.clean.activity.clean;

import android.graphics.Color;
import android.os.Bundle;

import com.google.android.ads.nativetemplates.TemplateView;
import ads.NativeAdLoader;
import app.base.BaseActivity;
import com.phone.cleaner.core.billing.BillingManager;
import com.torvalio.some.clean.R;

public class CleanupCompletedActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleanup_completed);
		getCustomToolbar().setBackgroundColor(Color.TRANSPARENT);
		getCustomToolbar().setTitleTextColor(Color.TRANSPARENT);
		setLayoutToStatusBar(true);
		setToolbarMode(1);
		rootView.setBackgroundResource(R.drawable.bg_activity);

		// The view id matches the cleaning screen's ad slot but is looked up in this screen's
		// layout.
		adView = findViewById(R.id.cleanup_native_ad);

		if (! BillingManager.getInstance().isPurchased())
		{
			NativeAdLoader.loadNativeAd(adView);
		}
	}

	public TemplateView adView;
}
