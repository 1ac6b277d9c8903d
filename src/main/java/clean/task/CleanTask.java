/*
 * Plain data with no behaviour, so every rule on its fields is kept by the classes that write
 * them. CleanScanner sets status to 1 and size to 0 when a row's scan begins, and status to 2 when
 * it ends. CleanTaskAction replaces excluded and excludedSize with new values rather than editing
 * them. excluded holds positions in files, so files must keep its order while excluded is in use.
 */
package clean.task;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One row of the scan, the review and the cleanup lists. CleanScanner fills size (and files for the
 * cache row), CleanWorker advances processed up to size, and the review screen records the
 * unticked files in excluded.
 */
public class CleanTask {

    /** Drawable shown in the scan and cleanup lists. */
    public int icon;

    public String name;

    /** 1 memory, 2 cache files, 3 rubbish, 4 residue, 5 system garbage. */
    public int type;

    /** 0 waiting, 1 scanning or cleaning, 2 done. */
    public int status;

    /** Bytes the scan found. */
    public long size;

    /** Files of the row; only the cache row has them. */
    public List<File> files;

    /** Bytes cleaned so far; CleanupActivity resets it to 0 before the worker starts. */
    public long processed;

    /** True when the whole row is unticked in the review. */
    public boolean allExcluded;

    /** Indexes into files of the unticked files. */
    public Set<Integer> excluded = new HashSet<>();

    /** Total length of the unticked files. */
    public long excludedSize;

    /** Whether the review list shows the row's files. */
    public boolean expanded;

    /** The review list row last bound for this task. */
    public int adapterPosition;
}
