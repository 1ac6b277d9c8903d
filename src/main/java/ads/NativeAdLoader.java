/*
 * Builds a native-ad loader for a TemplateView's context and attaches a listener that styles and
 * shows the view when an ad arrives. It then sends one request. The listener does nothing once
 * BillingManager reports a purchase, so the view keeps whatever visibility it had. A
 * RemoteException while attaching the listener is only logged and loading goes on. One while
 * building the loader is logged and no request is sent.
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.phone.cleaner.core.billing.BillingManager;

import c.d.b.d.a.r.j;
import c.d.b.d.e.a.cc2;
import c.d.b.d.e.a.jc2;
import c.d.b.d.e.a.nc2;
import c.d.b.d.e.a.t9;
import c.d.b.d.e.a.uc2;
import c.d.b.d.e.a.w3;

import com.google.android.ads.nativetemplates.TemplateView;

import java.util.Objects;

public class NativeAdLoader {

    public static void loadNativeAd(TemplateView templateView) {
        Context context = templateView.getContext();

        // Fails at once with this message when the view has no context.
        Objects.requireNonNull(context, "context cannot be null");
        cc2 clientFactory = nc2.j.b;
        t9 adapterCreator = new t9();
        Objects.requireNonNull(clientFactory);
        uc2 loaderBuilder = (uc2) new jc2(clientFactory, context, "YOUR_NATIVE_AD_UNIT_ID", adapterCreator).a(context, false);

        try {
            loaderBuilder.a(new w3(new j.a_2() {
                @Override
                public void a(j nativeAd) {
                    // Checked on each delivered ad, so a purchase made after the request still
                    // keeps the ad from being displayed.
                    if (BillingManager.getInstance().isPurchased()) {
                        return;
                    }

                    c.d.b.b.a.a_2 styles = new c.d.b.b.a.a_2();
                    styles.e = new ColorDrawable(Color.WHITE);
                    styles.a = 12;

                    // This is the only place the view is made visible, and only when an ad arrives
                    // for a user who has not purchased.
                    templateView.setVisibility(View.VISIBLE);
                    templateView.setStyles(styles);
                    templateView.setNativeAd(nativeAd);
                }
            }));
        } catch (RemoteException e) {
            Log.w("Clean", "Failed to add google native ad listener", e);
        }


        c.d.b.d.a.c_2 adLoader = null;
        try {
            adLoader = new c.d.b.d.a.c_2(context, loaderBuilder.z1());
        } catch (RemoteException e) {
            Log.e("Clean", "Failed to build AdLoader.", e);
            // Without a built loader there is nothing to send the request through, so the method
            // stops here.
            return;
        }
        c.d.b.d.a.d_2 request = new c.d.b.d.a.d_2.a_2().a();
        adLoader.a(request);
    }

}
