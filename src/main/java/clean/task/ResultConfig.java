/*
 * A CommonDialog subclass that draws its fields into dialog_scan_result when its view is made:
 * three texts from format strings, and two progress bars that share the scale maxPercent.
 * onCreateView reads the fields only once, so they must be set before the view is created. The
 * builder holds the same five values and has no method of its own.
 */
package clean.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ui.dialog.CommonDialog;

import com.torvalio.some.clean.R;

/**
 * The scan result: memory and storage use in percent (bars up to maxPercent) and the score. The
 * clean button reports button 1 to the callback; the close button and a cancel report -1.
 */
public class ResultConfig extends CommonDialog {

    public int memoryPercent;
    public int storagePercent;
    public int score;
    /**
     * The shared maximum of both bars; a percent at or above it shows a full bar.
     */
    public int maxPercent;
    /** 0 under 1 GiB found, 1 under 2 GiB, 2 from 2 GiB. */
    public int sizeLevel;

    public ResultConfig() {
        // Set before any view is made, so every instance asks for the close button.
        showCloseButton = true;
    }

    public static ResultConfigBuilder builder() {
        return new ResultConfigBuilder();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.dialog_scan_result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        ((TextView) root.findViewById(R.id.dlg_result_memory)).setText(getString(R.string.dlg_result_memory, memoryPercent));
        ((TextView) root.findViewById(R.id.dlg_result_storage)).setText(getString(R.string.dlg_result_storage, storagePercent));
        ((TextView) root.findViewById(R.id.dlg_result_score)).setText(getString(R.string.dlg_result_score, score));
        ProgressBar memoryBar = root.findViewById(R.id.dlg_result_memory_bar);
        memoryBar.setMax(maxPercent);
        // Example: with maxPercent 100 and memoryPercent 63, the bar is filled to 63 of 100.
        memoryBar.setProgress(memoryPercent);
        ProgressBar storageBar = root.findViewById(R.id.dlg_result_storage_bar);
        storageBar.setMax(maxPercent);
        storageBar.setProgress(storagePercent);

        // Button 1, as in WaitDialog: a true result from the callback keeps the dialog open.
        root.findViewById(R.id.dlg_result_clean_button).setOnClickListener(view -> {
            // callback can be null when none was given; a click then just dismisses the dialog.
            if (callback != null && callback.onButtonClick(ResultConfig.this, 1)) return;
            dismiss();
        });

        return root;
    }

    /** The values ScanActivity works out before it fills a ResultConfig with them. */
    public static class ResultConfigBuilder {
        public int memoryPercent;
        public int storagePercent;
        public int score;
        public int maxPercent;
        public int sizeLevel;
    }
}
