/*
 * Sets up the application object when a process starts. The constructor publishes the instance
 * statically, and onCreate stores it in AppHolder. Only the main process then runs init, while
 * every process posts an AppInitTask to the main thread executor. init runs its body once per
 * process, guarded by d_2.y being null: it looks up a key in manifest meta-data, then in string
 * resources, then in a second resource name, and hands the result to d_2.y.c_4.f. Some state is
 * reset when that call reports a change, and a lifecycle callback registration is attempted last,
 * with d_2.A and d_2.z recording whether it worked.
 */
package com.torvalio.some.clean.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import app.base.AppHolder;
import app.base.AppInitTask;
import async.MainThreadExecutor;

import d.a.b.d_2;
import d.a.b.j;
import d.a.b.u;

import java.util.Iterator;

public class PhoneCleanApplication extends Application{
    /**
     * Assigned in the constructor, so it already refers to this object before onCreate runs.
     */
    public static PhoneCleanApplication instance;
    public boolean initialized = false;

    public PhoneCleanApplication () {
        instance = this;
    }

    /**
     * True only when the running process whose pid matches this one has exactly the package name.
     * Other processes of the app carry a different name. A pid missing from the list leaves the
     * name empty and gives false. AppHolder's application must be set first.
     */
    public boolean isMainProcess() {
        String packageName = this.getApplicationInfo().packageName;
        Context context = AppHolder.getInstance().application;
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        // Several entries can be listed; the loop stops at the first whose pid matches this
        // process.
        Iterator<ActivityManager.RunningAppProcessInfo> i = manager.getRunningAppProcesses().iterator();

        while(i.hasNext()) {
            ActivityManager.RunningAppProcessInfo process = i.next();

            if(process.pid == pid) {
                processName = process.processName;
                break;
            }
        }

        return packageName.equals(processName);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppHolder.getInstance().application = this;
        // init runs only in the main process, while initTask below runs in every process of the
        // app.
        if (isMainProcess()) {
            init();
        }
        initTask();
    }

    private void initTask(){
        MainThreadExecutor.getInstance().postCrashSupportTask(this,new AppInitTask());
    }

    private void init() {
        d_2.z = true;
        d_2.B = d_2.h.USE_DEFAULT;
        // The null check makes the block run at most once per process, even if init is reached
        // again.
        if (d_2.y == null) {
            d_2.y = new d_2(getApplicationContext());
            // The flag j.a decides the meta-data key name below: when it is true, the .test name
            // is tried first and the plain name is the fallback.
            j.a = j.a(this);
            String keyName = j.a ? "io.branch.sdk.BranchKey.test" : "io.branch.sdk.BranchKey";
            // Read the key from the manifest meta-data first
            String branchKey = null;
            try {
                // Without GET_META_DATA metaData is not filled in.
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo.metaData != null) {
                    branchKey = applicationInfo.metaData.getString(keyName);
                    if (branchKey == null && j.a) {
                        branchKey = applicationInfo.metaData.getString("io.branch.sdk.BranchKey");
                    }
                }
            } catch (Exception e) {
            }
            // Then fall back to a string resource of the same name
            if (TextUtils.isEmpty(branchKey)) {
                try {
                    Resources resources = getResources();
                    // getIdentifier returns 0 for an unknown name and getString(0) throws, which
                    // the empty catch swallows, leaving branchKey null.
                    branchKey = resources.getString(resources.getIdentifier(keyName, "string", getPackageName()));
                } catch (Exception e) {
                }
            }
            // keyChanged holds the result of d_2.y.c_4.f for whichever value is chosen: the key
            // found above, else the io.branch.apiKey string resource, else the literal placeholder
            // after a warning is logged.
            boolean keyChanged;
            if (TextUtils.isEmpty(branchKey)) {
                String apiKey = null;
                try {
                    Resources resources = getResources();
                    apiKey = resources.getString(resources.getIdentifier("io.branch.apiKey", "string", getPackageName()));
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(apiKey)) {
                    keyChanged = d_2.y.c_4.f(apiKey);
                } else {
                    u.g("Warning: Please enter your branch_key in your project's Manifest file!");
                    keyChanged = d_2.y.c_4.f("bnc_no_value");
                }
            } else {
                keyChanged = d_2.y.c_4.f(branchKey);
            }
            // Only a reported change clears j_3 and calls g.a(); otherwise both are left as they
            // are.
            if (keyChanged) {
                d_2.y.j_3.clear();
                d_2.y.g.a();
            }
            d_2.y.e = getApplicationContext();
            d_2.z = true;
            // A NoSuchMethodError or NoClassDefFoundError from these calls sets both d_2.A and
            // d_2.z to false and logs a warning; success sets d_2.A to true.
            try {
                d_2.b_2 lifecycleCallbacks = d_2.y.new b_2(null);
                unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                registerActivityLifecycleCallbacks(lifecycleCallbacks);
                d_2.A = true;
            } catch (NoSuchMethodError | NoClassDefFoundError e) {
                d_2.A = false;
                d_2.z = false;
                u.g("BranchApp class can be used only with API level 14 or above. Please make sure your minimum API level supported is 14. If you wish to use API level below 14 consider calling getInstance(Context) instead.");
            }
        }
    }

}
