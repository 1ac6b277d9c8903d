package c.d.b.d.e.a;

import android.content.Context;

/**
 * Stand-in for the ads SDK (can't run here): the SDK's process-wide entry point. It initialises
 * the SDK and hands out rewarded ads.
 */
public class ve2 {

    public static ve2 instance;

    public Context context;

    public static synchronized ve2 b() {
        if (instance == null) {
            instance = new ve2();
        }
        return instance;
    }

    /**
     * Initialises the SDK for the app; the app id and the listener may be null.
     */
    public void a(Context context, String appId, Object listener) {
        this.context = context.getApplicationContext();
    }

    /**
     * A new rewarded ad, not loaded yet.
     */
    public c.d.b.d.a.x.b_2 a(Context context) {
        return new ag(context);
    }
}
