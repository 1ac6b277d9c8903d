/*
 * A Task listener that ignores the task it gets and calls loadPurchases on the manager given to
 * its constructor. Added as a complete listener, it runs only once connect has succeeded.
 */
package core.framework.android.common.service;

import async.Task;

import com.phone.cleaner.core.billing.BillingManager;

/**
 * Runs once the store connection is up: takes the purchases the store already holds into the
 * billing manager.
 */
public class CompleteCallback implements Task.OnTaskListener {

    public final BillingManager billingManager;

    public CompleteCallback(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onTask(Task task) {
        billingManager.loadPurchases();
    }
}
