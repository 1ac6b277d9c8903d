/*
 * Entry screen that waits for the application to finish initializing, runs one-time ad setup, then
 * forwards to the main or guide screen and closes itself. If the application is not ready,
 * onCreate registers on the default EventBus, and the sticky AppStartedMessage later calls
 * initializationCompleted on the main thread. If it is ready, onCreate calls that method directly.
 * Separately, onStart passes the intent's data to d.a.b.d_2.g() and saves any channel it reports
 * back.
 */
package com.torvalio.some.clean;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import c.d.b.d.e.a.ve2;

import ads.InterstitialManager;
import ads.RewardedAdManager;
import app.base.ActivityStack;
import app.base.AppStartedMessage;
import app.base.BaseActivity;
import com.phone.cleaner.core.billing.BillingManager;
import async.MainThreadExecutor;
import com.torvalio.some.clean.app.PhoneCleanApplication;

import d.a.b.f;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LauncherActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setToolbarVisible(false);
		setContentView(R.layout.activity_lanucher);
		setLayoutToStatusBar(true);
		rootView.setBackgroundResource(R.drawable.bg_activity);

		if (! PhoneCleanApplication.instance.initialized)
		{
			// Wait for the sticky start event from the application
			EventBus.getDefault().register(this);
		}
		else
		{
			initializationCompleted(null);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		// The stored intent is replaced because onStart reads getIntent().getData(); without this
		// a relaunch would pass the first intent's data.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		d.a.b.d_2.g().a(new d.a.b.d_2.f()
		{
			@Override
			public void a(JSONObject referringParams, f error)
			{
				if (error == null)
				{
					Log.d("BRANCH SDK", referringParams.toString());
					// optString returns the empty string when the key is missing, so the isEmpty
					// check below also skips the preference write in that case.
					final String channel = referringParams.optString("~channel", "");

					if (! TextUtils.isEmpty(channel))
					{
						MainThreadExecutor.getInstance().execute(
							() -> PreferenceManager.
								getDefaultSharedPreferences(PhoneCleanApplication.instance).
								edit().
								putString("adChannel", channel).
								commit());
					}
				}
				else
				{
					Log.d("BRANCH SDK", error.a);
				}
			}
		}, getIntent().getData(), this);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void initializationCompleted(AppStartedMessage event)
	{
		// The static flag makes the ad setup run once per process; a later launcher instance goes
		// straight to routing.
		if (! initialized)
		{
			PhoneCleanApplication application = PhoneCleanApplication.instance;

			ve2.b().a(application, null, null);

			InterstitialManager.getInstance().loader.a(new c.d.b.d.a.d_2.a_2().a());

			RewardedAdManager.getInstance().loadAd();

			initialized = true;
		}

		// Buyers and users who finished the guide go to Main; everyone else sees the guide first.
		if (BillingManager.getInstance().isPurchased())
		{
			ActivityStack.getInstance().startActivityByName(".activity.Main", null, - 1);
		}
		else
		{
			if (PreferenceManager.getDefaultSharedPreferences(PhoneCleanApplication.instance).getBoolean("GuideCompleted", false))
			{
				ActivityStack.getInstance().startActivityByName(".activity.Main", null, - 1);
			}
			else
			{
				ActivityStack.getInstance().startActivityByName(".activity.pay.Guide", null, - 1);
			}
		}

		// Finishing removes the launcher, so going back from the next screen does not return here.
		finish();
	}

	public static boolean initialized;
}
