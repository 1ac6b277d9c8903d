/*
 * Finishes whichever activity ActivityStack reports on top, so the screen closes as a back press
 * would.
 */
package app.base;

import android.app.Activity;

/**
 * The last step of BaseActivity's back handling.
 */
public class BackPressHandler {

    /**
     * Closes the top activity as a plain back press would; its result stays RESULT_CANCELED.
     */
    public static void handleBackPress() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        // The stack can be empty; the press is then dropped and nothing closes.
        if (activity != null) {
            activity.finish();
        }
    }
}
