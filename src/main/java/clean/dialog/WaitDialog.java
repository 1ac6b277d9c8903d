/*
 * Dialog built from the wait layout. Its single button reports id 1 to the callback and dismisses
 * the dialog unless the callback returns true.
 */
package clean.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ui.dialog.CommonDialog;

import com.torvalio.some.clean.R;

/**
 * Wait dialog with a single button
 */

public class WaitDialog extends CommonDialog {

    @Override
    public int getDefaultLayoutId() {
        return R.layout.dialog_wait;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        root.findViewById(R.id.dlg_wait_button).setOnClickListener(view -> {

            boolean handled = false;

            if (callback != null) {
                // With no callback set, a click always dismisses the dialog.
                if (callback.onButtonClick(WaitDialog.this, 1)) {
                    handled = true;
                }
            }

            // A true return means the callback took over, so the dialog stays open.
            if (handled) return;

            dismiss();
        });

        return root;
    }
}
