/*
 * Checks the dialog helpers and the toast helper on a bare BaseActivityTest.Screen. A WaitDialog
 * reports a button press or a cancel as an index to its callback. The callback's return value
 * decides whether the dialog stays open. Its extra buttons come from text or resource-id lists and
 * survive the screen being recreated. ProgressDialog's cancel listener and its cancelable and
 * dismiss calls are checked. Toasts are checked to show only while the screen is resumed. Each
 * step is followed by idling the main looper, because showing and dismissing fragments is posted.
 */
package ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.base.ActivityStack;
import app.base.BaseActivityTest;

import clean.dialog.WaitDialog;

import com.torvalio.some.clean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    ActivityController<BaseActivityTest.Screen> controller;
    BaseActivityTest.Screen screen;
    List<Integer> clicks = new ArrayList<>();

    @Before
    public void start() {
        ActivityStack.instance = null;
        // Both static helpers are cleared so each test sees only the screen it builds.
        ToastHelper.instance = null;
        controller = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup();
        screen = controller.get();
    }

    static void idle() {
        // Runs everything posted to the main looper, including fragment transactions started by
        // show and dismiss.
        shadowOf(Looper.getMainLooper()).idle();
    }

    WaitDialog show(boolean keepOpen) {
        WaitDialog dialog = new WaitDialog();
        // add always returns true, so the callback records the index and returns keepOpen.
        // Returning true keeps the dialog open.
        dialog.callback = (d, index) -> clicks.add(index) && keepOpen;
        assertTrue(dialog.showIfPossible());
        idle();
        return dialog;
    }

    @Test
    public void waitDialogButtonReportsOneAndCloses() {
        WaitDialog dialog = show(false);
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.dlg_wait_button).performClick();
        idle();
        assertEquals(Arrays.asList(1), clicks);
        // A callback returning false dismisses the dialog, so getDialog is null afterwards.
        assertNull(dialog.getDialog());
    }

    @Test
    public void callbackTrueKeepsItOpenAndCancelReportsMinusOne() {
        WaitDialog dialog = show(true);
        dialog.getDialog().findViewById(R.id.dlg_wait_button).performClick();
        idle();
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().cancel();
        idle();
        // The button reports 1 and a cancel reports -1, in that order.
        assertEquals(Arrays.asList(1, -1), clicks);
    }

    @Test
    public void buttonsBuiltFromTextsWithBackgroundsByPosition() {
        WaitDialog dialog = new WaitDialog();
        dialog.buttonTexts = new ArrayList<>(Arrays.asList("Later", "Maybe", "Now"));
        dialog.callback = (d, index) -> clicks.add(index) && false;
        dialog.showIfPossible();
        idle();
        ViewGroup container = dialog.getDialog().findViewById(R.id.cleanms_base_dialog_buttons);
        assertEquals(3, container.getChildCount());
        assertEquals("Now", ((Button) container.getChildAt(2)).getText().toString());
        int primary = ContextCompat.getColor(screen, R.color.colorPrimary);
        int accent = ContextCompat.getColor(screen, R.color.colorAccent);
        // The first button gets colorPrimary and the last colorAccent; a middle one gets no plain
        // colour background.
        assertEquals(primary, ((ColorDrawable) container.getChildAt(0).getBackground()).getColor());
        assertEquals(accent, ((ColorDrawable) container.getChildAt(2).getBackground()).getColor());
        assertFalse(container.getChildAt(1).getBackground() instanceof ColorDrawable);

        // The middle button reports its position, 1; the callback returns false, so the dialog
        // closes.
        dialog.onClick(container.getChildAt(1));
        idle();
        assertEquals(Arrays.asList(1), clicks);
        assertNull(dialog.getDialog());
    }

    @Test
    public void buttonsFromResourceIdsOrNoneAndStateRestored() {
        WaitDialog dialog = new WaitDialog();
        dialog.buttonTextResIds = new ArrayList<>(Arrays.asList(R.string.dlg_wait_button));
        // An empty text list leaves count and texts to the ids.
        dialog.buttonTexts = new ArrayList<>();
        dialog.showIfPossible();
        idle();
        ViewGroup container = dialog.getDialog().findViewById(R.id.cleanms_base_dialog_buttons);
        // With no texts, the single resource id yields one button showing that string.
        assertEquals(1, container.getChildCount());
        assertEquals(screen.getString(R.string.dlg_wait_button), ((Button) container.getChildAt(0)).getText().toString());

        controller.recreate();
        idle();
        // The dialog is found again under the empty tag it was shown with.
        WaitDialog restored = (WaitDialog) controller.get().getSupportFragmentManager().findFragmentByTag("");
        assertNotSame(dialog, restored);
        // The recreated fragment is a new instance but keeps the resource ids, so it rebuilds the
        // same single button.
        assertEquals(dialog.buttonTextResIds, restored.buttonTextResIds);
        assertEquals(1, ((ViewGroup) restored.getDialog().findViewById(R.id.cleanms_base_dialog_buttons)).getChildCount());

        // A dialog given neither texts nor ids shows no extra buttons.
        assertEquals(0, ((ViewGroup) show(false).getDialog().findViewById(R.id.cleanms_base_dialog_buttons)).getChildCount());
    }

    @Test
    public void progressDialogShowsCancelsAndDismisses() {
        ProgressDialog progress = new ProgressDialog();
        List<Object> cancelled = new ArrayList<>();
        progress.cancelListener = cancelled::add;
        assertTrue(progress.showIfPossible());
        idle();
        assertTrue(progress.getDialog().isShowing());
        progress.getDialog().cancel();
        idle();
        // The cancel listener ran exactly once.
        assertEquals(1, cancelled.size());

        progress.setCancelable(false);
        progress.showIfPossible();
        idle();
        assertFalse(progress.isCancelable());
        // Dismissing a dialog set as not cancelable still works through dismissSafely.
        progress.dismissSafely();
        idle();
        assertFalse(progress.isVisible());
    }

    @Test
    public void toastOnlyOnAResumedScreen() {
        ToastHelper.showToast("Cleaned");
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tips);
        assertEquals("Cleaned", text.getText().toString());

        controller.pause();
        ToastHelper.showToast("Hidden");
        // After pause the second toast is not shown, so the count stays at the first one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
    }
}
