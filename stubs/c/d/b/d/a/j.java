/*
 * Every load succeeds with the request unread, so the listener's a(int) is never reached; the
 * SDK's loads can fail and report an error code.
 */
package c.d.b.d.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK (can't run here): an interstitial ad that behaves like the SDK's test
 * ads. A load reports success on the main thread after LOAD_MILLIS; a shown ad reports closed.
 */
public class j {

    /**
     * How long a load takes before it reports, like an ad arriving over the network.
     */
    public static final long LOAD_MILLIS = 500;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Context context;

    public String adUnitId;

    public b_2 listener;

    public boolean loading;

    public boolean loaded;

    public j(Context context) {
        this.context = context;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    /**
     * Loads an ad for the request. A load while one is running is ignored.
     */
    public void a(d_2 request) {
        if (loading) {
            return;
        }
        loading = true;
        handler.postDelayed(() -> {
            loading = false;
            loaded = true;
            if (listener != null) {
                listener.d();
            }
        }, LOAD_MILLIS);
    }

    /**
     * Shows the loaded ad; the user closes it at once. Without a loaded ad nothing is shown.
     */
    public void a() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.a();
            }
        });
    }
}
