package d.a.b;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the referral link SDK (can't reach its service here): its test-mode setting.
 */
public class j {

    /**
     * Whether the SDK runs in test mode (it then reads the test key).
     */
    public static boolean a;

    /**
     * True when the manifest's meta-data carries a test key, the one the app reads in test mode.
     */
    public static boolean a(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getString("io.branch.sdk.BranchKey.test") != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
