/*
 * A dialog fragment that inflates a layout and builds its row of buttons from lists of texts. It
 * reuses the Button children already in the layout and creates extra Buttons from attributes read
 * back out of the layout XML. onCreateView runs the build once per view, guarded by
 * buttonsCreated. It sets up the close button, scans the layout resource for template include
 * nodes and for space nodes that carry background ids, and fills the buttons list, whose order
 * gives the index passed to ButtonCallback. onStart reapplies the root node's declared size,
 * centres a wrap-content window and sets animations. Clicks and cancels reach the callback, and
 * its result decides whether the dialog dismisses.
 */
package ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import app.base.ActivityStack;
import app.base.BaseActivity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.torvalio.some.clean.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 通用对话框
 */
@SuppressLint("ValidFragment")
public class CommonDialog extends DialogFragment implements View.OnClickListener {

    /**
     * 对话框按钮点击回调接口
     */
    public static interface ButtonCallback {

        /**
         * 回调方法当用户点击了对话框上某个按钮时触发
         *
         * @param dialog            触发当前回调的对话框
         * @param clickedButtonIndex 用户点击了对话框上的第几个按钮，从左到右、从0开始计数。当用户点击取消按钮时值为-1
         * @return true时将阻止自动关闭对当前对话框
         */
        public boolean onButtonClick(CommonDialog dialog, int clickedButtonIndex);
    }

    /**
     * 当用户点击对话框上的按钮时触发的回调接口
     */
    public ButtonCallback callback;

    /**
     * 是否显示关闭按钮
     */
    public boolean showCloseButton = false;

    /**
     * 点击对话框外部是否关闭，onStart时应用到对话框
     */
    public boolean cancelOnTouchOutside = false;

    /**
     * 对话框布局id
     */
    public int layoutResId = getDefaultLayoutId();

    /**
     * id为cleanms_base_dialog_first_button_background的space节点的background属性值
     * <p/>
     * 按钮多于1个时用于第一个按钮。
     */
    public int leftButtonBackgroundResId = 0;

    /**
     * id为cleanms_base_dialog_last_button_background的space节点的background属性值
     * <p/>
     * 按钮多于1个时用于最后一个按钮。
     */
    public int rightButtonBackgroundResId = 0;

    /**
     * id为cleanms_base_dialog_center_button_background的space节点的background属性值
     * <p/>
     * 按钮多于1个时用于首尾之间的按钮。
     */
    public int centerButtonBackgroundResId = 0;

    /**
     * id为cleanms_base_dialog_one_button_background的space节点的background属性值
     * <p/>
     * 仅当对话框仅有1个按钮时才会生效。
     */
    public int oneButtonBackgroundResId = 0;

    /**
     * 按钮文字列表，元素个数决定了按钮的个数
     * <p/>
     * 该字段和buttonTextResIds字段中同时存在时使用该字段中的文字
     */
    public ArrayList<String> buttonTexts;

    /**
     * 按钮文字资源ID列表，元素个数决定了按钮的个数
     * <p/>
     * 该字段和buttonTexts字段中同时存在时使用buttonTexts字段中的文字
     */
    public ArrayList<Integer> buttonTextResIds;

    /**
     * 每个按钮对应的控件id列表
     */
    public ArrayList<Integer> buttonIds;

    /**
     * 对话框上的按钮列表
     * <p/>
     * 仅当onCreateView方法被调用后该字段才存在。
     */
    public List<Button> buttons;

    /**
     * 按钮控件是否已被创建
     */
    public boolean buttonsCreated;

