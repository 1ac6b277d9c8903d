/*
 * Shows cleaning in progress: a spinning counter of bytes still to clean sits above the list of
 * scanned tasks, while the shared CleanWorker works through them on its own thread. The task list
 * is the one held by CleanScanner, so the worker's progress and this screen's total act on the
 * same task objects. The activity registers as the worker's listener. Task callbacks redraw the
 * matching row and the total, and the queue-finished callback opens the completion screen and
 * closes this one. onDestroy flags the worker as cancelled and detaches from it.
 */
package com.torvalio.some.clean.activity.clean;

import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.cleaner.common.base.Utils;

import com.google.android.ads.nativetemplates.TemplateView;
import ads.NativeAdLoader;
import app.base.ActivityStack;
import app.base.BaseActivity;
import com.phone.cleaner.core.billing.BillingManager;
import clean.task.CleanScanner;
import clean.task.CleanTask;
import clean.task.CleanWorker;
import com.torvalio.some.clean.R;

import java.util.ArrayList;
import java.util.List;

public class CleanupActivity extends BaseActivity
	implements CleanWorker.CleanListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cleanup);
		getCustomToolbar().setBackgroundColor(Color.TRANSPARENT);
		getCustomToolbar().setTitleTextColor(Color.TRANSPARENT);
		setLayoutToStatusBar(true);
		setToolbarMode(1);
		rootView.setBackgroundResource(R.drawable.bg_activity);
		countView = findViewById(R.id.cleanup_count);
		countUnitView = findViewById(R.id.cleanup_count_unit);
		listView = findViewById(R.id.cleanup_list);

		// The scanner's own list object is used, not a copy, so the worker and the size total see
		// the same tasks.
		tasks = CleanScanner.getInstance().tasks;

		for (CleanTask task : tasks)
		{
			// Zeroing processed makes the remaining total start at the full scanned size.
			task.processed = 0;
		}

		adView = findViewById(R.id.cleanup_native_ad);

		if (! BillingManager.getInstance().isPurchased())
		{
			NativeAdLoader.loadNativeAd(adView);
		}

		adapter = new ScanActivity.ScanAdapter();
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

		listView.setLayoutManager(layoutManager);
		listView.setAdapter(adapter);

		// The listener is attached before the thread starts, so callbacks from the first task
		// already reach this screen.
		CleanWorker.getInstance().listener = this;

		CleanWorker worker = CleanWorker.getInstance();

		// Start the cleaning thread unless one is already running
		if (worker.thread == null)
		{
			// cancelled has to be cleared here because onDestroy of an earlier instance leaves it
			// set to true.
			worker.cancelled = false;
			worker.tasks = tasks;
			worker.thread = new Thread(worker);
			worker.thread.start();
		}

		// The adapter gets its own copy of the list, while callbacks find rows through indexOf on
		// the shared tasks list.
		adapter.items = new ArrayList<>(tasks);
		adapter.notifyDataSetChanged();
		updateTotalSize();

		// Rotates the counter container about its own centre, one full turn per 1000 ms, repeating
		// until clearAnimation in onQueueFinished.
		RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setRepeatMode(Animation.RESTART);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);

		countContainer = findViewById(R.id.cleanup_count_container);
		countContainer.startAnimation(anim);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		CleanWorker worker = CleanWorker.getInstance();

		worker.cancelled = true;
		// Clearing the thread reference lets the next onCreate start a fresh worker thread; the
		// running thread is signalled only through cancelled.
		worker.thread = null;
		// The listener is cleared only if it still points here, so a newer instance that already
		// registered keeps its callbacks.
		if (worker.listener == this)
		{
			worker.listener = null;
		}
	}

	@Override
	public void onTaskStarted(CleanWorker worker, CleanTask task)
	{
		adapter.notifyItemChanged(tasks.indexOf(task));
	}

	@Override
	public void onTaskFinished(CleanWorker worker, CleanTask task)
	{
		adapter.notifyItemChanged(tasks.indexOf(task));
		updateTotalSize();
	}

	@Override
	public void onQueueFinished(CleanWorker worker)
	{
		countContainer.clearAnimation();
		ActivityStack.getInstance().startActivityByName(".activity.clean.CleanupCompleted", null, - 1);
		finish();
	}

	@Override
	public void onQueueCancelled(CleanWorker worker)
	{

	}

	@Override
	public void onProgress(CleanWorker worker)
	{
		updateTotalSize();
	}

	/**
	 * Sums what is left as size minus processed per task; a 500-byte task with 200 processed adds
	 * 300. formatSize splits the result into a number string and a unit string for the two text
	 * views.
	 */
	public final void updateTotalSize()
	{
		long totalSize = 0;

		for (CleanTask task : tasks)
		{
			totalSize += task.size - task.processed;
		}

		String[] text = Utils.formatSize(totalSize);

		countView.setText(text[0]);
		countUnitView.setText(text[1]);
	}

	public TextView countView;
	public TextView countUnitView;
	public ImageView countContainer;
	public RecyclerView listView;
	public List<CleanTask> tasks;
	public ScanActivity.ScanAdapter adapter;
	public RecyclerView.LayoutManager layoutManager;
	public TemplateView adView;
}
