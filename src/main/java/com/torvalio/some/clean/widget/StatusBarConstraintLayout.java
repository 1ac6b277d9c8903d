/*
 * A ConstraintLayout that paints its own status bar and navigation bar backgrounds and tracks
 * virtual key size and soft keyboard height. initView sets up the two paints, reads colors from
 * attributes and the theme, and on an Activity makes the window lay out under transparent system
 * bars, or translucent ones before Lollipop. dispatchApplyWindowInsets, or fitSystemWindows on
 * KitKat and below, records the insets this view consumed in systemWindowInsets. onDraw uses that
 * record to paint the bar areas, and refreshSoftKeyboardHeight uses it to compute the keyboard
 * height on each layout. Setting a bar color repaints and, unless the matching auto flag is off,
 * switches the bar icons to light or dark mode by the color's brightness.
 */
package com.torvalio.some.clean.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import core.cleaner.common.base.Utils;
import core.cleaner.common.base.rom.RomUtils;

import com.torvalio.some.clean.R;

import java.io.IOException;
import java.lang.reflect.Method;

public class StatusBarConstraintLayout extends ConstraintLayout {
    public OnVirtualKeyChangedListener virtualKeyChangedListener;
    public OnSystemSoftKeyboardStatusListener softKeyboardStatusListener;
    public Paint statusBarPaint;
    public Paint navigationBarPaint;
    /**
     * Insets consumed by this view in the last insets pass. It is null until the first pass and is
     * read through getSystemWindowInsets, which falls back to an empty rect.
     */
    public Rect systemWindowInsets;
    /**
     * When true, statusBarHeight is taken off the top inset, so content extends under the status
     * bar.
     */
    public boolean layoutToStatusBar;
    /**
     * Filled by initView only when attrs are given; otherwise it stays 0, and subtracting it
     * leaves the top inset unchanged.
     */
    public int statusBarHeight;
    /**
     * Read from the theme's windowIsFloating; a floating window never gets the status bar rect
     * painted.
     */
    public boolean windowIsFloating;
    /**
     * Starts at (-1, -1), which no size from getVirtualKeySize can equal, so the first refresh
     * always counts as a change and notifies the listener.
     */
    public Point lastVirtualKeySize;
    /**
     * Starts at -1, so with a listener set, the first layout always reports the keyboard height,
     * even when it is 0.
     */
    public int lastKeyboardHeight;
    /**
     * Each constructor defaults both flags to true; when a flag is false, the color setters leave
     * that bar's icon mode alone.
     */
    public boolean autoNavigationBarLightMode;
    public boolean autoStatusBarLightMode;

    public StatusBarConstraintLayout(Context context) {
        super(context);
        this.lastVirtualKeySize = new Point(-1, -1);
        this.lastKeyboardHeight = -1;
        this.autoNavigationBarLightMode = true;
        this.autoStatusBarLightMode = true;
        // initView must follow the defaults above, because its color setters read the auto light
        // mode flags.
        this.initView(context, null, 0);
    }

