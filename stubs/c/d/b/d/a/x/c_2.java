package c.d.b.d.a.x;

import c.d.b.d.e.a.xf;

/**
 * Stand-in for the ads SDK (can't run here): the listener of a rewarded ad.
 */
public interface c_2 {

    /** The ad was opened. */
    void W();

    /** The shown ad was closed. */
    void T();

    /** The ad started playing. */
    void z();

    /** The user earned the reward. */
    void a(xf reward);

    /** The user left the app from the ad. */
    void x();

    /** The ad finished playing. */
    void V();

    /** A load failed with this error code. */
    void b(int errorCode);

    /** A load finished; the ad can be shown. */
    void b0();
}
