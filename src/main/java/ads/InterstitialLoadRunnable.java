/*
 * Runnable that InterstitialManager posts to the main thread; it passes a newly built request to
 * the manager's loader.
 */
package ads;

public class InterstitialLoadRunnable implements Runnable {

    public final InterstitialManager manager;

    public InterstitialLoadRunnable(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.loader.a(new c.d.b.d.a.d_2.a_2().a());
    }
}