    public StatusBarConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.lastVirtualKeySize = new Point(-1, -1);
        this.lastKeyboardHeight = -1;
        this.autoNavigationBarLightMode = true;
        this.autoStatusBarLightMode = true;
        this.initView(context, attrs, 0);
    }

    public StatusBarConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.lastVirtualKeySize = new Point(-1, -1);
        this.lastKeyboardHeight = -1;
        this.autoNavigationBarLightMode = true;
        this.autoStatusBarLightMode = true;
        this.initView(context, attrs, defStyle);
    }

    private Rect getSystemWindowInsets() {
        // Insets count only while fitsSystemWindows is on; otherwise a zero rect is returned, so
        // callers see no bars.
        return this.getFitsSystemWindows() && this.systemWindowInsets != null ? this.systemWindowInsets : new Rect(0, 0, 0, 0);
    }

    /**
     * When the virtual key size has changed, this stores it, notifies the listener and repaints
     * the key strip if content lies behind the status bar. The result is the bottom inset minus
     * the bottom key height, clamped at 0: a bottom inset of 900 with keys 126 high gives a 774
     * pixel keyboard, and with no keyboard the inset equals the keys, giving 0.
     */
    public final int refreshSoftKeyboardHeight() {
        Point virtualKeySize = this.getVirtualKeySize();
        if (!virtualKeySize.equals(this.lastVirtualKeySize)) {
            this.lastVirtualKeySize.set(virtualKeySize.x, virtualKeySize.y);
            if (this.virtualKeyChangedListener != null) {
                // 1: virtual keys at the bottom, 2: at the right, 0: none
                if (this.lastVirtualKeySize.y > 0) {
                    // The bottom strip is checked first, so when both sides report a size, only
                    // the bottom one is passed on.
                    this.virtualKeyChangedListener.onVirtualKeyChanged(this, 1, this.lastVirtualKeySize.y);
                } else if (this.lastVirtualKeySize.x > 0) {
                    this.virtualKeyChangedListener.onVirtualKeyChanged(this, 2, this.lastVirtualKeySize.x);
                } else {
                    this.virtualKeyChangedListener.onVirtualKeyChanged(this, 0, 0);
                }
            }

            // The key strip is repainted here only in this mode, and only for the side that has a
            // size.
            if (this.shouldLayoutBehindStatusBar() && this.getFitsSystemWindows()) {
                if (this.lastVirtualKeySize.y > 0) {
                    // Turning willNotDraw off makes sure onDraw runs for the invalidated strip.
                    this.setWillNotDraw(false);
                    this.invalidate(0, this.getHeight() - this.lastVirtualKeySize.y, this.getWidth(), this.getHeight());
                } else if (this.lastVirtualKeySize.x > 0) {
                    this.setWillNotDraw(false);
                    this.invalidate(this.getWidth() - this.lastVirtualKeySize.x, 0, this.getWidth(), this.getHeight());
                }
            }
        }

        int keyboardHeight = this.getSystemWindowInsets().bottom - this.lastVirtualKeySize.y;
        return keyboardHeight >= 0 ? keyboardHeight : 0;
    }

    /**
     * The context must be an Activity. With FLAG_FULLSCREEN, the whole display height counts.
     * Otherwise, the top inset is removed when the status bar is translucent or content is laid out
     * under it; in every other case the status bar height is removed.
     */
    public int getActivityContentHeight() {
        Display display = ((WindowManager) this.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        if ((((Activity) this.getContext()).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return dm.heightPixels;
        } else {
            boolean statusBarHidden = (((Activity) this.getContext()).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0 || (((Activity) this.getContext()).getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
            // For example, heightPixels 1794 with a 63 pixel status bar gives 1731; when the top
            // inset is used but fitsSystemWindows is off, that inset is 0 and the full 1794 is
            // returned.
            return dm.heightPixels - (statusBarHidden ? this.getSystemWindowInsets().top : this.getStatusBarHeight());
        }
    }

    public int getStatusBarHeight() {
        // Fallback of 20 dp in pixels: at density 3.0 this is (int)(60 + 0.5) = 60, and at 1.5 it
        // is (int)30.5 = 30.
        int defaultHeight = (int) (20.0F * this.getContext().getResources().getDisplayMetrics().density + 0.5F);
        // The platform dimen is looked up by name; an id of 0 means it was not found, and the
        // fallback is used.
        int resId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? this.getResources().getDimensionPixelSize(resId) : defaultHeight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect systemViewInsets = this.getSystemWindowInsets();
        int height = this.getHeight();
        int width = this.getWidth();
        // The status bar rect is painted only when the view fits system windows, content is not
        // placed under the bar, a top inset exists and the window is not floating.
        if (!this.shouldLayoutBehindStatusBar() && this.getFitsSystemWindows() && systemViewInsets.top > 0 && !this.windowIsFloating) {
            canvas.drawRect(0.0F, 0.0F, width, systemViewInsets.top, this.statusBarPaint);
        }

        // From Lollipop, every draw sets the window's own navigation bar color from the paint.
        // Earlier versions paint the key strip onto the canvas instead, sized by the value that
        // refreshSoftKeyboardHeight recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (this.getContext() instanceof Activity && this.navigationBarPaint != null) {
                ((Activity) this.getContext()).getWindow().setNavigationBarColor(this.navigationBarPaint.getColor());
            }
        } else if (systemViewInsets.bottom > 0 || systemViewInsets.right > 0) {
            if (this.lastVirtualKeySize.y > 0) {
                canvas.drawRect(0.0F, height - this.lastVirtualKeySize.y, width, height, this.navigationBarPaint);
            } else if (this.lastVirtualKeySize.x > 0) {
                canvas.drawRect(width - this.lastVirtualKeySize.x, 0.0F, width, height, this.navigationBarPaint);
            }
        }
    }

    /**
     * true sets SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR and false clears it. Nothing happens
     * below API 26 or for a non-Activity context.
     */
    public void setNavigationBarLightMode(boolean dark) {
        if (this.getContext() instanceof Activity) {
            Activity activity = (Activity) this.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                View decor = activity.getWindow().getDecorView();
                int ui = decor.getSystemUiVisibility();
                if (dark) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }

                decor.setSystemUiVisibility(ui);
            }

        }
    }

    /**
     * true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on API 23+. Below 23 it tries MIUI extra
     * flags or the Meizu setter by reflection, ignores failures, and does nothing on other
     * systems.
     */
    public void setStatusBarLightMode(boolean dark) {
        if (this.getContext() instanceof Activity) {
            Activity activity = (Activity) this.getContext();
            Window window = activity.getWindow();
            View decor;
            int ui;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor = window.getDecorView();
                ui = decor.getSystemUiVisibility();
                if (dark) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }

                decor.setSystemUiVisibility(ui);
            } else {
                // Before Android M only MIUI and Flyme offer their own status bar icon modes
                if (RomUtils.isMiui == null) {
                    // The property is read once by running getprop, and the answer is cached in
                    // RomUtils.isMiui, so later calls start no process.
                    String miuiVersion = null;
                    try {
                        miuiVersion = Utils.readText(Runtime.getRuntime().exec("getprop ro.miui.ui.version.name").getInputStream());
                    } catch (IOException e) {
                    }
                    // An empty result or a lone newline counts as the property being absent.
                    RomUtils.isMiui = !TextUtils.isEmpty(miuiVersion) && !"\n".equals(miuiVersion);
                }
                if (RomUtils.isMiui) {
                    window = activity.getWindow();
                    if (window != null) {
                        Class<? extends Window> clazz = window.getClass();

                        try {
                            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                            // The flag value is read by reflection. setExtraFlags takes a value
                            // and a mask: dark true passes 0 as the value, clearing the flag
                            // within the mask, and false passes the flag itself, setting it.
                            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                            Method setExtraFlags = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
                            if (dark) {
                                setExtraFlags.invoke(window, 0, darkModeFlag);
                            } else {
                                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
                            }
                        } catch (Exception e) {

                        }
                    }
                } else {
                    if (RomUtils.isMeizu == null) {
                        // Cached like the property check, from Build.MANUFACTURER compared without
                        // regard to case.
                        RomUtils.isMeizu = "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
                    }
                    if (RomUtils.isMeizu) {
                        Method setStatusBarIcon;
                        try {
                            setStatusBarIcon = Activity.class.getMethod("setStatusBarDarkIcon", Boolean.TYPE);
                            if (setStatusBarIcon != null) {
                                // The reflected setter receives the negation of dark.
                                setStatusBarIcon.invoke(activity, !dark);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    public boolean shouldLayoutBehindStatusBar() {
        // A hidden status bar counts the same as layoutToStatusBar.
        boolean fullscreen = (this.getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        return this.layoutToStatusBar || fullscreen;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        // Without fitsSystemWindows this view takes no insets, so the recorded rect is zero.
        if (!this.getFitsSystemWindows()) {
            this.systemWindowInsets = new Rect(0, 0, 0, 0);
            return super.dispatchApplyWindowInsets(insets);
        } else {
            if (this.shouldLayoutBehindStatusBar() && insets.getSystemWindowInsetTop() > 0) {
                // When content lies behind the status bar, the top inset is cut by statusBarHeight
                // before children see it: a 63 pixel inset with a height of 63 leaves 0.
                insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop() - this.statusBarHeight, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            }

            WindowInsets ret = super.dispatchApplyWindowInsets(insets);
            // The recorded rect is what the super call consumed, per side the inset passed in
            // minus the inset returned: a bottom of 126 in and 0 returned records 126.
            this.systemWindowInsets = new Rect(insets.getSystemWindowInsetLeft() - ret.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop() - ret.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight() - ret.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom() - ret.getSystemWindowInsetBottom());
            return ret;
        }
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        // Only on KitKat and below does this path adjust and record the insets; later versions do
        // it in dispatchApplyWindowInsets.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (this.getFitsSystemWindows() && this.shouldLayoutBehindStatusBar() && insets.top > 0) {
                // Changes the caller's rect before super uses it, the same status bar cut as in
                // dispatchApplyWindowInsets.
                insets.top -= this.statusBarHeight;
            }

            this.systemWindowInsets = new Rect(insets);
            return super.fitSystemWindows(insets);
        } else {
            return super.fitSystemWindows(insets);
        }
    }

    public int getStatusBarColor() {
        return this.statusBarPaint.getColor();
    }

    public Point getVirtualKeySize() {
        Display display = ((WindowManager) this.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        DisplayMetrics dmReal = new DisplayMetrics();
        display.getRealMetrics(dmReal);
        // Each axis's difference between real and app metrics is taken as the virtual key size,
        // with negative differences clamped to 0: a real 1080x1920 against an app 1080x1794 gives
        // (0, 126).
        int widthOffset = dmReal.widthPixels - dm.widthPixels;
        int heightOffset = dmReal.heightPixels - dm.heightPixels;
        return new Point(widthOffset < 0 ? 0 : widthOffset, heightOffset < 0 ? 0 : heightOffset);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The height is computed before super.onLayout, so the Changing callback runs before
        // children are placed and the Changed callback after; both fire only when the value
        // differs from the previous pass.
        int keyboardHeight = this.refreshSoftKeyboardHeight();
        if (this.softKeyboardStatusListener != null && keyboardHeight != this.lastKeyboardHeight) {
            this.softKeyboardStatusListener.onKeyboardHeightChanging(this, keyboardHeight);
        }

        super.onLayout(changed, left, top, right, bottom);
        if (this.softKeyboardStatusListener != null && keyboardHeight != this.lastKeyboardHeight) {
            this.softKeyboardStatusListener.onKeyboardHeightChanged(this, keyboardHeight);
        }

        // Stored even without a listener, so a listener set later hears only about later changes.
        this.lastKeyboardHeight = keyboardHeight;
    }

    public void setAutoNavigationBarLightMode(boolean autoNavigationBarLightMode) {
        this.autoNavigationBarLightMode = autoNavigationBarLightMode;
    }

    public void setAutoStatusBarLightMode(boolean autoStatusBarLightMode) {
        this.autoStatusBarLightMode = autoStatusBarLightMode;
    }

    public void setLayoutToStatusBar(boolean layoutToStatusBar) {
        // Passing the current value does nothing; a change requests insets again, so the status
        // bar cut is reapplied through dispatchApplyWindowInsets or fitSystemWindows.
        if (layoutToStatusBar != this.layoutToStatusBar) {
            this.layoutToStatusBar = layoutToStatusBar;
            if (this.getFitsSystemWindows()) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    this.requestFitSystemWindows();
                } else {
                    this.requestApplyInsets();
                }
            }

        }
    }

    public void setNavigationBarColor(int color) {
        this.navigationBarPaint.setColor(color);
        // The whole view is invalidated, since the painted strip may be at the bottom or at the
        // right.
        this.invalidate();
        this.applyNavigationBarLightMode();
    }

    public void setNavigationBarColorRes(int res) {
        this.navigationBarPaint.setColor(this.getContext().getResources().getColor(res));
        this.invalidate();
        this.applyNavigationBarLightMode();
    }

    public void setOnSystemSoftKeyboardStatusListener(OnSystemSoftKeyboardStatusListener listener) {
        this.softKeyboardStatusListener = listener;
    }

    public void setOnVirtualKeyChangedListener(OnVirtualKeyChangedListener listener) {
        this.virtualKeyChangedListener = listener;
    }

    public void setStatusBarColor(int color) {
        this.statusBarPaint.setColor(color);
        // Only the band from the top down to the top padding is invalidated, which is where onDraw
        // paints the status bar when that padding matches the top inset.
        this.invalidate(0, 0, this.getWidth(), this.getPaddingTop());
        this.applyStatusBarLightMode();
    }

    public void setStatusBarColorRes(int res) {
        this.statusBarPaint.setColor(this.getContext().getResources().getColor(res));
        this.invalidate(0, 0, this.getWidth(), this.getPaddingTop());
        this.applyStatusBarLightMode();
    }

    /**
     * Light mode is requested when the color's brightness exceeds 0.45; nothing is applied when
     * auto mode is off.
     */
    public final void applyNavigationBarLightMode() {
        if (this.autoNavigationBarLightMode) {
            float brightness = Utils.brightness(this.navigationBarPaint.getColor());
            boolean lightMode = brightness > 0.45F;
            this.setNavigationBarLightMode(lightMode);
        }

    }

    /**
     * Both paints start transparent, so nothing shows until a color is set. Without attrs the
     * method stops after reading windowIsFloating, leaving both colors transparent,
     * statusBarHeight at 0, and no layout listener or window flags. With attrs, the status bar
     * color defaults to the theme's colorPrimaryDark, and the navigation bar color to
     * navigationBarColor, or colorPrimary where that is missing or the API is older.
     */
    public final void initView(Context context, AttributeSet attrs, int defStyle) {
        this.statusBarPaint = new Paint();
        this.statusBarPaint.setColor(Color.TRANSPARENT);
        this.navigationBarPaint = new Paint();
        this.navigationBarPaint.setColor(Color.TRANSPARENT);
        this.setWillNotDraw(false);
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating});
        this.windowIsFloating = ta.getBoolean(0, false);
        ta.recycle();
        if (attrs == null) {
            return;
        }
        int primaryColorDarkDefault = this.getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark}).getColor(0, 0);
        int primaryColorDefault = this.getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimary}).getColor(0, 0);
        int navigationColorDefault = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? this.getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.navigationBarColor}).getColor(0, primaryColorDefault) : primaryColorDefault;
        ta = context.obtainStyledAttributes(attrs, R.styleable.StatusBarConstraintLayout, defStyle, defStyle);
        this.setStatusBarColor(ta.getColor(R.styleable.StatusBarConstraintLayout_sbStatusBarColor, primaryColorDarkDefault));
        this.setNavigationBarColor(ta.getColor(R.styleable.StatusBarConstraintLayout_sbNavigationBarColor, navigationColorDefault));
        this.statusBarHeight = this.getStatusBarHeight();
        ta.recycle();

        // Refreshes the virtual key size on every layout change of this view, besides the call in
        // onLayout; the keyboard height it returns is dropped here.
        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                StatusBarConstraintLayout.this.refreshSoftKeyboardHeight();
            }
        });
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop, the translucent flags are cleared and the window draws
                // transparent bars, so the colors this view paints or sets show through.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION and LAYOUT_FULLSCREEN lay content out under
                // both bars.
                int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                // A light status bar flag already set is carried over, because
                // setSystemUiVisibility below replaces all the flags.
                boolean lightMode = (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
                if (lightMode) {
                    visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }

                window.getDecorView().setSystemUiVisibility(visibility);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else {
                // Before Lollipop the window is made translucent under both bars instead, and
                // onDraw paints the bar areas itself.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }

        }
    }

    /**
     * Uses the same brightness threshold of 0.45 as the navigation bar, and does nothing when auto
     * mode is off.
     */
    public final void applyStatusBarLightMode() {
        if (this.autoStatusBarLightMode) {
            float brightness = Utils.brightness(this.statusBarPaint.getColor());
            boolean lightMode = brightness > 0.45F;
            this.setStatusBarLightMode(lightMode);
        }

    }

    /**
     * onKeyboardHeightChanging fires before super.onLayout and onKeyboardHeightChanged after it,
     * both with the same height.
     */
    public interface OnSystemSoftKeyboardStatusListener {
        void onKeyboardHeightChanging(StatusBarConstraintLayout layout, int keyboardHeight);

        void onKeyboardHeightChanged(StatusBarConstraintLayout layout, int keyboardHeight);
    }

    public interface OnVirtualKeyChangedListener {
        /**
         * size is the strip's height in pixels for position 1, its width for position 2, and 0
         * when there are no keys.
         */
        void onVirtualKeyChanged(StatusBarConstraintLayout layout, int position, int size);
    }
}
