/*
 * Variant of WatchAdDialog that takes an integer type, keeps it in the arguments under TYPE, and
 * uses it to pick the backgrounds of the dialog and its watch button. The factory and callback
 * work as in WatchAdDialog. Button id 1 forwards RewardedAdManager.showAd into the returned task,
 * any other id cancels it, and returning false lets the watch button dismiss the dialog.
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

public class WatchAdForCleanDialog extends CommonDialog {

    public static Task<Boolean> showWatchAdDialog(int type) {

        final Task<Boolean> result = new Task<>();

        WatchAdForCleanDialog dlg = new WatchAdForCleanDialog();

        Bundle args = new Bundle();
        // Kept in the arguments rather than in a field, so onCreateView reads it back through
        // getArguments.
        args.putInt("TYPE", type);
        dlg.setArguments(args);

        dlg.setCancelable(true);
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
                    // The forwarded task may already be cancelled when no ad object has been
                    // loaded. The mapper passes the Boolean through and only logs.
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
                // False means not handled, so the watch button's listener dismisses the dialog
                // after this returns.
                return false;
            }
        };
        dlg.showIfPossible();

        return result;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.dialog_watch_ad_for_clean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        View btn = root.findViewById(R.id.dlg_watch_button);

        btn.setOnClickListener(view -> {
            boolean handled = false;

            if (callback != null) {
                // Id 1 identifies the watch button; a true return from the callback keeps the
                // dialog open.
                if (callback.onButtonClick(WatchAdForCleanDialog.this, 1)) {
                    handled = true;
                }
            }

            if (handled) return;

            dismiss();
        });

        // A missing TYPE reads as 0, which falls to the default lag backgrounds.
        int type = getArguments().getInt("TYPE", 0);

        int btnId;
        // Type 1 selects the stuck pair, 2 the freeze pair, and any other value, including 0, the
        // lag pair. For example, type 7 shows the lag backgrounds.
        switch (type) {
            case 1:
                root.setBackgroundResource(R.drawable.bg_watch_ad_clean_stuck);
                btnId = R.drawable.bg_watch_ad_clean_stuck_button;
                break;
            case 2:
                root.setBackgroundResource(R.drawable.bg_watch_ad_clean_freeze);
                btnId = R.drawable.bg_watch_ad_clean_freeze_button;
                break;
            default:
                root.setBackgroundResource(R.drawable.bg_watch_ad_clean_lag);
                btnId = R.drawable.bg_watch_ad_clean_lag_button;
        }
        // Set after the switch, and each branch assigns btnId, so the button always gets a
        // background that matches the root's.
        btn.setBackgroundResource(btnId);

        return root;
    }
}
