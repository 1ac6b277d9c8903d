/*
 * run is the whole scan. It lists the installed packages into three path lists and sorts the
 * folders under pathPrefix into installed and left-over ones. It then fills each row's size in
 * order through walk, posting onItemScanned before a row and onItemCompleted after it. stopped is
 * checked between rows, after each row and inside walk, so a stop can cut a row short. Every
 * listener call goes through notifyListener, and cacheGroups gets a fresh list at the start of
 * each run.
 */
package clean.task;

import android.app.ActivityManager;
import android.content.pm.PackageInfo;

import app.base.AppHolder;
import async.MainThreadExecutor;
import com.phone.cleaner.core.clean.task.CacheGroup;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the rows in tasks one after another on the thread ScanActivity starts, and posts every
 * listener call to the main thread. Sizes come from this device: the memory in use, the external
 * cache folders of the installed packages (prefix + package + suffix), and a plain rule each for
 * rubbish, residue and system garbage. Setting stopped ends the walk with onScanStopped.
 */
public class CleanScanner implements Runnable {

    /**
     * Volatile so a write from the main thread reaches the scanning thread without a lock. run
     * never clears it, so a scan started with it still set posts onScanStarted, stops before the
     * first row and reports onScanStopped.
     */
    public volatile boolean stopped = false;

    public ScanListener listener;

    public Thread thread;

    public List<CleanTask> tasks;

    /** One group per installed package whose cache folder holds files; filled by the cache row. */
    public List<CacheGroup> cacheGroups = new ArrayList<>();

    public ActivityManager activityManager;

    public String packageName;

    /** The external cache path of this app is pathPrefix + packageName + pathSuffix. */
    public String pathPrefix;
    public String pathSuffix;

    public static CleanScanner instance;

    public static CleanScanner getInstance() {
        if (instance != null) return instance;

        synchronized (CleanScanner.class) {
            if (instance != null) return instance;
            instance = new CleanScanner();
        }

        return instance;
    }

    @Override
    public void run() {
        notifyListener(l -> l.onScanStarted(this));

        List<String> cachePaths = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        List<String> packageFolders = new ArrayList<>();
        for (PackageInfo info : AppHolder.getInstance().application.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
            cachePaths.add(pathPrefix + info.packageName + pathSuffix);
            packageFolders.add(new File(pathPrefix + info.packageName).getAbsolutePath());
        }
        // The folders under the prefix, and those of an installed package: pathPrefix + package, or
        // one that holds a cache. On a device these are the same, each package's folder.
        File[] folders = new File(pathPrefix).listFiles();
        // listFiles returns null when pathPrefix is not a readable folder; the empty array then
        // leaves rows 3 and 4 at 0 bytes.
        if (folders == null) folders = new File[0];
        List<File> installed = new ArrayList<>();
        for (File folder : folders) {
            if (packageFolders.contains(folder.getAbsolutePath()) || owner(folder, cachePaths) != null) installed.add(folder);
        }

        List<CacheGroup> groups = new ArrayList<>();
        // Assigned before the loop, so the groups of an earlier run are dropped and the new list
        // fills while row 2 runs.
        cacheGroups = groups;

        for (CleanTask task : tasks) {
            if (stopped) break;

            // status and size are reset when the row starts, so scanning the same rows again
            // starts each size from 0.
            task.status = 1;
            task.size = 0;
            // The posted call runs later on the main thread and reads task only then, so it may
            // already see the status or size that later steps set.
            notifyListener(l -> l.onItemScanned(this, task));

            switch (task.type) {
                case 1:
                    // memory in use
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    // Example: a totalMem of 4 GiB with 1.5 GiB in availMem gives 2.5 GiB in use.
                    task.size = memoryInfo.totalMem - memoryInfo.availMem;
                    break;
                case 2:
                    // the cache folder of every other installed package; this app's own is row 5
                    for (String pkg : packages) {
                        if (pkg.equals(packageName)) continue;
                        List<File> files = new ArrayList<>();
                        task.size += walk(new File(pathPrefix + pkg + pathSuffix), null, files);
                        // A package whose cache folder is missing or empty adds 0 bytes and no
                        // group.
                        if (!files.isEmpty()) groups.add(new CacheGroup(pkg, files));
                    }
                    break;
                case 3:
                    // rubbish: temporary files in installed packages' folders, outside their caches
                    for (File folder : installed) {
                        // A temporary file in or above a cache path is left to rows 2 and 5: with
                        // a pathSuffix of /cache, /p/com.a/x.tmp counts here, but
                        // /p/com.a/cache/x.tmp does not.
                        task.size += walk(folder, f -> (f.getName().endsWith(".tmp") || f.getName().endsWith(".temp"))
                                && owner(f, cachePaths) == null, null);
                    }
                    break;
                case 4:
                    // residue: folders under the prefix whose package is no longer installed
                    for (File folder : folders) {
                        // List.contains compares File objects by path, so a folder counts as
                        // residue when it passed neither test that built installed.
                        if (!installed.contains(folder)) task.size += walk(folder, null, null);
                    }
                    break;
                case 5:
                    // system garbage: this app's own external cache folder
                    task.size = walk(new File(pathPrefix + packageName + pathSuffix), null, null);
                    break;
            }

            // A stop during the switch leaves this row at status 1 with a partial size and no
            // onItemCompleted.
            if (stopped) break;

            task.status = 2;
            notifyListener(l -> l.onItemCompleted(this, task));
        }

        if (stopped) {
            notifyListener(l -> l.onScanStopped(this));
        } else {
            notifyListener(l -> l.onScanFinished(this));
        }
    }

