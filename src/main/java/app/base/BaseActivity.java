/*
 * Base activity that wraps every subclass's content in one shared layout holding a toolbar, a
 * custom keyboard panel and a fragment container, and keeps ActivityStack in step with its
 * lifecycle. Each setContentView overload first builds the shared layout once through
 * initContentView and then places the subclass's view inside the fragment container. Because of
 * that, fields such as fitsSystemWindows, the bar colours, toolbarLayoutMode, toolbarVisible and
 * showBackButton must be set before setContentView to take effect. Keyboard height reports from a
 * StatusBarConstraintLayout root drive keyboardShown and the custom panel. Back presses close the
 * panel first, then the toolbar popup, and only then reach BackPressHandler.
 */
package app.base;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.torvalio.some.clean.R;
import com.torvalio.some.clean.widget.StatusBarConstraintLayout;

import com.phone.cleaner.core.permission.PermissionHelper;

/**
 * Activity 基类,包含常用功能
 */
public class BaseActivity extends AppCompatActivity implements StatusBarConstraintLayout.OnVirtualKeyChangedListener, StatusBarConstraintLayout.OnSystemSoftKeyboardStatusListener, View.OnClickListener {
    /**
     * Applied to the root view once, in initContentView; changing it later does not update the
     * root.
     */
    public boolean fitsSystemWindows = true;

    /**
     * 是否允许布局延伸到状态栏
     */
    public boolean layoutToStatusBar = false;

    /**
     * Null leaves the root's status bar colour alone. When set and the root is a
     * StatusBarConstraintLayout, auto light mode is also switched on.
     */
    public Integer statusBarColor = null;

    /**
     * Null leaves the navigation bar colour alone; it is only applied when the root is a
     * StatusBarConstraintLayout.
     */
    public Integer navigationBarColor = null;

    /**
     * A non-null value means initContentView has already run, so later calls return at once.
     */
    public View rootView;

    public Toolbar toolbar;

    /**
     * Besides showing or hiding the toolbar, this decides whether setToolbarMode replaces the
     * cached toolbar height.
     */
    public boolean toolbarVisible = true;

    /**
     * Mode 0 means no top offset. Mode 1 adds the status bar height to the toolbar as top padding.
     * Mode 2 adds it as top margin. Other values change no offsets.
     */
    public int toolbarLayoutMode = 0;

    /**
     * Receives each subclass's content view and is cast to ViewGroup for that, so the layout must
     * give a ViewGroup here.
     */
    public View fragmentContainer;

    /**
     * When true, the back icon appears only if another activity is already in ActivityStack.
     */
    public boolean showBackButton = true;

    /**
     * Starts hidden. updateKeyboardPanel shows it when a panel is pending and the system keyboard
     * closes.
     */
    public FrameLayout keyboardContainer;

    /**
     * Last positive keyboard height reported by the root layout; a zero report leaves it
     * unchanged.
     */
    public int keyboardHeight = 0;

    public View toolbarShadow;

    public View toolbarDivisionLine;

    /**
     * Last known system keyboard state, so updateKeyboardPanel runs only when that state flips.
     */
    public boolean keyboardShown;

    /**
     * When true, the custom panel is shown as soon as the system keyboard hides; both showing and
     * hiding the panel clear it.
     */
    public boolean keyboardPanelPending;

    /**
     * Set in onCreate and onResume, cleared in onPause.
     */
    public boolean resumed;

    public boolean destroyed;

    /**
     * True from onSaveInstanceState until the next onResume.
     */
    public boolean stateSaved;

    /**
     * hideKeyboardPanel does nothing while this is true.
     */
    public boolean transitioning;

    /**
     * 800ms内的重复点击视为快速点击
     */
    public static boolean isFastDoubleClick(View view) {
        // A null view is never counted as a fast click.
        if (view == null) {
            return false;
        }
        // The time of the last accepted click is kept in a tag on the view itself.
        Long time = (Long) view.getTag(R.id.cleanms_view_fast_multi_click);
        // Example: clicks at 1000 ms and 1500 ms give 500 < 800, so the second returns true and
        // the tag is not updated. A click at 1900 ms is then compared with 1000, gives 900,
        // returns false and stores 1900.
        if (time != null && System.currentTimeMillis() - time < 800L) {
            return true;
        }
        view.setTag(R.id.cleanms_view_fast_multi_click, System.currentTimeMillis());
        return false;
    }

