/*
 * Settles billing answers on the device with no store screen: a purchase flow only reads what
 * tests recorded and never adds a purchase, whereas a real store's flow asks the user and records
 * the product once bought.
 */
package appstore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app store's billing service, which can't be had here. It answers unpaid: it
 * holds no purchases, and a purchase flow ends unpaid (USER_CANCELED). Only a test's own call to
 * recordPurchase puts a purchase in it; a purchase flow for a recorded product then ends bought.
 */
public class AppStore {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int DEVELOPER_ERROR = 5;

    public interface PurchaseListener {
        void onPurchaseResult(int responseCode, String productId);
    }

    /**
     * Product ids the store holds as bought.
     */
    public static final List<String> purchases = new ArrayList<>();

    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * For tests only: the store holds productId as bought.
     */
    public static synchronized void recordPurchase(String productId) {
        purchases.add(productId);
    }

    /**
     * Connects to the store; the stand-in is always reachable.
     *
     * @return true when connected
     */
    public static boolean connect() {
        return true;
    }

    /**
     * The product ids the store holds as bought.
     */
    public static synchronized List<String> queryPurchases() {
        return new ArrayList<>(purchases);
    }

    /**
     * Runs the purchase flow for productId over activity; the listener gets the answer on the main
     * thread: OK when the store holds the product as bought, USER_CANCELED when not, and
     * DEVELOPER_ERROR for a missing activity or product id.
     */
    public static void launchPurchase(Activity activity, String productId, PurchaseListener listener) {
        int responseCode;
        if (activity == null || TextUtils.isEmpty(productId)) {
            responseCode = DEVELOPER_ERROR;
        } else if (queryPurchases().contains(productId)) {
            responseCode = OK;
        } else {
            responseCode = USER_CANCELED;
        }
        handler.post(() -> listener.onPurchaseResult(responseCode, productId));
    }
}
