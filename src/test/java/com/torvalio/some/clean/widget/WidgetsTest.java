/*
 * Checks the app's custom widgets inside a bare BaseActivityTest.Screen whose root view is a
 * StatusBarConstraintLayout. The layout tests cover bar colours and the light-bar flags they set
 * on the decor view, how the top inset changes once the layout is drawn behind the status bar, and
 * how bottom insets reach the screen's keyboard fields and the virtual-key listener. The toolbar
 * tests cover its own title, subtitle and navigation views and its drop-down navigation menu. The
 * page indicator test covers its dots and its ignoring of out-of-range pages.
 */
package com.torvalio.some.clean.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.base.ActivityStack;
import app.base.BaseActivityTest;

import com.torvalio.some.clean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    BaseActivityTest.Screen screen;

    @Before
    public void start() {
        // Cleared so the new screen is the only one on the activity stack.
        ActivityStack.instance = null;
        screen = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
    }

    @Test
    public void statusBarLayoutColoursAndLightBars() {
        StatusBarConstraintLayout layout = (StatusBarConstraintLayout) screen.rootView;
        int dark = ContextCompat.getColor(screen, R.color.colorPrimaryDark);
        // Both bars start in colorPrimaryDark.
        assertEquals(dark, layout.getStatusBarColor());
        assertEquals(dark, layout.navigationBarPaint.getColor());
        View decor = screen.getWindow().getDecorView();

        layout.setStatusBarColor(Color.WHITE);
        layout.setNavigationBarColor(Color.YELLOW);
        // Light colours (white and yellow) set both flag bits 8192 and 16 on the decor view; the
        // dark colours below clear both.
        assertEquals(8192 | 16, decor.getSystemUiVisibility() & (8192 | 16));
        layout.setStatusBarColor(Color.BLUE);
        layout.setNavigationBarColor(Color.BLACK);
        assertEquals(0, decor.getSystemUiVisibility() & (8192 | 16));
    }

    @Test
    public void layoutToStatusBarTakesTheStatusBarOffTheTopInset() {
        StatusBarConstraintLayout layout = (StatusBarConstraintLayout) screen.rootView;
        int statusBar = layout.statusBarHeight;
        assertTrue(statusBar > 0);
        WindowInsets insets = new WindowInsets.Builder()
                .setSystemWindowInsets(android.graphics.Insets.of(0, statusBar, 0, 0)).build();

        // By default the status bar's height stays in the kept top inset.
        layout.dispatchApplyWindowInsets(insets);
        assertEquals(statusBar, layout.systemWindowInsets.top);
        layout.setLayoutToStatusBar(true);
        assertTrue(layout.shouldLayoutBehindStatusBar());
        layout.dispatchApplyWindowInsets(insets);
        // Once drawn behind the status bar, the same insets leave a top of 0, because the status
        // bar height is taken off.
        assertEquals(0, layout.systemWindowInsets.top);
    }

    @Test
    public void keyboardHeightAndVirtualKeysReachTheListeners() {
        StatusBarConstraintLayout layout = (StatusBarConstraintLayout) screen.rootView;
        List<Integer> keys = new ArrayList<>();
        layout.setOnVirtualKeyChangedListener((l, position, size) -> keys.add(position));
        // Starting from an impossible size makes the next layout count as a change, so the
        // listener is called.
        layout.lastVirtualKeySize.set(-1, -1);
        layout.systemWindowInsets = new Rect(0, 0, 0, 300);

        // A 300-pixel bottom inset is read as a keyboard: the listener gets position 0, and the
        // screen records height 300 and shown.
        layout.onLayout(false, 0, 0, 100, 100);
        assertEquals(Collections.singletonList(0), keys);
        assertEquals(300, screen.keyboardHeight);
        assertTrue(screen.keyboardShown);

        layout.systemWindowInsets = new Rect(0, 0, 0, 0);
        layout.onLayout(false, 0, 0, 100, 100);
        assertFalse(screen.keyboardShown);
        // Hiding keeps the last known keyboard height of 300 rather than resetting it to 0.
        assertEquals(300, screen.keyboardHeight);
        // The listener is not called again on the second layout.
        assertEquals(1, keys.size());
    }

    @Test
    public void toolbarTitlesInItsOwnViews() {
        Toolbar toolbar = screen.getCustomToolbar();
        toolbar.setTitle("Clean");
        toolbar.setSubtitle("Now");
        TextView subtitle = toolbar.findViewById(R.id.tool_bar_subtitle);
        assertEquals("Clean", ((TextView) toolbar.findViewById(R.id.tool_bar_title)).getText().toString());
        assertEquals("Now", subtitle.getText().toString());
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        toolbar.setSubtitle("");
        // An empty subtitle hides its view instead of showing blank space.
        assertEquals(View.GONE, subtitle.getVisibility());

        TextView navigation = toolbar.findViewById(R.id.tool_bar_nav_button_text);
        toolbar.setNavigationTitle("Back");
        assertEquals(View.VISIBLE, navigation.getVisibility());
        assertEquals("Back", navigation.getText().toString());
        toolbar.setNavigationIcon(R.drawable.cleanms_sel_navigation_button_back);
        // Setting an icon hides the navigation text set just before.
        assertEquals(View.GONE, navigation.getVisibility());

        // A subtitle from the layout, and a draw before any title.
        Toolbar inflated = new Toolbar(screen, Robolectric.buildAttributeSet()
                .addAttribute(androidx.appcompat.R.attr.subtitle, "From layout").build());
        assertEquals("From layout", inflated.getSubtitle().toString());
        // Laying out and drawing a toolbar that never had a title must not throw.
        inflated.layout(0, 0, 100, 50);
        inflated.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void navigationMenuPopupPicksAnItem() {
        Toolbar toolbar = screen.getCustomToolbar();
        toolbar.setTitle("Files");
        List<Integer> picked = new ArrayList<>();
        toolbar.setNavigationMenu(Arrays.asList("Images", "Videos"));
        toolbar.setNavigationMenuItemClickListener((parent, view, position, id) -> picked.add(position));
        // With a menu set, the title shows the first item rather than the plain title.
        assertEquals("Images", toolbar.titleView.getText().toString());

        toolbar.titleContainer.performClick();
        assertTrue(toolbar.popupWindow.isShowing());
        // Picking item 1 reports position 1, shows its text as the title, records it as selected
        // and closes the popup.
        toolbar.popupWindow.performItemClick(1);
        assertEquals(Collections.singletonList(1), picked);
        assertEquals("Videos", toolbar.titleView.getText().toString());
        assertEquals(1, toolbar.getSelectedNavigationMenuItem());
        assertFalse(toolbar.popupWindow.isShowing());

        // An empty menu restores the plain title, removes the click handler and resets the
        // selection to -1.
        toolbar.setNavigationMenu(Collections.emptyList());
        assertEquals("Files", toolbar.titleView.getText().toString());
        assertFalse(toolbar.titleContainer.hasOnClickListeners());
        assertEquals(-1, toolbar.getSelectedNavigationMenuItem());
    }

    @Test
    public void pageIndicatorDots() {
        PageIndicator indicator = new PageIndicator(screen);
        indicator.setPageCount(3);
        assertEquals(3, indicator.getChildCount());
        // One dot per page, and the first starts selected.
        assertTrue(indicator.getChildAt(0).isSelected());

        indicator.setCurrentPage(2);
        assertFalse(indicator.getChildAt(0).isSelected());
        assertTrue(indicator.getChildAt(2).isSelected());
        indicator.setCurrentPage(3);
        indicator.setCurrentPage(-1);
        // Pages 3 and -1 lie outside 0 to 2 and are ignored, so page 2 stays current.
        assertEquals(2, indicator.getCurrentPage());
        assertTrue(indicator.getChildAt(2).isSelected());
    }
}
