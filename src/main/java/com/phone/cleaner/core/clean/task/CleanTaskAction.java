/*
 * A BaseTask for MainThreadExecutor.executeTask whose item is a CleanTask. execute builds new
 * excluded and excludedSize values and returns the same task. onComplete ignores that result and
 * redraws through the holder's adapter.
 */
package com.phone.cleaner.core.clean.task;

import clean.task.CleanTask;
import com.torvalio.some.clean.activity.clean.CleanupReviewActivity;
import core.framework.android.common.task.BaseTask;

import java.util.HashSet;
import java.util.Set;

/**
 * Unticks a whole row of the review: off the main thread every file of the task is marked
 * excluded with their total length; then, on the main thread, the rows are redrawn and the total
 * recounted.
 */
public class CleanTaskAction extends BaseTask {

    public CleanupReviewActivity.HeaderViewHolder holder;

    public CleanTaskAction(CleanupReviewActivity.HeaderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object execute(Object obj) {
        CleanTask task = (CleanTask) obj;

        Set<Integer> excluded = new HashSet<>();
        long excludedSize = 0;
        if (task.files != null) {
            for (int i = 0; i < task.files.size(); i++) {
                excluded.add(i);
                // length() reads the file on disk at this moment, so a file deleted since the scan
                // adds 0.
                excludedSize += task.files.get(i).length();
            }
        }
        // New objects replace the fields rather than the old set being edited in place.
        task.excluded = excluded;
        task.excludedSize = excludedSize;

        return task;
    }

    @Override
    public void onComplete(Object result) {
        holder.adapter.notifyDataSetChanged();
        CleanupReviewActivity.FileListAdapter.postRefresh(holder.adapter);
    }
}
