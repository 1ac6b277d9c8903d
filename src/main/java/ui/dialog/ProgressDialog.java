/*
 * A loading dialog fragment that shows a layout holding a message TextView in a centred,
 * wrap-content window without dim or background. Cancelability is stored in a field by the
 * setCancelable override and applied again to the dialog in onStart. Outside touches never cancel
 * it, and a cancel is forwarded to cancelListener. showIfPossible and dismissSafely check the
 * activity and fragment state before show or dismiss. Only layoutResId is carried across
 * recreation.
 */
package ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.base.ActivityStack;
import app.base.BaseActivity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.torvalio.some.clean.R;

/**
 * 加载提示框
 */
@SuppressLint("ValidFragment")
public class ProgressDialog extends DialogFragment {

    /**
     * 加载提示框被取消时的监听
     */
    public DialogInterface.OnCancelListener cancelListener;

    /**
     * 是否可以关闭
     * <p/>
     * 默认为true，在手机上表现为点击返回按钮可以关闭加载框
     */
    public boolean cancelable = true;

    /**
     * 加载框的布局id
     */
    public int layoutResId;

    /**
     * 提示信息控件
     */
    public TextView messageView;

    @Override
    public void setCancelable(boolean cancelable) {
        // Also stores the value in cancelable, so onStart can apply it again through
        // getDialog().setCancelable. The dialog may still be null here.
        this.cancelable = cancelable;
        // The superclass keeps the value for a dialog that has not been created yet.
        super.setCancelable(cancelable);
        if (getDialog() != null) {
            getDialog().setCancelable(cancelable);
        }
    }

    /**
     * 用于显示提示窗口
     *
     * @return 正常情况下返回true，否则返回false，例如Activity已被销毁，或被保存状态
     */
    public boolean showIfPossible() {
        // Same rules as CommonDialog.showIfPossible. The call is skipped while a BaseActivity has
        // stateSaved set. Exceptions from other FragmentActivity activities become false, and anything
        // else returns false.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity instanceof BaseActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // While stateSaved is set nothing is shown and false is returned; on this path an
            // exception from show reaches the caller.
            if (!((BaseActivity) activity).stateSaved) {
                show(fragmentManager, "");
                return true;
            }
        } else if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            try {
                show(fragmentManager, "");
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public ProgressDialog() {
        // This default can be replaced before the view is inflated, and onCreate overrides it with
        // a saved non-zero id.
        layoutResId = R.layout.cleanms_dialog_progress;
        setStyle(STYLE_NORMAL, R.style.BaseTheme_BaseDialog);
    }

    ////////////////////////////////////////////////////////////
    //
    //  Lifecycle Callbacks
    //
    ///////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState; a zero leaves the current
            // layout id.
            int oriLayoutResId = savedInstanceState.getInt("LAYOUT_RES_ID");
            if (oriLayoutResId != 0) {
                layoutResId = oriLayoutResId;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container != null) {
            // Any view with the root id already in the container is removed before inflating
            // again.
            View rootView = container.findViewById(R.id.progress_dialog_root);
            if (rootView != null) {
                container.removeView(rootView);
            }
        }

        View contentView = inflater.inflate(layoutResId, container, false);
        // messageView stays null before onCreateView, or when the layout has no view with this id,
        // and it refers only to the most recent view.
        messageView = contentView.findViewById(R.id.progress_dialog_text);
        return contentView;
    }

    @Override
    public void onStart() {
        if (getDialog() != null) {
            // The stored value is applied again here because the dialog may not have existed when
            // setCancelable ran.
            getDialog().setCancelable(cancelable);
            // 点击对话框外部不关闭
            getDialog().setCanceledOnTouchOutside(false);
            // 对话框显示大小调整，设置宽高
            Window dialogWindow = getDialog().getWindow();
            // 显示大小调整，设置宽高
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.gravity = Gravity.CENTER;
            // An empty ColorDrawable is transparent, so only the inflated layout is visible.
            dialogWindow.setBackgroundDrawable(new ColorDrawable());
            // A dim amount of zero leaves the activity behind undarkened.
            p.dimAmount = 0;
            dialogWindow.setAttributes(p);
            // 设置对话框的动画效果
            dialogWindow.setWindowAnimations(R.style.BaseTheme_BaseDialogAnimation);
        }
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("LAYOUT_RES_ID", layoutResId);
        super.onSaveInstanceState(outState);
    }

    ////////////////////////////////////////////////////////////
    //
    //  Event Delegates
    //
    ///////////////////////////////////////////////////////////

    @Override
    public void onCancel(DialogInterface dialog) {
        // 通知监听器
        if (cancelListener != null) {
            // The listener is called only for a cancel, such as the back key while cancelable, and
            // not for dismiss or dismissSafely.
            cancelListener.onCancel(dialog);
        }
    }


    /**
     * 在Activity可用的情况下安全地关闭提示框
     */
    public void dismissSafely() {
        // dismiss() is not called once the fragment is detached, being removed, or without a fragment
        // manager.
        if (isDetached() || isRemoving()) {
            return;
        }

        // Without a fragment manager dismiss would have nothing to act on, so the call is skipped.
        if (getFragmentManager() == null) {
            return;
        }

        dismiss();

    }
}