    /**
     * 用于显示对话框
     *
     * @return 是否进行了显示。false表示Activity状态错误，例如已被销毁、状态已被保存
     */
    public boolean showIfPossible() {
        // Returns true only after show(fragmentManager, "") returned normally. For a BaseActivity the
        // call is skipped while stateSaved is set. For any other FragmentActivity the call is
        // attempted, and an exception becomes false. A null top activity, or one of neither type,
        // gives false.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity instanceof BaseActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // When stateSaved is set this branch falls through to false; show is not wrapped in a
            // try here, so an exception from it reaches the caller.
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

    /**
     * Cancelable means the back key cancels the dialog, which routes to onCancel and reports index
     * -1 to the callback.
     */
    public CommonDialog() {
        setCancelable(true);
        setStyle(STYLE_NORMAL, R.style.BaseTheme_BaseDialog);
    }

    public int getDefaultLayoutId() {
        throw null;
    }

    ////////////////////////////////////////////////////////////
    //
    //  Lifecycle Callbacks
    //
    ///////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keys read below must match the keys written in onSaveInstanceState; callback,
        // cancelOnTouchOutside and buttonsCreated are not among them, so a recreated instance
        // starts with their field defaults.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            int oriLayoutResId = savedInstanceState.getInt("dialogLayoutResId");
            // A saved value of zero is ignored, so the field initializer's layout id stays in
            // effect.
            if (oriLayoutResId != 0) {
                layoutResId = oriLayoutResId;
            }

            showCloseButton = savedInstanceState.getBoolean("isShowCloseButton");

            leftButtonBackgroundResId = savedInstanceState.getInt("leftButtonBackgroundResId");
            rightButtonBackgroundResId = savedInstanceState.getInt("rightButtonBackgroundResId");
            centerButtonBackgroundResId = savedInstanceState.getInt("centerButtonBackgroundResId");
            oneButtonBackgroundResId = savedInstanceState.getInt("oneButtonBackgroundResId");

            // Any of these lists can come back null if it was saved as null; onCreateView treats a
            // null text list as zero buttons and null ids as no id changes.
            buttonTexts = savedInstanceState.getStringArrayList("buttonTextList");
            buttonTextResIds = savedInstanceState.getIntegerArrayList("buttonTextResIdList");
            buttonIds = savedInstanceState.getIntegerArrayList("buttonIds");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any view already in the container with the root id is removed before a new one is
        // inflated.
        if (container != null) {
            View rootView = container.findViewById(R.id.cleanms_base_dialog_root);
            if (rootView != null) {
                container.removeView(rootView);
            }
        }

        // The layout must contain a ViewGroup with id cleanms_base_dialog_root, since its context
        // is read below without a null check.
        View contentView = inflater.inflate(layoutResId, container, false);
        ViewGroup contentRootView = contentView.findViewById(R.id.cleanms_base_dialog_root);

        // 处理按钮
        if (!buttonsCreated) {
            // The flag is set before any work and is cleared only in onDestroyView, so a second
            // onCreateView without a destroy in between returns a view whose buttons are left as
            // inflated.
            buttonsCreated = true;
            Context context = contentRootView.getContext();

            // 1、处理右上角关闭按钮
            View buttonClose = contentRootView.findViewById(R.id.cleanms_base_dialog_button_close);
            // A layout without a close button skips this step; when shown, the close button
            // reports index -1 through onClick.
            if (buttonClose != null) {
                if (showCloseButton) {
                    buttonClose.setVisibility(View.VISIBLE);
                    buttonClose.setOnClickListener(this);
                } else {
                    buttonClose.setVisibility(View.GONE);
                }
            }

            // 2、处理按钮
            ViewGroup buttonsView = contentRootView.findViewById(R.id.cleanms_base_dialog_buttons);
            if (buttonsView != null) {
                // 有多少个按钮
                int dialogButtonCount;
                // buttonTexts wins only when non-empty: two strings plus three resource ids give
                // two buttons with the strings, while an empty string list falls back to the three
                // resource ids.
                if (buttonTexts != null && buttonTexts.size() > 0) {
                    dialogButtonCount = buttonTexts.size();
                } else {
                    dialogButtonCount = buttonTextResIds == null ? 0
                            : buttonTextResIds.size();
                }

                // With no texts the container is emptied and buttons is not reassigned, so it
                // keeps whatever value it held before.
                if (dialogButtonCount == 0) {
                    // 没有按钮，移除已有的，直接返回
                    buttonsView.removeAllViews();
                } else {
                    // 已有的按钮列表，可能比现有的多，可能比现有的少
                    LinkedList<Button> existsButtons = new LinkedList<Button>();
                    // Only direct Button children count as templates; other children keep their
                    // places, but their positions still count in indexOfChild below.
                    for (int index = 0, count = buttonsView.getChildCount(); index < count; ++index) {
                        View child = buttonsView.getChildAt(index);
                        if (child instanceof Button) {
                            existsButtons.add((Button) child);
                        }
                    }
                    // 按钮个数
                    int existsButtonCount = existsButtons.size();
                    // With no template Button the container is cleared and no button is created,
                    // because the loop further down also requires existsButtonCount above zero.
                    if (existsButtonCount == 0) {
                        // 没有模板
                        buttonsView.removeAllViews();
                    } else {
                        // The raw XML is parsed because creating a Button in code needs an
                        // AttributeSet, which the inflated views do not keep.
                        XmlResourceParser layoutParser = getResources().getLayout(layoutResId);

                        int existsButtonLastIndex = 0; // 最后一个已有按钮在按钮容器中的索引，对应位置的include用作新增按钮的模板
                        AttributeSet sampleAttrs = null;
                        AttributeSet recommendAttrs = null;
                        if (existsButtonCount > 0) {
                            // existsButtonCount is always positive on this path, so this is the
                            // child index of the last Button, counting all container children.
                            existsButtonLastIndex = buttonsView.indexOfChild(existsButtons.get(existsButtonCount - 1));
                        }
                        // 先定位到按钮容器节点，只解析其后的节点
                        boolean buttonsNodeFound = false;
                        // First pass: advance to the start tag whose android:id is the buttons
                        // container. An exception leaves buttonsNodeFound false, so no templates
                        // or background ids are read.
                        try {
                            while (true) {
                                int eventType = layoutParser.next();
                                if (eventType == XmlResourceParser.END_DOCUMENT) {
                                    break;
                                }
                                if (eventType == XmlResourceParser.START_TAG
                                        && layoutParser.getAttributeResourceValue(
                                        "http://schemas.android.com/apk/res/android", "id", 0)
                                        == R.id.cleanms_base_dialog_buttons) {
                                    buttonsNodeFound = true;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Second pass: every node from the container to the end of the document is
                        // read, not only the container's children, and any exception ends the
                        // pass.
                        int buttonIndex = 0; // 已遇到的include节点计数器
                        while (buttonsNodeFound) {
                            try {
                                int eventType = layoutParser.next();
                                if (eventType == XmlResourceParser.END_DOCUMENT) {
                                    break;
                                }

                                if (eventType == XmlResourceParser.START_TAG) {
                                    if (layoutParser.getName().equalsIgnoreCase("include")) {
                                        String androidns = "http://schemas.android.com/apk/res/android";
                                        int id = layoutParser.getAttributeResourceValue(androidns, "id", 0);
                                        int viewRes = layoutParser.getAttributeResourceValue(null, "layout", 0);
                                        if (sampleAttrs == null) {
                                            // The sample template is the first include whose
                                            // ordinal among includes equals existsButtonLastIndex,
                                            // or an earlier include with the sample id. Because of
                                            // the short-circuit, buttonIndex stops counting once a
                                            // sample is found. Example: children [Button, Button,
                                            // Button] give index 2, which matches the third
                                            // include.
                                            if (buttonIndex++ == existsButtonLastIndex || id == R.id.cleanms_base_dialog_button_sample) {
                                                // loadAttributeSet reads the root element of the
                                                // included layout, not the include tag itself.
                                                sampleAttrs = loadAttributeSet(viewRes);
                                            }
                                        }
                                        if (recommendAttrs == null) {
                                            // The recommend template is used only when the dialog
                                            // has exactly one button.
                                            if (id == R.id.cleanms_base_dialog_button_recommend) {
                                                recommendAttrs = loadAttributeSet(viewRes);
                                            }
                                        }
                                    }
                                }
                                if (eventType == XmlResourceParser.START_TAG) {
                                    // Any matching space node overwrites the corresponding
                                    // background field, including values set by a caller or
                                    // restored from saved state; fields with no matching node keep
                                    // their earlier values.
                                    if (layoutParser.getName().equalsIgnoreCase("space")) {
                                        String androidns = "http://schemas.android.com/apk/res/android";
                                        int id = layoutParser.getAttributeResourceValue(androidns, "id", 0);
                                        int viewRes = layoutParser.getAttributeResourceValue(androidns, "background", 0);
                                        if (id == R.id.cleanms_base_dialog_first_button_background) {
                                            leftButtonBackgroundResId = viewRes;
                                        }
                                        if (id == R.id.cleanms_base_dialog_last_button_background) {
                                            rightButtonBackgroundResId = viewRes;
                                        }
                                        if (id == R.id.cleanms_base_dialog_center_button_background) {
                                            centerButtonBackgroundResId = viewRes;
                                        }
                                        if (id == R.id.cleanms_base_dialog_one_button_background) {
                                            oneButtonBackgroundResId = viewRes;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                break;
                            }
                        }
                        // 需要修改id的按钮个数
                        int buttonIdCount = buttonIds == null ? 0 : buttonIds.size();

                        // 处理所有按钮，按钮不足的新增，多余的移除
                        buttons = new LinkedList<Button>();
                        // Each index takes one of four paths. A single button with a recommend
                        // template replaces the whole container. An index within the existing
                        // Buttons reuses that Button in place. An index beyond them is skipped
                        // when there is no sample template. Otherwise a new Button is built from
                        // the sample and appended. Example: three texts, two template Buttons and
                        // a sample give reuse at 0 and 1 and a new Button at 2.
                        for (int index = 0; index < dialogButtonCount && existsButtonCount > 0; ++index) {
                            Button buttonObject;
                            ViewGroup.LayoutParams rule;
                            if (dialogButtonCount == 1 && recommendAttrs != null) {
                                buttonObject = new Button(context, recommendAttrs);
                                buttonObject.setOnClickListener(this);
                                if (buttonTexts != null && buttonTexts.size() > 0) {
                                    buttonObject.setText(buttonTexts.get(index));
                                } else if (buttonTextResIds != null) {
                                    // The int overload of setText treats the value as a string
                                    // resource id.
                                    buttonObject.setText(buttonTextResIds.get(index));
                                }
                                // 改变按钮id
                                if (index < buttonIdCount) {
                                    buttonObject.setId(buttonIds.get(index));
                                }
                                // 只有一个按钮的情况，移除所有按钮，用recommend增加一个
                                buttonsView.removeAllViews();
                                applyButtonBackground(buttonObject, index, dialogButtonCount);
                                buttons.add(buttonObject);
                                // Layout params come from the template's attributes, so its
                                // declared size and margins carry over to the new Button.
                                rule = buttonsView.generateLayoutParams(recommendAttrs);
                            } else if (index < existsButtonCount) {
                                buttonObject = existsButtons.get(index);
                                buttonObject.setOnClickListener(this);
                                if (buttonTexts != null && buttonTexts.size() > 0) {
                                    buttonObject.setText(buttonTexts.get(index));
                                } else if (buttonTextResIds != null) {
                                    buttonObject.setText(buttonTextResIds.get(index));
                                }
                                // 改变按钮id
                                if (index < buttonIdCount) {
                                    buttonObject.setId(buttonIds.get(index));
                                }
                                applyButtonBackground(buttonObject, index, dialogButtonCount);
                                buttons.add(buttonObject);
                                // A reused Button keeps its position and layout params, so it is
                                // not added again.
                                continue;
                            } else if (sampleAttrs == null) {
                                // Without a sample template, texts beyond the template Buttons get
                                // no Button, and buttons ends up shorter than the text list.
                                continue;
                            } else {
                                // 新增按钮
                                buttonObject = new Button(context, sampleAttrs);
                                buttonObject.setOnClickListener(this);
                                if (buttonTexts != null && buttonTexts.size() > 0) {
                                    buttonObject.setText(buttonTexts.get(index));
                                } else if (buttonTextResIds != null) {
                                    buttonObject.setText(buttonTextResIds.get(index));
                                }
                                // 改变按钮id
                                if (index < buttonIdCount) {
                                    buttonObject.setId(buttonIds.get(index));
                                }
                                applyButtonBackground(buttonObject, index, dialogButtonCount);
                                buttons.add(buttonObject);
                                // 新增按钮
                                rule = buttonsView.generateLayoutParams(sampleAttrs);
                            }
                            buttonsView.addView(buttonObject, rule);
                        }
                        // Surplus template Buttons are removed. Example: one text, three template
                        // Buttons and no recommend template keep index 0 and remove indexes 1 and
                        // 2.
                        for (int index = dialogButtonCount; index < existsButtonCount; ++index) {
                            buttonsView.removeView(existsButtons.get(index));
                        }
                        // The parser is opened and closed only on this path.
                        layoutParser.close();
                    }
                }
            }
        }

        return contentView;
    }

    @Override
    public void onStart() {
        // Nothing is adjusted while there is no dialog. super.onStart runs last in either case.
        if (getDialog() != null) {
            // 对话框显示大小调整，设置宽高
            getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
            // The window from getDialog is used without a null check.
            Window dialogWindow = getDialog().getWindow();
            // 按布局中根节点声明的宽高重新设置根控件的LayoutParams
            {
                // The content frame is cast to ViewGroup so it can turn the root node's XML
                // attributes into LayoutParams of its own type.
                View contentView = dialogWindow.findViewById(android.R.id.content);
                if (contentView != null) {
                    XmlResourceParser layoutParser = getResources().getLayout(layoutResId);
                    try {
                        while (true) {
                            int eventType = layoutParser.next();
                            if (eventType == XmlResourceParser.END_DOCUMENT) {
                                break;
                            }

                            if (eventType == XmlResourceParser.START_TAG) {
                                String androidns = "http://schemas.android.com/apk/res/android";
                                int id = layoutParser.getAttributeResourceValue(androidns, "id", 0);
                                // The parser stops on the root's start tag, so
                                // generateLayoutParams reads that node's layout_width and
                                // layout_height.
                                if (id == R.id.cleanms_base_dialog_root) {
                                    String width = layoutParser.getAttributeValue(
                                            "http://schemas.android.com/apk/res/android", "layout_width");
                                    String height = layoutParser.getAttributeValue(
                                            "http://schemas.android.com/apk/res/android", "layout_height");
                                    // Nothing is replaced when the root node declares neither
                                    // attribute, and the scan ends at the first node with the root
                                    // id either way.
                                    if (width != null || height != null) {
                                        ViewGroup.LayoutParams nodeLayout = ((ViewGroup) contentView).generateLayoutParams(layoutParser);
                                        // If no view in the content frame has the root id, the
                                        // resulting exception is caught and printed, and the root
                                        // keeps its current params.
                                        contentView.findViewById(R.id.cleanms_base_dialog_root).setLayoutParams(nodeLayout);
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The parser is closed whether the scan finished, broke early or threw.
                    layoutParser.close();
                }
            }
            // 显示大小调整，设置宽高
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // The window wraps its content and is centred, so the root params set above decide the
            // visible size.
            p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(p);
            // 设置对话框的动画效果
            dialogWindow.setWindowAnimations(R.style.BaseTheme_BaseDialogAnimation);
        }
        super.onStart();
    }

    /**
     * 快速读取指定ID的布局中的根元素的AttributeSet
     */
    public final AttributeSet loadAttributeSet(int layoutId) {
        // Xml.asAttributeSet wraps the live parser, so the returned set describes whatever node
        // the parser is on; advancing to the first start tag makes it the layout's root element.
        XmlResourceParser layoutParser = getResources().getLayout(layoutId);
        AttributeSet attributeSet = Xml.asAttributeSet(layoutParser);
        try {
            while (true) {
                int eventType = layoutParser.next();
                if (eventType == XmlResourceParser.START_TAG
                        || eventType == XmlResourceParser.END_DOCUMENT) {
                    break;
                }
            }
        } catch (Exception e) {
        }
        // If the resource has no start tag or parsing throws, the set reflects wherever parsing
        // stopped.
        return attributeSet;
    }

    public final void applyButtonBackground(Button button, int itemIndex, int itemCount) {
        // Example: with three buttons, index 0 gets the left background, index 1 the centre and
        // index 2 the right; a single button gets only the one-button background. A zero id leaves
        // the template's own background in place.
        if (itemCount == 1) {
            if (oneButtonBackgroundResId == 0) {
                return;
            }
            button.setBackgroundResource(oneButtonBackgroundResId);
        } else if (itemIndex == 0) {
            if (leftButtonBackgroundResId == 0) {
                return;
            }
            button.setBackgroundResource(leftButtonBackgroundResId);
        } else if (itemIndex == itemCount - 1) {
            if (rightButtonBackgroundResId == 0) {
                return;
            }
            button.setBackgroundResource(rightButtonBackgroundResId);
        } else {
            if (centerButtonBackgroundResId == 0) {
                return;
            }
            button.setBackgroundResource(centerButtonBackgroundResId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each key here must match the key read in onCreate; the lists are saved as-is, including
        // null.
        outState.putInt("dialogLayoutResId", layoutResId);
        outState.putBoolean("isShowCloseButton", showCloseButton);
        outState.putInt("leftButtonBackgroundResId", leftButtonBackgroundResId);
        outState.putInt("rightButtonBackgroundResId", rightButtonBackgroundResId);
        outState.putInt("centerButtonBackgroundResId", centerButtonBackgroundResId);
        outState.putInt("oneButtonBackgroundResId", oneButtonBackgroundResId);
        outState.putStringArrayList("buttonTextList", buttonTexts);
        outState.putIntegerArrayList("buttonTextResIdList", buttonTextResIds);
        outState.putIntegerArrayList("buttonIds", buttonIds);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag lets the next onCreateView build the buttons again for the new view.
        buttonsCreated = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    ////////////////////////////////////////////////////////////
    //
    //  Event Delegates
    //
    ///////////////////////////////////////////////////////////

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            // The callback's return value is ignored here, since the dialog is already being
            // cancelled.
            callback.onButtonClick(this, -1);
        }
    }

    /**
     * 触发按钮点击事件
     */
    public boolean dispatchButtonClick(int buttonIndex) {
        if (callback != null) {
            // Without a callback this returns false, and in onClick that leads to dismissal.
            return callback.onButtonClick(this, buttonIndex);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // 设置点击无效
        if (BaseActivity.isFastDoubleClick(v)) {
            return;
        }

        int clickedButtonIndex;

        int vid = v.getId();
        // The close and cancel ids map to -1 even when those views are not Buttons.
        if (vid == R.id.cleanms_base_dialog_button_close
                || vid == R.id.cleanms_base_dialog_button_cancel) {
            clickedButtonIndex = -1;
        } else if (!(v instanceof Button)) {
            return;
        } else {
            if (buttons == null) {
                return;
            }
            // The index is the position in buttons, so clicking the second of three Buttons
            // reports 1; a Button that is not in the list reports -1.
            clickedButtonIndex = buttons.indexOf(v);
        }

        // A true result from the callback returns before dismiss() is called.
        if (dispatchButtonClick(clickedButtonIndex)) {
            return;
        }

        // 点击按钮关闭弹窗
        dismiss();
    }
}
