package c.d.b.d.e.a;

import android.content.Context;

/**
 * Stand-in for the ads SDK (can't run here): starts building a native ad loader for an ad unit.
 */
public class jc2 {

    public final String adUnitId;

    public jc2(cc2 factory, Context context, String adUnitId, t9 adapterCreator) {
        this.adUnitId = adUnitId;
    }

    public Object a(Context context, boolean flag) {
        return new uc2(adUnitId);
    }
}
