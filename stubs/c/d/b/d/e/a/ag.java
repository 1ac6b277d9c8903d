/*
 * Loads always succeed, and a shown ad skips the W, z and V reports; the SDK's ads can fail to
 * load and report opening and playing.
 */
package c.d.b.d.e.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import c.d.b.d.a.x.c_2;

/**
 * Stand-in for the ads SDK (can't run here): a rewarded ad that behaves like the SDK's test ads.
 * A load reports success on the main thread after c.d.b.d.a.j.LOAD_MILLIS; a shown ad reports its
 * reward and then closed.
 */
public class ag extends c.d.b.d.a.x.b_2 {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Context context;

    public c_2 listener;

    public String adUnitId;

    public boolean loading;

    public boolean loaded;

    public ag(Context context) {
        this.context = context;
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    /**
     * Loads an ad for the unit. A load while one is running is ignored.
     */
    public void a(String adUnitId, Bundle request) {
        if (loading) {
            return;
        }
        this.adUnitId = adUnitId;
        loading = true;
        handler.postDelayed(() -> {
            loading = false;
            loaded = true;
            if (listener != null) {
                listener.b0();
            }
        }, c.d.b.d.a.j.LOAD_MILLIS);
    }

    public boolean a() {
        return loaded;
    }

    /**
     * Shows the loaded ad; the user watches it to the end and closes it. Without a loaded ad
     * nothing is shown.
     */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.a(new xf());
                listener.T();
            }
        });
    }
}
