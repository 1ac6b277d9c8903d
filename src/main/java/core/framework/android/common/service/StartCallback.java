/*
 * A Task listener that hands the task it gets to connect, so that task completes with null when
 * the store connects and fails otherwise. As continueWith's step, that outcome reaches the next
 * task.
 */
package core.framework.android.common.service;

import async.Task;

import com.phone.cleaner.core.billing.BillingManager;

/**
 * Start-up step: connects the billing manager to the store and ends the task it gets when
 * connected.
 */
public class StartCallback implements Task.OnTaskListener {

    public final BillingManager billingManager;

    public StartCallback(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onTask(Task task) {
        billingManager.connect(task);
    }
}
