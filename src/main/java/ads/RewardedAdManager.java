/*
 * Lazily created singleton that loads a rewarded-ad object for one ad unit and shows it behind a
 * cancelable progress dialog. loadAd creates a fresh object through ve2, passes this manager to
 * it, then passes the unit id and a new request. showAd hands out a Task<Boolean>. The rewarded
 * flag is reset on each show and set by a(xf). T() completes the task with that flag and queues a
 * new load, while b(int) only queues a new load. Cancelling the dialog cancels the task.
 */
package ads;

import android.content.DialogInterface;

import async.MainThreadExecutor;
import async.Task;

import c.d.b.d.e.a.ag;
import c.d.b.d.e.a.ve2;
import c.d.b.d.e.a.xf;

import com.torvalio.some.clean.app.PhoneCleanApplication;

import ui.dialog.ProgressDialog;

public class RewardedAdManager implements DialogInterface.OnCancelListener, c.d.b.d.a.x.c_2 {

    public String adUnitId;

    public ProgressDialog progressDialog;

    public c.d.b.d.a.x.b_2 rewardedAd;

    public Task<Boolean> pendingResult;
    public boolean rewarded;

    public static RewardedAdManager instance;

    /**
     * The instance is rechecked inside the lock, so racing callers still get a single manager.
     */
    public static RewardedAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardedAdManager.class) {
                if (instance == null) {
                    instance = new RewardedAdManager("YOUR_REWARDED_AD_UNIT_ID");
                }
            }
        }
        return instance;
    }

    public RewardedAdManager(String adUnitId) {
        this.adUnitId = adUnitId;

        progressDialog = new ProgressDialog();
        progressDialog.setCancelable(true);
        progressDialog.cancelListener = this;
    }

    public void loadAd() {
        // Each call replaces rewardedAd, so the previous object is no longer referenced here.
        rewardedAd = ve2.b().a(PhoneCleanApplication.instance);
        ((ag) rewardedAd).a(this);

        c.d.b.d.a.d_2 adRequest = new c.d.b.d.a.d_2.a_2().a();
        ((ag) rewardedAd).a(adUnitId, adRequest.a);

    }

    public Task<Boolean> showAd() {
        // A show still in progress (task unfinished and dialog visible) is reused, so repeated
        // taps share one task instead of starting a second one.
        if (pendingResult != null && !pendingResult.finished && progressDialog.isVisible()) {
            return pendingResult;
        }

        pendingResult = new Task<>();

        progressDialog.showIfPossible();

        // Reset before the ad is shown, so a reward from an earlier show cannot leak into this
        // task's result.
        rewarded = false;

        if (rewardedAd != null) {
            // When a() returns false, the dialog stays open and the task stays pending until b0()
            // runs while the dialog is visible or the user cancels.
            if (((ag) rewardedAd).a()) {
                ((ag) rewardedAd).b();
                progressDialog.dismissSafely();
            }
        }
        else {
            // With no ad object loaded yet, the returned task is cancelled at once and the dialog
            // closed.
            pendingResult.cancel();
            progressDialog.dismissSafely();
        }

        return pendingResult;
    }

    @Override
    public void W() {

    }

    @Override
    public void T() {
        if ( pendingResult != null) {
            // Completes with whether a(xf) fired since showAd. For example, a close without any
            // reward gives false.
            pendingResult.setResult(rewarded);
            pendingResult = null;
        }

        MainThreadExecutor.getInstance().post(new RewardAdCallRunnable(this));
    }

    @Override
    public void z() {
    }

    @Override
    public void a(xf xf) {
        rewarded = true;
    }

    @Override
    public void x() {

    }

    @Override
    public void V() {

    }

    @Override
    public void b(int i) {
        // Only queues a reload; any pending task is left as it is.
        MainThreadExecutor.getInstance().post(new RewardAdCallRunnable(this));
    }

    @Override
    public void b0() {
        // Calls b() and closes the dialog only while the dialog is still visible; after the user
        // has cancelled, nothing happens.
        if (progressDialog.isVisible()) {
            ((ag) rewardedAd).b();
            progressDialog.dismissSafely();
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Task<Boolean> pendingResult = this.pendingResult;
        // cancel() must return true before the dialog is closed and the field cleared; otherwise
        // both are left unchanged.
        if (pendingResult != null && pendingResult.cancel()) {
            progressDialog.dismissSafely();
            this.pendingResult = null;
        }
    }



}
