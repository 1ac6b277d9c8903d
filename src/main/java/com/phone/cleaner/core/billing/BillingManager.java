/*
 * Reads and writes the purchase state through the AppStore calls and Task. connect ends the
 * start-up task according to whether the connection succeeds. loadPurchases and a completed
 * purchase turn purchased on, and nothing in this class turns it off again. purchase returns its
 * task at once, and the store's answer ends it later through the callback.
 */
package com.phone.cleaner.core.billing;

import android.app.Activity;

import appstore.AppStore;
import async.Task;

/**
 * Process-wide single instance holding the user's purchase state as the app store reports it.
 * Start-up connects it to the store (connect) and takes the purchases the store holds (loadPurchases).
 */
public class BillingManager {

    public static BillingManager instance;

    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Written by start-up off the main thread, read by the screens on it.
     */
    public volatile boolean purchased;

    /**
     * Holds the outcome of the last connect; no other method here reads it.
     */
    public volatile boolean connected;

    /**
     * True when the user has bought any product.
     */
    public boolean isPurchased() {
        return purchased;
    }

    /**
     * Connects to the store; task completes when connected and fails when the store can't be
     * reached.
     */
    public void connect(Task task) {
        connected = AppStore.connect();
        if (connected) {
            task.setResult(null);
        } else {
            task.setException(new Exception("Store unreachable"));
        }
    }

    /**
     * Takes the purchases the store already holds.
     */
    public void loadPurchases() {
        if (!AppStore.queryPurchases().isEmpty()) {
            // Only ever sets the flag to true: an empty purchase list leaves an earlier true as it
            // is.
            purchased = true;
        }
    }

    /**
     * Runs the store's purchase flow. The task ends with the product id when the store reports it
     * bought (and the state turns purchased), is cancelled when the store answers unpaid, and fails
     * on a store error.
     */
    public Task<String> purchase(Activity activity, String productId) {
        Task<String> task = new Task<>();
        AppStore.launchPurchase(activity, productId, (responseCode, product) -> {
            if (responseCode == AppStore.OK) {
                // Set before the task ends, so a complete listener that calls isPurchased already
                // sees true.
                purchased = true;
                task.setResult(product);
            } else if (responseCode == AppStore.USER_CANCELED) {
                task.cancel();
            } else {
                // The message carries the store's code and the product id, so each failure can be
                // told apart.
                task.setException(new Exception("Store error " + responseCode + " for " + product));
            }
        });
        return task;
    }
}
