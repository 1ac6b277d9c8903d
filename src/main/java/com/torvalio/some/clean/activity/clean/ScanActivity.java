/*
 * Runs the scan screen. onCreate builds five CleanTask rows, gives that same list to the shared
 * CleanScanner singleton, and starts its thread 300 ms later unless one is already running. The
 * scanner reports back through the ScanListener methods: row callbacks refresh one adapter
 * position, and completed or stopped callbacks recompute totalSize. onScanFinished turns the
 * totals into a ResultConfig dialog. That dialog either opens the cleanup review or goes through
 * the subscription screen (request 10001) and then a watch-ad dialog. onDestroy sets the scanner's
 * stop flag and detaches this activity if it is still the listener.
 */
package com.torvalio.some.clean.activity.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.cleaner.common.base.Utils;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.ActivityStack;
import app.base.BaseActivity;
import ads.WatchAdForCleanDialog;
import clean.task.CleanScanner;
import clean.task.CleanTask;
import clean.task.ResultConfig;
import com.phone.cleaner.core.billing.BillingManager;
import async.MainThreadExecutor;
import async.Task;

import com.torvalio.some.clean.R;
import com.torvalio.some.clean.app.PhoneCleanApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScanActivity extends BaseActivity implements CleanScanner.ScanListener {

    /**
     * Shared singleton: this activity writes its thread, stopped, listener, tasks and path fields
     * directly.
     */
    public CleanScanner scanner;

    /**
     * Rows in a fixed order, where index 0 must stay the memory row because onScanFinished reads
     * its size. The same list object is handed to scanner.tasks, so size and status changes made
     * by the scanner show up here.
     */
    public List<CleanTask> items;

    public TextView countView;
    public TextView unitView;

    public RecyclerView recyclerView;
    public ScanAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;

    /**
     * Sum of all row sizes, rebuilt by updateTotal and compared against GiB thresholds in
     * getSizeLevel.
     */
    public long totalSize;

    public TextView locationView;

    public ImageView containerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        getCustomToolbar().setBackgroundColor(Color.TRANSPARENT);
        getCustomToolbar().setTitleTextColor(Color.TRANSPARENT);
        setLayoutToStatusBar(true);
        setToolbarMode(1);

        rootView.setBackgroundResource(R.drawable.bg_activity);

        countView = findViewById(R.id.scan_count);
        unitView = findViewById(R.id.scan_count_unit);
        recyclerView = findViewById(R.id.scan_list);

        locationView = findViewById(R.id.scan_location);
        locationView.setText("");

        adapter = new ScanAdapter();
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Types 1 to 5 follow list order, and every row starts at status 0, which the adapter
        // shows with no spinner and no tick.
        List<CleanTask> items = new ArrayList<>();

        CleanTask memory = new CleanTask();
        memory.icon = R.drawable.img_cell_scan_list_memory;
        memory.name = getString(R.string.scan_list_memory);
        memory.status = 0;
        memory.type = 1;
        items.add(memory);

        CleanTask cache = new CleanTask();
        cache.icon = R.drawable.img_cell_scan_list_file;
        cache.name = getString(R.string.scan_list_cache_file);
        cache.status = 0;
        cache.type = 2;
        items.add(cache);

        CleanTask rubbish = new CleanTask();
        rubbish.icon = R.drawable.img_cell_scan_list_rubbish;
        rubbish.name = getString(R.string.scan_list_rubbish);
        rubbish.status = 0;
        rubbish.type = 3;
        items.add(rubbish);

        CleanTask residue = new CleanTask();
        residue.icon = R.drawable.img_cell_scan_list_residue;
        residue.name = getString(R.string.scan_list_residue);
        residue.status = 0;
        residue.type = 4;
        items.add(residue);

        CleanTask garbage = new CleanTask();
        garbage.icon = R.drawable.img_cell_scan_list_garbage;
        garbage.name = getString(R.string.scan_list_system_garbage);
        garbage.status = 0;
        garbage.type = 5;
        items.add(garbage);

        this.items = items;

        // The adapter gets its own list but holds the same CleanTask objects, so
        // items.indexOf(task) in the callbacks matches the adapter position only while both keep
        // this order.
        adapter.items = new ArrayList<>(items);
        adapter.notifyDataSetChanged();
        // Shows a zero total before any scan result arrives.
        updateTotal();

        // A null animator or one that is not a SimpleItemAnimator throws here, and the exception
        // is swallowed, leaving the default change animations.
        try {
            // disable change animations of the item animator
            ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
        }

        scanner = CleanScanner.getInstance();
        // The listener is set before the delayed start check, so a scanner thread left running
        // from an earlier instance reports to this activity.
        scanner.listener = this;
        MainThreadExecutor.getInstance().postDelayed(() -> {
            // start the scanning thread unless it is already running
            if (scanner.thread == null) {
                scanner.stopped = false;
                scanner.tasks = this.items;
                scanner.activityManager = (ActivityManager) PhoneCleanApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
                String cachePath = PhoneCleanApplication.instance.getExternalCacheDir().getAbsolutePath();
                scanner.packageName = PhoneCleanApplication.instance.getPackageName();
                // Splits the cache path around the package name. For example,
                // "/storage/emulated/0/Android/data/<pkg>/cache" gives prefix
                // "/storage/emulated/0/Android/data/" and suffix "/cache". If the package name
                // were absent, indexOf would return -1 and substring(0, -1) would throw.
                int packageIndex = cachePath.indexOf(scanner.packageName);
                scanner.pathPrefix = cachePath.substring(0, packageIndex);
                scanner.pathSuffix = cachePath.substring(scanner.packageName.length() + packageIndex);
                scanner.thread = new Thread(scanner);
                scanner.thread.start();
            }
        }, 300);

        // Spins the count container around its own centre, one turn per second with no end, until
        // onScanFinished clears it.
        Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setDuration(1000);

        rotateAnimation.setRepeatCount(Animation.INFINITE);

        containerView = findViewById(R.id.scan_count_container);
        containerView.startAnimation(rotateAnimation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The stop flag asks the running thread to end without waiting for it. Nulling thread lets
        // a new ScanActivity start another thread right away.
        scanner.stopped = true;
        scanner.thread = null;
        // Clears the listener only if it is still this activity, so a newer instance that already
        // registered keeps receiving callbacks.
        if (scanner.listener == this) {
            scanner.listener = null;
        }
    }

    @Override
    public void onScanFinished(CleanScanner scanner) {
        int level = this.getSizeLevel();

        // Total storage bytes come from block count times block size on the external storage
        // volume.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long blockSize = stat.getBlockSizeLong();
        long blockCount = stat.getBlockCountLong();// 文件计数块
        long totalBytes = blockCount * blockSize;

        ActivityManager activityManager = (ActivityManager) PhoneCleanApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        Random random = new Random();

        ResultConfig.ResultConfigBuilder configBuilder = ResultConfig.builder();
        // Memory row size over total RAM, truncated to an int. For example, 1.5 GB out of 6 GB
        // gives (int) 25.0 = 25.
        configBuilder.memoryPercent = (int) ((double) this.items.get(0).size / (double) memoryInfo.totalMem * 100.0);
        configBuilder.storagePercent = (int) ((double) this.totalSize / (double) totalBytes * 100.0);
        // nextInt(15) returns 0 to 14, so level 0 gives a score of 3 to 17 and level 2 gives 3 to
        // 45 in steps of 3. For example, a draw of 4 at level 1 gives 3 + 4 * 2 = 11.
        configBuilder.score = 3 + random.nextInt(15) * (1 + level);
        configBuilder.maxPercent = 100;
        configBuilder.sizeLevel = level;

        // The builder values are copied field by field into a new ResultConfig instead of being
        // built from the builder.
        ResultConfig config = new ResultConfig();
        config.memoryPercent = configBuilder.memoryPercent;
        config.score = configBuilder.score;
        config.storagePercent = configBuilder.storagePercent;
        config.maxPercent = configBuilder.maxPercent;
        config.sizeLevel = configBuilder.sizeLevel;

        // Button 1 opens the review for purchasers. Otherwise it starts the subscription screen in
        // Mode 2 with request code 10001, which onActivityResult handles. Any other button closes
        // this screen.
        config.callback = (dialog, which) -> {
            if (which == 1) {
                if (BillingManager.getInstance().isPurchased()) {
                    this.openCleanupReview();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("Mode", 2);
                    ActivityStack.getInstance().startActivityByName(".activity.pay.Subscription", intent, 10001);
                }
            } else {
                finish();
            }
            return false;
        };

        config.showIfPossible();

        // Stops the spinner started in onCreate.
        containerView.clearAnimation();
    }

    @Override
    public void onItemScanned(CleanScanner scanner, CleanTask task) {
        adapter.notifyItemChanged(items.indexOf(task));
    }

    @Override
    public void onScanningPath(CleanScanner scanner, String path) {
        locationView.setText("Scanning: " + path);
    }

    @Override
    public void onScanStarted(CleanScanner scanner) {
    }

    @Override
    public void onItemCompleted(CleanScanner scanner, CleanTask task) {
        adapter.notifyItemChanged(items.indexOf(task));
        updateTotal();
    }

    @Override
    public void onScanStopped(CleanScanner scanner) {
        updateTotal();
    }

    /**
     * Levels: below 1 GiB is 0, below 2 GiB is 1, and anything more is 2, so 1.5 GiB gives 1. The
     * second bound needs the long literal because 2048 * 1024 * 1024 overflows an int, while 1024
     * * 1024 * 1024 still fits.
     */
    public final int getSizeLevel() {
        if (this.totalSize < 1024 * 1024 * 1024) {
            return 0;
        } else if (this.totalSize < 2048L * 1024 * 1024) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Sums every row's size from scratch, then shows the number and unit parts that formatSize
     * returns in two separate views.
     */
    public final void updateTotal() {
        this.totalSize = 0;
        for (CleanTask task : this.items) {
            this.totalSize += task.size;
        }

        String[] parts = Utils.formatSize(this.totalSize);
        this.countView.setText(parts[0]);
        this.unitView.setText(parts[1]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the return from the subscription screen started with request code 10001.
        // RESULT_OK opens the review. Any other result shows a watch-ad dialog sized by
        // getSizeLevel, whose complete listener opens the review when the result is true and
        // finishes otherwise. The success and failure listeners each finish the activity.
        if (requestCode == 10001) {
            MainThreadExecutor.getInstance().post(() -> {
                if (resultCode == RESULT_OK) {
                    this.openCleanupReview();
                } else {
                    Task task = WatchAdForCleanDialog.showWatchAdDialog(this.getSizeLevel());

                    task.addOnCompleteListener((result) -> {
                        if ((Boolean) result.result) {
                            this.openCleanupReview();
                        } else {
                            finish();
                        }
                    });

                    task.addOnSuccessListener((result) -> {
                        finish();
                    });
                    task.addOnFailureListener((result) -> {
                        finish();
                    });
                }
            });
        }
    }

    /**
     * Passes -1 as the request code, so no result comes back here, and this scan screen closes.
     */
    public final void openCleanupReview() {
        ActivityStack.getInstance().startActivityByName(".activity.clean.CleanupReview", null, -1);
        finish();
    }

    /**
     * The progress bar and tick start hidden and the separator starts invisible until
     * onBindViewHolder sets them for a row.
     */
    public static class ScanViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView contentView;
        public View separatorLine;
        public ImageView completedIcon;
        public ProgressBar progressBar;

        public ScanViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.cell_scan_list_icon);
            contentView = itemView.findViewById(R.id.cell_scan_list_content);
            separatorLine = itemView.findViewById(R.id.cell_scan_list_separate_line);

            completedIcon = itemView.findViewById(R.id.cell_scan_list_completed);
            progressBar = itemView.findViewById(R.id.cell_scan_list_progressing);
            progressBar.setVisibility(View.GONE);
            completedIcon.setVisibility(View.GONE);

            separatorLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reports zero items until items is assigned in onCreate.
     */
    public static class ScanAdapter extends RecyclerView.Adapter {

        public List<CleanTask> items;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_scan_list, viewGroup, false);
            return new ScanViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ScanViewHolder holder = (ScanViewHolder)viewHolder;

            CleanTask task = this.items.get(position);

            // Only the last row hides its separator line.
            boolean isLastRow = (position + 1 == this.items.size());

            holder.icon.setImageResource(task.icon);
            holder.contentView.setText(task.name);

            // set scanning status
            switch (task.status) {
                case 0:
                    if (holder.progressBar.getVisibility() != View.GONE || holder.completedIcon.getVisibility() != View.GONE) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.completedIcon.setVisibility(View.GONE);
                    }
                    break;

                case 1:
                    // switch to scanning status
                    if (holder.progressBar.getVisibility() != View.VISIBLE || holder.completedIcon.getVisibility() != View.GONE) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.completedIcon.setVisibility(View.GONE);
                    }
                    break;

                case 2:
                    // switch to scanned status
                    if (holder.progressBar.getVisibility() != View.GONE || holder.completedIcon.getVisibility() != View.VISIBLE) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.completedIcon.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            holder.separatorLine.setVisibility(isLastRow ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }
    }
}
