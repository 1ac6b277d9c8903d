/*
 * Lazily created singleton that owns one loader, set up with an ad unit and with this manager,
 * plus a cancelable progress dialog. The overrides a() and a(int) post an InterstitialLoadRunnable
 * to the main thread, so the loader is handed a fresh request. a() first completes any pending
 * task with null. d() calls loader.a() and closes the dialog only while the dialog is visible.
 * Cancelling the dialog cancels the pending task.
 */
package ads;

import android.content.DialogInterface;

import async.MainThreadExecutor;
import async.Task;

import c.d.b.d.a.j;

import com.torvalio.some.clean.app.PhoneCleanApplication;

import ui.dialog.ProgressDialog;

public class InterstitialManager extends c.d.b.d.a.b_2 implements DialogInterface.OnCancelListener {

    public ProgressDialog progressDialog;

    public Task<Void> pendingResult;

    public j loader;

    public static InterstitialManager instance;

    /**
     * The instance is rechecked inside the lock, so two threads racing past the first check still
     * build only one manager.
     */
    public static InterstitialManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager("YOUR_INTERSTITIAL_AD_UNIT_ID");
                }
            }
        }
        return instance;
    }

    public InterstitialManager(String adUnit) {
        loader = new j(PhoneCleanApplication.instance);
        loader.a(adUnit);
        loader.a(this);

        progressDialog = new ProgressDialog();
        progressDialog.setCancelable(true);
        // This manager is stored as the dialog's cancel listener, which onCancel below implements.
        progressDialog.cancelListener = this;
    }

    @Override
    public void a() {
        // Completes the waiting task with null before the reload is queued, and clears the field
        // so a later callback cannot complete it a second time.
        if (pendingResult != null) {
            pendingResult.setResult(null);
            pendingResult = null;
        }

        MainThreadExecutor.getInstance().post(new InterstitialLoadRunnable(this));
    }

    @Override
    public void a(int i) {
        // Unlike a(), this leaves any pending task untouched and only queues the reload.
        MainThreadExecutor.getInstance().post(new InterstitialLoadRunnable(this));
    }

    @Override
    public void d() {
        // Acts only while the progress dialog is showing; otherwise the call does nothing.
        if (progressDialog.isVisible()) {
            loader.a();
            progressDialog.dismissSafely();
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Task<Void> pendingResult = this.pendingResult;
        // cancel() must return true before the dialog is closed and the field cleared; if it
        // returns false, both stay as they are.
        if (pendingResult != null && pendingResult.cancel()) {
            progressDialog.dismissSafely();
            this.pendingResult = null;
        }
    }



}
