/*
 * Runnable that RewardedAdManager posts to the main thread to run its loadAd again.
 */
package ads;

public class RewardAdCallRunnable implements Runnable {

    public final RewardedAdManager rewardedAdManager;

    public RewardAdCallRunnable(RewardedAdManager rewardedAdManager) {
        this.rewardedAdManager = rewardedAdManager;
    }

    @Override
    public void run() {
        rewardedAdManager.loadAd();
    }
}