    /**
     * The cache path among cachePaths that file is, or lies in or above; null for none. For example
     * /data/com.a owns /data/com.a/cache, and so does /data/com.a/cache/x.
     */
    public static String owner(File file, List<String> cachePaths) {
        String path = file.getAbsolutePath();
        for (String cachePath : cachePaths) {
            // The added "/" keeps a sibling with a longer name out: /data/com.ab/x is not inside
            // /data/com.a, and /data/com.a/cache2 is not inside /data/com.a/cache.
            if (cachePath.equals(path) || cachePath.startsWith(path + "/") || path.startsWith(cachePath + "/")) {
                return cachePath;
            }
        }
        return null;
    }

    /**
     * Walks dir, reporting each folder through onScanningPath, and returns the total length of the
     * files rule accepts (every file when rule is null), adding them to found when it is not null.
     * Returns at once once stopped is set.
     */
    public long walk(File dir, FileFilter rule, List<File> found) {
        File[] children = dir.listFiles();
        // listFiles gives null for a missing path, an unreadable folder or a plain file, so such a
        // dir adds 0. After stopped is set, each later call returns 0, so folders not yet entered
        // add nothing, while the files of a loop already running still count.
        if (children == null || stopped) return 0;

        String path = dir.getAbsolutePath();
        notifyListener(l -> l.onScanningPath(this, path));

        long total = 0;
        for (File child : children) {
            if (child.isDirectory()) {
                total += walk(child, rule, found);
            } else if (rule == null || rule.accept(child)) {
                total += child.length();
                // found gets only the accepted files, in walk order; row 2 hands this same list to
                // its CacheGroup.
                if (found != null) found.add(child);
            }
        }
        return total;
    }

    /** Posts call to the main thread with the listener set at the time of posting. */
    public final void notifyListener(ListenerCall call) {
        // A null listener drops the call; it is not kept for a listener set later.
        ScanListener listener = this.listener;
        if (listener != null) {
            MainThreadExecutor.getInstance().post(() -> call.run(listener));
        }
    }

    public interface ListenerCall {
        void run(ScanListener listener);
    }

    public interface ScanListener {
        void onScanStarted(CleanScanner scanner);
        void onItemScanned(CleanScanner scanner, CleanTask task);
        void onScanningPath(CleanScanner scanner, String path);
        void onItemCompleted(CleanScanner scanner, CleanTask task);
        void onScanFinished(CleanScanner scanner);
        void onScanStopped(CleanScanner scanner);
    }
}
