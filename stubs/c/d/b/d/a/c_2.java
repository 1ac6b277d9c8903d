/*
 * Every load succeeds and the request goes unread, unlike the SDK's loader, whose loads can fail.
 */
package c.d.b.d.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.d.b.d.a.r.j;
import c.d.b.d.e.a.uc2;

/**
 * Stand-in for the ads SDK (can't run here): the native ad loader built from a uc2's settings. A
 * load hands one ad for the ad unit to the settings' listener on the main thread after
 * j.LOAD_MILLIS.
 */
public class c_2 {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Context context;

    public final uc2 settings;

    public c_2(Context context, uc2 settings) {
        this.context = context;
        this.settings = settings;
    }

    public void a(d_2 request) {
        String adUnitId = settings.adUnitId;
        j.a_2 listener = settings.listener.listener;
        handler.postDelayed(() -> listener.a(new j(adUnitId)), c.d.b.d.a.j.LOAD_MILLIS);
    }
}
