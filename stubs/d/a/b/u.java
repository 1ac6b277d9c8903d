package d.a.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the referral link SDK (can't reach its service here): its stored settings and its
 * log.
 */
public class u {

    public final SharedPreferences preferences;

    public u(Context context) {
        preferences = context.getSharedPreferences("referral_settings", Context.MODE_PRIVATE);
    }

    /**
     * Stores the key the SDK works with.
     *
     * @return true when it differs from the stored one
     */
    public boolean f(String key) {
        if (TextUtils.equals(key, preferences.getString("key", null))) {
            return false;
        }
        preferences.edit().putString("key", key).apply();
        return true;
    }

    public static void g(String message) {
        Log.w("ReferralSdk", message);
    }
}
