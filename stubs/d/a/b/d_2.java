/*
 * Answers from the link alone with no network call, so the parameters are only its query string
 * and no session is recorded; the SDK instead gets the parameters stored for the link from its
 * service, adding its own keys such as +clicked_branch_link.
 */
package d.a.b;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the referral link SDK, whose service can't be reached here. Asked for the
 * parameters of the link that opened the app, it answers on the main thread with the link's own
 * query parameters: app://open?~channel=spring gives {"~channel":"spring"}, no link gives {}, and a
 * link that can't carry parameters (an opaque URI such as mailto:x) gives an error.
 */
public class d_2 {

    /** The single instance, made by the app's set-up. */
    public static d_2 y;

    /** Whether the set-up is complete. */
    public static boolean z;

    /** Whether the activity lifecycle callbacks are registered. */
    public static boolean A;

    /** How opening links are treated. */
    public static h B;

    public enum h {
        USE_DEFAULT
    }

    /** Stored settings, the key among them. */
    public final u c_4;

    /** Parameters of the links answered so far, by link. */
    public final Map<String, JSONObject> j_3 = new LinkedHashMap<>();

    /** Requests waiting for their answer. */
    public final q g = new q();

    public Context e;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public d_2(Context context) {
        e = context;
        c_4 = new u(context);
    }

    public static d_2 g() {
        return y;
    }

    /**
     * Asks for the parameters of the link that opened the activity; the listener gets them, or an
     * error, on the main thread.
     */
    public void a(f listener, Uri data, Activity activity) {
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (!g.requests.remove(this)) {
                    return;
                }
                if (data == null) {
                    listener.a(new JSONObject(), null);
                } else if (data.isOpaque()) {
                    listener.a(null, new d.a.b.f("The link " + data + " carries no parameters"));
                } else {
                    JSONObject params = new JSONObject();
                    try {
                        for (String name : data.getQueryParameterNames()) {
                            params.put(name, data.getQueryParameter(name));
                        }
                    } catch (JSONException e) {
                        listener.a(null, new d.a.b.f(e.getMessage()));
                        return;
                    }
                    j_3.put(data.toString(), params);
                    listener.a(params, null);
                }
            }
        };
        g.requests.add(answer);
        handler.post(answer);
    }

    /**
     * Receives an opening link's parameters, or the error in their place.
     */
    public interface f {
        void a(JSONObject referringParams, d.a.b.f error);
    }

    /**
     * The requests waiting for their answer.
     */
    public static class q {

        public final List<Runnable> requests = new ArrayList<>();

        /**
         * Drops the waiting requests; they get no answer.
         */
        public void a() {
            requests.clear();
        }
    }

    /**
     * Activity lifecycle callbacks of the SDK. With no service to report sessions to, the
     * stand-in has nothing to do on them.
     */
    public class b_2 implements Application.ActivityLifecycleCallbacks {

        public b_2(Object unused) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