    public void setToolbarVisible(boolean visible) {
        toolbarVisible = visible;

        if (toolbar != null) {
            int height;
            // The first height found is cached in a tag (setToolbarMode updates it), so a hidden
            // toolbar (height 0) can later be restored. Before the first layout the layout-params
            // height is used instead.
            if (toolbar.getTag(R.id.cleanms_tool_bar_height) == null) {
                height = toolbar.getHeight();
                if (height == 0) {
                    height = toolbar.getLayoutParams().height;
                }
                toolbar.setTag(R.id.cleanms_tool_bar_height, height);
            } else {
                height = (int) toolbar.getTag(R.id.cleanms_tool_bar_height);
            }
            // Shadow and division line are hidden on every call, whatever the requested
            // visibility.
            if (toolbarShadow != null) {
                toolbarShadow.setVisibility(View.GONE);
            }
            if (toolbarDivisionLine != null) {
                toolbarDivisionLine.setVisibility(View.GONE);
                toolbarDivisionLine.setBackgroundColor(Color.TRANSPARENT);
            }

            ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
            layoutParams.height = visible ? height : 0;
            toolbar.setLayoutParams(layoutParams);

            // A height of zero or below, including a cached one, leaves the toolbar GONE even when
            // visible is true.
            if (layoutParams.height <= 0) {
                toolbar.setVisibility(View.GONE);
            } else {
                toolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        com.torvalio.some.clean.widget.Toolbar customToolbar = getCustomToolbar();
        // Back press order: an open keyboard panel closes first, then an open toolbar popup, and
        // only otherwise does BackPressHandler run.
        boolean keyboardVisible = keyboardContainer != null && keyboardContainer.getVisibility() == View.VISIBLE;
        if (keyboardVisible) {
            hideKeyboardPanel();
        } else if (customToolbar != null && customToolbar.popupWindow != null && customToolbar.popupWindow.isShowing()) {
            customToolbar.dismissPopup();
        } else {
            BackPressHandler.handleBackPress();
        }
    }

    public void initContentView() {
        if (rootView != null) {
            return;
        }
        // Calls super so this class's own setContentView, which calls initContentView, is not
        // entered again while rootView is still unset.
        super.setContentView(R.layout.cleanms_activity_base);
        rootView = findViewById(R.id.cleanms_activity_root_view);
        if (rootView != null) {
            rootView.setFitsSystemWindows(fitsSystemWindows);
        }
        keyboardContainer = findViewById(R.id.cleanms_activity_custom_keyboard_container);
        // The base layout must contain the keyboard container, since it is used without a null
        // check here and in the panel methods.
        keyboardContainer.setVisibility(View.GONE);
        toolbar = findViewById(R.id.cleanms_activity_tool_bar);
        if (toolbar != null) {
            // 将Toolbar设为ActionBar
            setSupportActionBar(toolbar);
        }
        // The ActionBar's up arrow stays off; the back icon is set on the toolbar directly further
        // down.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // The mode runs before visibility so that setToolbarVisible reads the height already
        // adjusted for the status bar offset.
        setToolbarMode(toolbarLayoutMode);
        setToolbarVisible(toolbarVisible);
        toolbarShadow = findViewById(R.id.cleanms_activity_toolbar_shadow);
        if (toolbarShadow != null) {
            toolbarShadow.setVisibility(View.GONE);
        }
        toolbarDivisionLine = findViewById(R.id.cleanms_activity_toolbar_division_line);
        if (toolbarDivisionLine != null) {
            toolbarDivisionLine.setVisibility(View.GONE);
            toolbarDivisionLine.setBackgroundColor(Color.TRANSPARENT);
        }
        // The colours only reach the bars when the root is a StatusBarConstraintLayout; otherwise
        // they are ignored.
        if (statusBarColor != null) {
            if (rootView instanceof StatusBarConstraintLayout) {
                ((StatusBarConstraintLayout) rootView).setAutoStatusBarLightMode(true);
                ((StatusBarConstraintLayout) rootView).setStatusBarColor(statusBarColor);
            }
        }
        if (navigationBarColor != null) {
            if (rootView instanceof StatusBarConstraintLayout) {
                ((StatusBarConstraintLayout) rootView).setNavigationBarColor(navigationBarColor);
            }
        }
        fragmentContainer = findViewById(R.id.cleanms_activity_fragment_container);
        // Registers this activity for keyboard-height and virtual-key reports and passes on the
        // layoutToStatusBar choice.
        if (rootView instanceof StatusBarConstraintLayout) {
            ((StatusBarConstraintLayout) rootView).setOnVirtualKeyChangedListener(this);
            ((StatusBarConstraintLayout) rootView).setOnSystemSoftKeyboardStatusListener(this);
            ((StatusBarConstraintLayout) rootView).setLayoutToStatusBar(layoutToStatusBar);
        }
        if (toolbar != null) {
            com.torvalio.some.clean.widget.Toolbar baseToolbar = getCustomToolbar();
            if (showBackButton) {
                // This activity was already added in onCreate, so a size of at least two means
                // another activity is beneath it, provided setContentView runs after
                // super.onCreate.
                if (ActivityStack.getInstance().activities.size() >= 2) {
                    toolbar.setNavigationIcon(R.drawable.cleanms_sel_navigation_button_back);
                    if (baseToolbar != null) {
                        baseToolbar.setNavigationTitle("");
                    }
                } else {
                    toolbar.setNavigationIcon(null);
                    if (baseToolbar != null) {
                        baseToolbar.setNavigationTitle("");
                    }
                }
            } else {
                if (baseToolbar != null) {
                    baseToolbar.setNavigationTitle(null);
                }
                toolbar.setNavigationIcon(null);
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard is set to stay hidden only when the window has no explicit soft input
        // state; the OR keeps any adjust bits already set.
        int softInputMode = getWindow().getAttributes().softInputMode;
        if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) == 0) {
            getWindow().setSoftInputMode(softInputMode | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        resumed = true;
        // Appending makes the new activity the top of ActivityStack.
        ActivityStack.getInstance().activities.add(this);
        String title;
        // Title source order: saved state first, then the intent extra. An empty or missing title
        // keeps the default.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("acTitle");
        } else if (getIntent() != null) {
            title = getIntent().getStringExtra("acTitle");
        } else {
            title = null;
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // Fills AppHolder from the first activity that finds it unset, so ActivityStack can later
        // read the package name.
        if (AppHolder.getInstance().application == null) {
            AppHolder.getInstance().application = getApplication();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A placeholder right button, always shown as an action but kept invisible; selecting it
        // is consumed without any action in onOptionsItemSelected.
        MenuItem rightButton = menu.add(Menu.NONE, R.id.cleanms_tool_bar_right_button, Menu.NONE, null);
        rightButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        rightButton.setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Removed before super.onDestroy so the stack no longer lists an activity being torn down.
        ActivityStack.getInstance().activities.remove(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        ActivityStack.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        stateSaved = false;
        ActivityStack stack = ActivityStack.getInstance();
        Activity marked = stack.resumedActivity;
        // Any pending mark makes this activity finish, and the mark is cleared only when the
        // marked activity itself resumes.
        if (marked != null) {
            if (equals(marked)) {
                stack.resumedActivity = null;
            }
            finish();
        }
        // 已在栈中时移到栈顶
        if (stack.activities.remove(this)) {
            stack.activities.add(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        ActivityStack.getInstance();
        // Kept as "acTitle", so a recreated activity shows the same title.
        if (getTitle() != null) {
            outState.putString("acTitle", getTitle().toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityStack.getInstance();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityStack.getInstance();
    }

    @Override
    public final void onKeyboardHeightChanging(StatusBarConstraintLayout cl, int height) {

    }

    @Override
    public final void onKeyboardHeightChanged(StatusBarConstraintLayout cl, int height) {
        // A positive height is taken as the keyboard height. updateKeyboardPanel runs only when
        // the keyboard changes between shown and hidden, not on every layout.
        if (height > 0) {
            // Example: reports of 600 then 620 call updateKeyboardPanel once and leave
            // keyboardHeight at 620; a later 0 calls it once with false.
            keyboardHeight = height;
            if (!keyboardShown) {
                keyboardShown = true;
                updateKeyboardPanel(true, height);
            }
        } else if (keyboardShown) {
            keyboardShown = false;
            updateKeyboardPanel(false, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.cleanms_tool_bar_right_button) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for request code 99 go to PermissionHelper; every other code goes to the
        // framework.
        if (requestCode == 99) {
            PermissionHelper.handleResult(permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        initContentView();
        // inflate with a root attaches the inflated views to the fragment container.
        ViewGroup.inflate(this, layoutResID, (ViewGroup) fragmentContainer);
    }

    @Override
    public void setContentView(View view) {
        initContentView();
        ((ViewGroup) fragmentContainer).addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        initContentView();
        ((ViewGroup) fragmentContainer).addView(view, params);
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // The dimension is looked up by name in the system's android package;
        // getDimensionPixelSize throws Resources.NotFoundException if the id comes back as 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    @Override
    public void onVirtualKeyChanged(StatusBarConstraintLayout cl, int position, int size) {

    }

    /**
     * Called before initContentView, this only stores the value, and initContentView applies it
     * later.
     */
    public void setLayoutToStatusBar(boolean layoutToStatusBar) {
        this.layoutToStatusBar = layoutToStatusBar;
        if (rootView instanceof StatusBarConstraintLayout) {
            ((StatusBarConstraintLayout) rootView).setLayoutToStatusBar(layoutToStatusBar);
        }
    }

    public final void updateKeyboardPanel(boolean isOpen, int windowBottom) {
        // When the system keyboard opens the custom panel hides, and when it closes the panel
        // shows only if one is pending.
        if (isOpen) {
            hideKeyboardPanel();
        } else if (keyboardPanelPending) {
            keyboardPanelPending = false;
            keyboardContainer.setVisibility(View.VISIBLE);
            fragmentContainer.requestLayout();
            transitioning = true;
            transitioning = false;
        }
    }

    /**
     * Example with a 56 px toolbar and a 24 px status bar: mode 1 gives height 80 and top padding
     * 24. Mode 1 again changes nothing because the padding is already positive. Mode 0 restores
     * height 56 with padding 0. Mode 2 gives height 56 with a top margin of 24.
     */
    public void setToolbarMode(int toolbarLayoutMode) {
        this.toolbarLayoutMode = toolbarLayoutMode;
        if (toolbar != null) {
            ViewGroup.MarginLayoutParams layoutParams = null;
            if (toolbar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                layoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            }
            if (toolbarLayoutMode == 0) {
                if (layoutParams != null) {
                    layoutParams.topMargin = 0;
                    if (toolbar.getPaddingTop() > 0) {
                        layoutParams.height -= toolbar.getPaddingTop();
                        toolbar.setPadding(toolbar.getPaddingLeft(), 0, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
                    }
                }
            } else if (toolbarLayoutMode == 1) {
                if (layoutParams != null) {
                    layoutParams.topMargin = 0;
                    if (toolbar.getPaddingTop() == 0) {
                        layoutParams.height += getStatusBarHeight();
                        toolbar.setPadding(toolbar.getPaddingLeft(), getStatusBarHeight(), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
                    }
                }
            } else if (toolbarLayoutMode == 2) {
                if (layoutParams != null) {
                    layoutParams.topMargin = getStatusBarHeight();
                    if (toolbar.getPaddingTop() > 0) {
                        layoutParams.height -= toolbar.getPaddingTop();
                        toolbar.setPadding(toolbar.getPaddingLeft(), 0, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
                    }
                }
                // Top padding is cleared in mode 2 even when the layout params are not margin
                // params.
                toolbar.setPadding(toolbar.getPaddingLeft(), 0, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            }
            // The params are written back, and the height cached, only when the toolbar has margin
            // layout params.
            if (layoutParams != null) {
                toolbar.setLayoutParams(layoutParams);
                // A shown toolbar's new height replaces the one setToolbarVisible cached.
                if (toolbarVisible) {
                    toolbar.setTag(R.id.cleanms_tool_bar_height, layoutParams.height);
                }
            }
        }
    }

    /**
     * Returns null when the toolbar is absent or is not the app's custom Toolbar subclass, which
     * callers check before using popup or title features.
     */
    public com.torvalio.some.clean.widget.Toolbar getCustomToolbar() {
        return toolbar instanceof com.torvalio.some.clean.widget.Toolbar ? (com.torvalio.some.clean.widget.Toolbar) toolbar : null;
    }

    /**
     * 隐藏键盘面板
     */
    public void hideKeyboardPanel() {
        if (transitioning) {
            return;
        }
        keyboardPanelPending = false;
        keyboardContainer.setVisibility(View.GONE);
        // Hiding also discards whatever views the panel held.
        keyboardContainer.removeAllViews();
        fragmentContainer.requestLayout();
        transitioning = true;
        transitioning = false;
    }

    /**
     * Reports this class's own flag, set at the start of onDestroy, instead of the framework's
     * state.
     */
    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onClick(View v) {
        // Records the click time on the view so a later isFastDoubleClick call within 800 ms
        // counts as a fast click.
        isFastDoubleClick(v);
    }
}
