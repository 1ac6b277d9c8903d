package c.d.b.d.a;

/**
 * Stand-in for the ads SDK (can't run here): the listener base of an interstitial ad. Each
 * report does nothing unless overridden.
 */
public abstract class b_2 {

    /**
     * The shown ad was closed.
     */
    public void a() {
    }

    /**
     * A load failed with this error code.
     */
    public void a(int errorCode) {
    }

    /**
     * A load finished; the ad can be shown.
     */
    public void d() {
    }
}
