package c.d.b.d.a.r;

/**
 * Stand-in for the ads SDK (can't run here): a native ad. Its headline names the ad unit it was
 * loaded for, as a test ad would.
 */
public class j {

    public final String headline;

    public j(String adUnitId) {
        headline = "Test ad: " + adUnitId;
    }

    /**
     * Receives a loaded native ad.
     */
    public interface a_2 {
        void a(j nativeAd);
    }
}
