/*
 * Shows the subscription screen, whose behaviour depends on the "Mode" intent extra: 0 by default,
 * and 2 when the scan screen opens it. The purchase button picks a product id from the caller and
 * the mode, then sends the purchase task's outcomes to finishByMode or completeSubscription. In
 * mode 0, leaving the screen shows a WaitDialog that offers another purchase or a watch-ad path.
 * Modes 1 and 2 go back normally.
 */
package com.torvalio.some.clean.activity.pay;

import android.os.Bundle;
import android.view.View;

import ads.WatchAdDialog;
import app.base.ActivityStack;
import app.base.BaseActivity;
import com.phone.cleaner.core.billing.BillingManager;
import async.Task;
import clean.dialog.WaitDialog;

import com.torvalio.some.clean.R;

public class SubscriptionActivity extends BaseActivity {

    /**
     * Read once from the "Mode" extra in onCreate; values other than 1 and 2 act like 0.
     */
    public int mode;

    public WaitDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        setToolbarVisible(false);

        setLayoutToStatusBar(true);

        rootView.setBackgroundResource(R.drawable.bg_subscription);

        this.mode = getIntent().getIntExtra("Mode", 0);
    }

    /**
     * Mode 1 stays open. Mode 2 finishes without setting a result, so the caller gets
     * RESULT_CANCELED. In mode 0, true calls onBackPressed, which shows the WaitDialog, and false
     * shows a watch-ad dialog whose true result completes the subscription.
     */
    public final void finishByMode(boolean purchaseFailed) {
        switch (this.mode) {
            case 1:
                break;
            case 2:
                this.finish();
                break;
            default:
                if (purchaseFailed) {
                    this.onBackPressed();
                } else {
                    Task task = WatchAdDialog.showWatchAdDialog();
                    task.addOnCompleteListener((result) -> {
                        if ((Boolean) result.result) {
                            this.completeSubscription();
                        } else {
                            // no op
                        }
                    });
                    task.addOnSuccessListener((result) -> {
                        // no op
                    });
                }
                break;
        }
    }

    /**
     * Only mode 0 opens the main screen. RESULT_OK is what makes the scan screen's 10001 handler
     * open the cleanup review.
     */
    public final void completeSubscription() {
        if (this.mode == 0) {
            ActivityStack.getInstance().startActivityByName(".activity.Main", null, -1);
        }
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        if (this.mode == 1 || this.mode == 2) {
            super.onBackPressed();
            return;
        }

        // Keeps a second WaitDialog from stacking on one that is still showing.
        if (this.dialog != null && this.dialog.isVisible()) {
            return;
        }

        this.dialog = new WaitDialog();
        dialog.callback = (d, which) -> {
            if (which == 1) {
                // A null view marks this as the dialog path, which selects the
                // "com.clean.freethree" product in onClickSubscriptionButton.
                this.onClickSubscriptionButton(null);
            } else {
                Task task = WatchAdDialog.showWatchAdDialog();
                task.addOnCompleteListener((result) -> {
                    if ((Boolean) result.result) {
                        this.completeSubscription();
                    } else {
                        // no op
                    }
                });
                task.addOnSuccessListener((result) -> {
                    // no op
                });
            }
            return false;
        };
        dialog.showIfPossible();
    }

    public void onClickedClose(View view) {
        if (BaseActivity.isFastDoubleClick(view)) {
            return;
        }

        onBackPressed();
    }

    public void onClickSubscriptionButton(View view) {
        if (BaseActivity.isFastDoubleClick(view)) {
            return;
        }

        // Product choice: a null view (from the dialog) gives freethree, mode 2 gives freefour,
        // and anything else gives freetwo.
        Task task;
        if (view == null) {
            task = BillingManager.getInstance().purchase(this, "com.clean.freethree");
        } else if (this.mode == 2) {
            task = BillingManager.getInstance().purchase(this, "com.clean.freefour");
        } else {
            task = BillingManager.getInstance().purchase(this, "com.clean.freetwo");
        }

        // Success calls finishByMode(true), failure calls finishByMode(false), and complete calls
        // completeSubscription. Which of these run depends on the Task.
        task.addOnSuccessListener((result) -> {
            this.finishByMode(true);
        });
        task.addOnFailureListener((result) -> {
            this.finishByMode(false);
        });
        task.addOnCompleteListener((result) -> {
            this.completeSubscription();
        });
    }
}
