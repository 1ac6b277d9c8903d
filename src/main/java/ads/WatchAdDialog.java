/*
 * Dialog with one watch button. Its static factory shows the dialog and returns a task that
 * settles from the user's choice. Button id 1 calls RewardedAdManager.showAd and forwards that
 * result into the returned task, and any other id cancels the task. Because the callback always
 * returns false, the watch button's own listener goes on to dismiss the dialog.
 */
package ads;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import async.Task;

import com.torvalio.some.clean.R;

import ui.dialog.CommonDialog;

/**
 * Reward ad dialog with a watch button
 */

public class WatchAdDialog extends CommonDialog {

    public static Task<Boolean> showWatchAdDialog() {

        final Task<Boolean> result = new Task<>();

        WatchAdDialog dlg = new WatchAdDialog();

        dlg.setArguments(new Bundle());
        dlg.setCancelable(true);
        // getDialog() may return null at this point, and then only the setCancelable call above
        // applies.
        Dialog dialog = dlg.getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
        }
        dlg.cancelOnTouchOutside = true;
        dlg.callback = new CommonDialog.ButtonCallback() {
            @Override
            public boolean onButtonClick(CommonDialog dialog, int buttonId) {
                if (buttonId == 1) {
                    RewardedAdManager manager = RewardedAdManager.getInstance();
                    // showAd may hand back a task that is already cancelled, when no ad object has
                    // been loaded. The mapper passes the Boolean through unchanged and only logs.
                    manager.showAd().forward(result, new Task.ResultMapper() {
                        @Override
                        public Object map(Object o) {
                            Boolean aBoolean = (Boolean) o;
                            Log.d("Subscribe", "Success");
                            return aBoolean;
                        }
                    });
                }
                else {
                    result.cancel();
                }
                // Returning false marks the click as unhandled, so the click listener in
                // onCreateView dismisses the dialog afterwards.
                return false;
            }
        };
        dlg.showIfPossible();

        return result;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.dialog_watch_ad;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        root.findViewById(R.id.dlg_watch_button).setOnClickListener(view -> {
            boolean handled = false;

            if (callback != null) {
                // Id 1 tells the callback this was the watch button; only a true return keeps the
                // dialog open.
                if (callback.onButtonClick(WatchAdDialog.this, 1)) {
                    handled = true;
                }
            }

            if (handled) return;

            dismiss();
        });

        return root;
    }
}
