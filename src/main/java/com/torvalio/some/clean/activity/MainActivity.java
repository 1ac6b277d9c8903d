/*
 * Home screen. It loads a native ad only for users without a purchase and hides the ad and VIP
 * icon on resume once a purchase exists. It opens the subscription screen with extra Mode set to
 * 1, and opens the scan screen only after the default permission request is granted.
 */
package com.torvalio.some.clean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.ads.nativetemplates.TemplateView;
import ads.NativeAdLoader;
import app.base.ActivityStack;
import app.base.BaseActivity;
import com.phone.cleaner.core.billing.BillingManager;
import com.phone.cleaner.core.permission.PermissionDialogListener;
import com.phone.cleaner.core.permission.PermissionHelper;
import com.phone.cleaner.core.permission.PermissionType;
import com.torvalio.some.clean.R;
import com.torvalio.some.clean.app.PhoneCleanApplication;

public class MainActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		setToolbarVisible(false);

		setLayoutToStatusBar(true);
		rootView.setBackgroundResource(R.drawable.bg_activity);

		adView = findViewById(R.id.main_native_ad);

		if (! BillingManager.getInstance().isPurchased())
		{
			NativeAdLoader.loadNativeAd(adView);
		}

		vipView = findViewById(R.id.main_vip);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// This is checked on every resume rather than once in onCreate, so a purchase made on
		// another screen hides both views when the user returns.
		if (BillingManager.getInstance().isPurchased())
		{
			adView.setVisibility(View.INVISIBLE);
			vipView.setVisibility(View.INVISIBLE);
		}
		else
		{
			vipView.setVisibility(View.VISIBLE);
		}
	}

	public void onSubscription(View view)
	{
		// A second tap in quick succession is ignored, so the subscription screen is not opened
		// twice.
		if (isFastDoubleClick(view))
		{
			return;
		}

		Intent intent = new Intent();

		intent.putExtra("Mode", 1);

		ActivityStack.getInstance().startActivityByName(".activity.pay.Subscription", intent, - 1);
	}

	public void onClickCleanButton(View view)
	{
		// A denied request does nothing; only a granted one moves on to scanning.
		PermissionType.OnRequestPermissionCallback callback = result ->
		{
			if (result)
			{
				ActivityStack.getInstance().startActivityByName(".activity.clean.Scan", null, - 1);
			}
		};

		String explain = PhoneCleanApplication.instance.getString(R.string.permission_1);
		PermissionDialogListener permissionListener = new PermissionDialogListener(callback, PhoneCleanApplication.instance);

		PermissionHelper.request(PermissionType.DEFAULT, "", explain, permissionListener);
	}

	public TemplateView adView;
	public ImageView vipView;
}
