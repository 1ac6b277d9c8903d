/*
 * Review screen where the user picks which scanned tasks and files will be cleaned before opening
 * the cleaning screen. loadCacheItems builds the list from CleanScanner's tasks, gathers every
 * cache group's files into the type 2 task, and posts the result to the adapter with a fresh
 * total. FileListAdapter flattens the tasks into one header row per task and, for expanded tasks,
 * one row per file, mapping each row through a packed group/child position. Toggling a checkbox
 * edits the task's excluded indices, excludedSize and allExcluded, then schedules a debounced
 * recount through postRefresh.
 */
package com.torvalio.some.clean.activity.clean;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.cleaner.common.base.Utils;

import app.base.ActivityStack;
import app.base.BaseActivity;
import com.phone.cleaner.core.clean.task.CacheGroup;
import clean.task.CleanScanner;
import clean.task.CleanTask;
import com.phone.cleaner.core.clean.task.CleanTaskAction;
import async.MainThreadExecutor;
import com.torvalio.some.clean.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class CleanupReviewActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleanup_review);
		getCustomToolbar().setBackgroundColor(Color.TRANSPARENT);
		getCustomToolbar().setTitleTextColor(Color.TRANSPARENT);
		setLayoutToStatusBar(true);
		setToolbarMode(1);
		rootView.setBackgroundResource(R.drawable.bg_activity);
		countView = findViewById(R.id.scan_count);
		countUnitView = findViewById(R.id.scan_count_unit);
		listView = findViewById(R.id.cache_file_list);

		// The adapter keeps this activity so its refresh runnable can recount this screen's total.
		adapter = new FileListAdapter(this);
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

		listView.setLayoutManager(layoutManager);
		listView.setAdapter(adapter);

		// Loading goes through execute; the views are touched only in the block posted at the end
		// of loadCacheItems.
		MainThreadExecutor.getInstance().execute(this::loadCacheItems);
	}

	public final void loadCacheItems()
	{
		final List<CleanTask> tasks = CleanScanner.getInstance().tasks;
		final List<CleanTask> finalTasks = new ArrayList<>();

		// Type 1 tasks are left out; type 2 tasks collect the files of all cache groups
		for (CleanTask task : tasks)
		{
			if (task.type == 1)
			{
				continue;
			}
			else if (task.type == 2)
			{
				// The file list is rebuilt each time this runs, and 1000 is only the starting
				// capacity. Groups whose files are null add nothing.
				task.files = new ArrayList<>(1000);

				for (CacheGroup group : CleanScanner.getInstance().cacheGroups)
				{
					if (group.files != null)
					{
						task.files.addAll(group.files);
					}
				}
			}

			finalTasks.add(task);
		}

		// The total, the list and the redraw are applied in one posted block, so the count and the
		// rows match.
		MainThreadExecutor.getInstance().post(() ->
		{
			updateTotalSize(finalTasks);
			adapter.items = finalTasks;
			adapter.notifyDataSetChanged();
		});
	}

	public void onClickCleanupNowButton(View view)
	{
		if (isFastDoubleClick(view))
		{
			return;
		}

		ActivityStack.getInstance().startActivityByName(".activity.clean.Cleanup", null, - 1);
		finish();
	}

	/**
	 * Fully excluded tasks add nothing; others add size minus excludedSize, so a 10 MB task with 2
	 * MB of unticked files counts 8 MB.
	 */
	public final void updateTotalSize(final List<CleanTask> tasks)
	{
		long totalSize = 0;

		for (CleanTask task : tasks)
		{
			if (! task.allExcluded)
			{
				totalSize += (task.size - task.excludedSize);
			}
		}

		String[] text = Utils.formatSize(totalSize);

		countView.setText(text[0]);
		countUnitView.setText(text[1]);
	}

	public RecyclerView.LayoutManager layoutManager;
	public TextView countView;
	public TextView countUnitView;
	public RecyclerView listView;
	public FileListAdapter adapter;

	/**
	 * Static entry used by the adapter's refreshRunnable to recount the total for the adapter's
	 * current items.
	 */
	public static void refreshItems(final CleanupReviewActivity activity, final List<CleanTask> items)
	{
		activity.updateTotalSize(items);
	}

	/**
	 * Header row for one task: its checkbox includes or excludes the whole task, and its arrow
	 * expands or collapses the task's file rows.
	 */
	public static class HeaderViewHolder
		extends RecyclerView.ViewHolder
	{
		public HeaderViewHolder(View view)
		{
			super(view);

			nameView = view.findViewById(R.id.cell_cache_file_content);
			arrowView = view.findViewById(R.id.cell_cache_file_arrow);
			sizeView = view.findViewById(R.id.cell_cache_file_size);
			checkBox = view.findViewById(R.id.cell_cache_file_checkbox);
			separatorView = view.findViewById(R.id.cell_cache_file_separate_line);

			separatorView.setVisibility(View.INVISIBLE);

			arrowView.setOnClickListener(v ->
			{
				item.expanded = ! item.expanded;
				// A full data change is needed because expanding or collapsing changes how many
				// rows follow this header.
				adapter.notifyDataSetChanged();
			});

			checkBox.setOnCheckedChangeListener((v, isChecked) ->
			{
				// bound is true while onBindViewHolder sets the checkbox, so ticks set by code are
				// ignored and only user taps change the task.
				if (! bound)
				{
					// The assignment stores the new allExcluded value and the branch tests it.
					// Unticking marks the whole task excluded and hands it to CleanTaskAction.
					// Ticking again clears every per-file exclusion and zeroes excludedSize.
					if (item.allExcluded = ! isChecked)
					{
						MainThreadExecutor.getInstance().executeTask(item, new CleanTaskAction(this));
					}
					else
					{
						item.excludedSize = 0;
						item.excluded.clear();

						adapter.notifyDataSetChanged();
						FileListAdapter.postRefresh(adapter);
					}
				}
			});
		}

		public CleanTask item;
		public TextView nameView;
		public TextView sizeView;
		public CheckBox checkBox;
		public ImageView arrowView;
		public View separatorView;
		public boolean bound;
		public FileListAdapter adapter;
	}

	/**
	 * Row for one file of an expanded task; position is the file's index in the task's files list,
	 * the same key that is stored in excluded.
	 */
	public static class FileViewHolder
		extends RecyclerView.ViewHolder
	{
		public FileViewHolder(View view)
		{
			super(view);

			nameView = view.findViewById(R.id.cell_cache_file_name);
			sizeView = view.findViewById(R.id.cell_cache_file_size);
			checkBox = view.findViewById(R.id.cell_cache_file_checkbox);
			separatorView = view.findViewById(R.id.cell_cache_file_separate_line);

			separatorView.setVisibility(View.INVISIBLE);

			checkBox.setOnCheckedChangeListener((v, isChecked) ->
			{
				if (! bound)
				{
					// The excluded set is created on first use.
					if (item.excluded == null)
					{
						item.excluded = new HashSet<>();
					}

					// Ticking removes the index and subtracts the file length; unticking adds
					// both, so unticking a 4096-byte file raises excludedSize by 4096.
					if (isChecked)
					{
						item.excluded.remove(position);
						item.excludedSize -= item.files.get(position).length();
					}
					else
					{
						item.excluded.add(position);
						item.excludedSize = item.files.get(position).length() + item.excludedSize;
					}

					// When every file index is excluded, for example 3 of 3, the task counts as
					// fully excluded and its header shows unticked after the next bind.
					item.allExcluded = item.excluded.size() == item.files.size();

					adapter.notifyItemChanged(getAdapterPosition());
					// adapterPosition holds the task's header row, which shows its size.
					adapter.notifyItemChanged(item.adapterPosition);
					FileListAdapter.postRefresh(adapter);
				}
			});
		}

		public CleanTask item;
		public TextView nameView;
		public TextView sizeView;
		public CheckBox checkBox;
		public View separatorView;
		public int position;
		public boolean bound;
		public FileListAdapter adapter;
	}

	public static class FileListAdapter
		extends RecyclerView.Adapter
	{
		public FileListAdapter(CleanupReviewActivity owner)
		{
			this.owner = owner;
		}

		@Override
		public int getItemViewType(int position)
		{
			// A lower half of all ones marks a header. The -1 returned for an out-of-range row has
			// the same bits, so it also maps to type 0.
			return (getPackedPosition(position) & 0x00000000FFFFFFFFl) == 0x00000000FFFFFFFFl ? 0 : 1;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType)
		{
			View itemView;

			if (viewType == 0)
			{
				itemView = LayoutInflater.from(parent.getContext()).
					inflate(R.layout.cell_file_list_head, parent, false);

				return new HeaderViewHolder(itemView);
			}
			else
			{
				itemView = LayoutInflater.from(parent.getContext()).
					inflate(R.layout.cell_file_list_item, parent, false);

				return new FileViewHolder(itemView);
			}
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
		{
			long packedPosition = getPackedPosition(position);
			// The upper half is the task index. Casting a lower half of 0xFFFFFFFF to int gives
			// -1, which is the value the header test below checks.
			int groupPosition = (int) (packedPosition >> 32);
			int childPosition = (int) (packedPosition & 0x00000000FFFFFFFFl);

			CleanTask group = items.get(groupPosition);

			if (childPosition == - 1)
			{
				// Only the header row is kept, so a file row's tick can redraw the header's size.
				group.adapterPosition = position;
				HeaderViewHolder headView = (HeaderViewHolder) holder;

				// bound stays true while the checkbox is set so its listener leaves the task
				// unchanged; it is cleared once binding is done.
				headView.bound = true;
				headView.item = group;
				headView.nameView.setText(group.name);

				// The arrow appears only when the task has at least one file to expand.
				headView.arrowView.setVisibility((headView.item.files != null && headView.item.files.size() > 0) ? View.VISIBLE : View.GONE);

				if (group.expanded)
				{
					headView.arrowView.setRotation(90f);
				}
				else
				{
					headView.arrowView.setRotation(0f);
				}

				// A tick means the task is included, so it shows the inverse of allExcluded.
				headView.checkBox.setChecked(! headView.item.allExcluded);
				headView.separatorView.setVisibility(View.VISIBLE);

				// The header shows what will actually be cleaned: the task size minus its unticked
				// files.
				String[] text = Utils.formatSize(headView.item.size - headView.item.excludedSize);

				headView.sizeView.setText(text[0] + text[1]);

				headView.bound = false;
				// The holder's listeners use this reference to redraw rows and schedule the
				// recount.
				headView.adapter = this;
			}
			else
			{
				FileViewHolder fileView = (FileViewHolder) holder;

				fileView.bound = true;
				fileView.position = childPosition;
				fileView.item = group;
				// A file is ticked unless its index is in excluded; a null set means nothing is
				// excluded yet.
				fileView.checkBox.setChecked(fileView.item.excluded == null ||
					! fileView.item.excluded.contains(childPosition));

				String[] text = Utils.formatSize(fileView.item.files.get(childPosition).length());

				fileView.sizeView.setText(text[0] + text[1]);
				fileView.nameView.setText(fileView.item.files.get(childPosition).getName());
				fileView.separatorView.setVisibility(View.VISIBLE);
				fileView.bound = false;
				fileView.adapter = this;
			}
		}

		@Override
		public int getItemCount()
		{
			// One row per task, plus one per file for each expanded task with files: an expanded
			// task with 3 files and a collapsed task give 5 rows.
			int count = 0;

			for (CleanTask group : items)
			{
				++ count;

				if (group.expanded && group.files != null)
				{
					count += group.files.size();
				}
			}

			return count;
		}

		// Upper 32 bits hold the group index, lower 32 bits the file index or 0xFFFFFFFF for a group header
		public long getPackedPosition(int position)
		{
			// A null list or a negative row returns -1; rows past the end fall through to the same
			// value below.
			if (items == null || position < 0)
			{
				return - 1;
			}

			// listPosition is the row of the current task's header. With an expanded first task of
			// 3 files, row 0 gives that task's header and row 2 gives child 2-0-1 = 1. Row 4 is
			// reached after listPosition grows to 4, giving the second task's header.
			int listPosition = 0;

			for (int i = 0, n = items.size(); i < n; ++ i)
			{
				if (position == listPosition)
				{
					return ((long) i << 32) | 0x00000000FFFFFFFFl;
				}

				CleanTask group = items.get(i);

				if (group.expanded && group.files != null)
				{
					if (position <= listPosition + group.files.size())
					{
						return ((long) i << 32) | (position - listPosition - 1);
					}

					listPosition += group.files.size();
				}

				++ listPosition;
			}

			return - 1;
		}

		/**
		 * Debounces recounts: any pending refresh is dropped and a new one is posted 100 ms later,
		 * so a burst of taps leads to one recount after the last tap.
		 */
		public static void postRefresh(FileListAdapter adapter)
		{
			MainThreadExecutor.getInstance().removeCallbacks(adapter.refreshRunnable);
			MainThreadExecutor.getInstance().postDelayed(adapter.refreshRunnable, 100);
		}

		/**
		 * The list starts empty so counting and binding work before the loaded list arrives.
		 */
		public List<CleanTask> items = Collections.emptyList();

		public CleanupReviewActivity owner;
		/**
		 * The lambda reads owner and items when it runs, so it recounts whatever list is set on
		 * the adapter at that moment.
		 */
		public Runnable refreshRunnable = () -> CleanupReviewActivity.refreshItems(owner, items);
	}
}
