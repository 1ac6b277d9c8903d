/*
 * Robolectric tests for the shared activity base, driving a minimal subclass through its
 * lifecycle. They check how the base wraps content in its own layout, sets up the toolbar, tracks
 * activities in ActivityStack, handles back and home, routes permission results and starts
 * activities by a short name. ActivityStack.instance and PermissionHelper.pendingListener are
 * static and carry state from one activity to the next, so every test clears them first.
 * PermissionHelper.request takes no activity, and its request lands on the most recently started
 * screen, which is why the permission tests start a screen before asking. Message equality and
 * formatting are checked in a plain test at the end.
 */
package app.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.phone.cleaner.core.permission.PermissionDialogListener;
import com.phone.cleaner.core.permission.PermissionHelper;
import com.phone.cleaner.core.permission.PermissionType;
import com.torvalio.some.clean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Smallest concrete BaseActivity: it calls the base onCreate first so the base layout exists,
     * then sets a single TextView as the content; reusing the toast_tips id gives the tests a
     * known id to find that view by.
     */
    public static class Screen extends BaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView content = new TextView(this);
            content.setId(R.id.toast_tips);
            setContentView(content);
        }
    }

    /**
     * Application from Robolectric, used to grant permissions, to build plain views and to read
     * activities started without a screen.
     */
    android.app.Application app;

    /**
     * The stack and the pending listener are static, so without clearing them one test's
     * activities and listeners would carry into the next; the stack checks below count exact
     * entries and would fail.
     */
    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        ActivityStack.instance = null;
        PermissionHelper.pendingListener = null;
    }

    Screen start(Intent intent) {
        // setup() runs create, start, resume and visible, so the returned screen is resumed and
        // already on ActivityStack; a null intent carries no acTitle extra.
        return Robolectric.buildActivity(Screen.class, intent).setup().get();
    }

    @Test
    public void contentGoesIntoTheBaseLayoutAndTheToolbarIsTheActionBar() {
        Screen screen = start(null);
        View content = screen.findViewById(R.id.toast_tips);
        // setContentView places the content inside fragmentContainer instead of replacing the base
        // layout, so the content view's parent is that container.
        assertSame(screen.fragmentContainer, content.getParent());
        assertSame(screen.toolbar, screen.findViewById(R.id.cleanms_activity_tool_bar));
        assertNotNull(screen.getSupportActionBar());
        // The keyboard panel starts hidden, and the one screen created is the only entry on the
        // stack.
        assertEquals(View.GONE, screen.keyboardContainer.getVisibility());
        assertEquals(Arrays.asList((Activity) screen), new ArrayList<>(ActivityStack.getInstance().activities));
    }

    @Test
    public void toolbarModesAndVisibility() {
        Screen screen = start(null);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) screen.toolbar.getLayoutParams();
        int height = params.height;
        // A positive status bar height is needed to tell the modes apart; with a height of 0 every
        // mode would give the same numbers.
        int statusBar = BaseActivity.getStatusBarHeight();
        assertTrue(statusBar > 0);

        // Mode 1 grows the toolbar by the status bar and pads its top by the same amount: a
        // toolbar of height 56 with a bar of 24 becomes 80 high with 24 padding.
        screen.setToolbarMode(1);
        assertEquals(height + statusBar, screen.toolbar.getLayoutParams().height);
        assertEquals(statusBar, screen.toolbar.getPaddingTop());
        // Mode 2 keeps the plain height but shifts the toolbar down with a top margin equal to the
        // bar, and drops the padding that mode 1 added.
        screen.setToolbarMode(2);
        params = (ViewGroup.MarginLayoutParams) screen.toolbar.getLayoutParams();
        assertEquals(height, params.height);
        assertEquals(statusBar, params.topMargin);
        assertEquals(0, screen.toolbar.getPaddingTop());
        // Mode 0 undoes both other modes: plain height and no top margin.
        screen.setToolbarMode(0);
        params = (ViewGroup.MarginLayoutParams) screen.toolbar.getLayoutParams();
        assertEquals(height, params.height);
        assertEquals(0, params.topMargin);

        // The height cached by the first call restores a hidden toolbar.
        screen.setToolbarVisible(false);
        // Hiding sets GONE and also collapses the height to 0, so showing again depends on a
        // remembered height.
        assertEquals(View.GONE, screen.toolbar.getVisibility());
        assertEquals(0, screen.toolbar.getLayoutParams().height);
        screen.setToolbarVisible(true);
        assertEquals(View.VISIBLE, screen.toolbar.getVisibility());
        assertEquals(height, screen.toolbar.getLayoutParams().height);

        // A mode set later keeps its height through hiding and showing.
        screen.setToolbarMode(1);
        screen.setToolbarVisible(false);
        screen.setToolbarVisible(true);
        // If showing restored a height remembered before this mode change, the result would be the
        // plain height instead of height plus status bar.
        assertEquals(height + statusBar, screen.toolbar.getLayoutParams().height);
    }

    @Test
    public void backIconOnlyWithTwoActivitiesAndTitleFromExtraOrSavedState() {
        // The first screen on the stack gets no back arrow, and the acTitle extra becomes the text
        // of the tool_bar_title view.
        Screen first = start(new Intent().putExtra("acTitle", "From extra"));
        assertNull(first.toolbar.getNavigationIcon());
        assertEquals("From extra", ((TextView) first.findViewById(R.id.tool_bar_title)).getText().toString());
        // The recreated screen still reports Kept as its title after its state is saved and
        // restored.
        ActivityController<Screen> rotated = Robolectric.buildActivity(Screen.class, new Intent().putExtra("acTitle", "Kept")).setup();
        rotated.recreate();
        assertEquals("Kept", rotated.get().getTitle().toString());

        Bundle saved = new Bundle();
        saved.putString("acTitle", "Saved");
        // With both a saved acTitle and an extra, the saved value wins, so the title is Saved and
        // not Extra. Earlier screens are on the stack now, so this one shows a back icon and is
        // the top activity.
        Screen second = Robolectric.buildActivity(Screen.class, new Intent().putExtra("acTitle", "Extra"))
                .create(saved).start().resume().get();
        assertNotNull(second.toolbar.getNavigationIcon());
        assertEquals("Saved", second.getTitle().toString());
        assertSame(second, ActivityStack.getInstance().getTopActivity());
    }

    @Test
    public void backClosesKeyboardPanelThenPopupThenActivity() {
        Screen screen = start(null);
        // getCustomToolbar returns the app's own Toolbar widget, whose title opens a popup built
        // from the navigation menu list.
        com.torvalio.some.clean.widget.Toolbar toolbar = screen.getCustomToolbar();
        toolbar.setTitle("Title");
        toolbar.setNavigationMenu(Arrays.asList("One", "Two"));
        screen.keyboardContainer.setVisibility(View.VISIBLE);
        screen.keyboardContainer.addView(new View(screen));

        // Back first closes an open keyboard panel, hiding it and removing its children, and uses
        // up the press so the screen stays.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.keyboardContainer.getVisibility());
        assertEquals(0, screen.keyboardContainer.getChildCount());
        assertFalse(screen.isFinishing());

        // Clicking the title container opens the popup; the next back dismisses it before anything
        // else is closed.
        toolbar.titleContainer.performClick();
        assertTrue(toolbar.popupWindow.isShowing());
        screen.onBackPressed();
        assertFalse(toolbar.popupWindow.isShowing());
        assertFalse(screen.isFinishing());

        // With nothing left open, back finishes the screen with RESULT_CANCELED.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void homeItemFinishes() {
        Screen screen = start(null);
        // The right toolbar button id is reported as handled but does not finish the screen;
        // android.R.id.home does finish it.
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.cleanms_tool_bar_right_button)));
        assertFalse(screen.isFinishing());
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fastDoubleClickWithin800ms() {
        View view = new View(app);
        // The first call stamps the view's cleanms_view_fast_multi_click tag with the current time
        // and returns false; a second call right away falls inside the window and returns true.
        assertFalse(BaseActivity.isFastDoubleClick(view));
        assertTrue(BaseActivity.isFastDoubleClick(view));
        // A stamp 900 ms in the past lies outside the 800 ms window, so this call is not a double
        // click.
        view.setTag(R.id.cleanms_view_fast_multi_click, System.currentTimeMillis() - 900);
        assertFalse(BaseActivity.isFastDoubleClick(view));
        // A null view returns false instead of throwing.
        assertFalse(BaseActivity.isFastDoubleClick(null));
    }

    @Test
    public void permissionAlreadyGrantedReportsAtOnce() {
        // With every permission of the DEFAULT type already granted, request answers the listener
        // at once with true, before any dialog or request.
        shadowOf(app).grantPermissions(PermissionType.DEFAULT.permissions);
        start(null);
        List<Boolean> results = new ArrayList<>();
        PermissionHelper.request(PermissionType.DEFAULT, "", "why", new PermissionDialogListener(results::add, app));
        assertEquals(Arrays.asList(true), results);
    }

    @Test
    public void permissionRequestWithCode99ReachesTheCallbackOnce() {
        Screen screen = start(null);
        List<Boolean> results = new ArrayList<>();
        PermissionHelper.request(PermissionType.DEFAULT, "", "Storage is needed to clean", new PermissionDialogListener(results::add, app));
        // The request goes out through the started screen with code 99 and includes
        // WRITE_EXTERNAL_STORAGE; nothing reaches the listener until a result arrives.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(99, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(results.isEmpty());

        // One denied entry among the results is enough for the whole request to count as denied.
        int[] denied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        screen.onRequestPermissionsResult(99, request.requestedPermissions, denied);
        // Delivering the same result a second time adds nothing: the listener gets a single false
        // for one request.
        screen.onRequestPermissionsResult(99, request.requestedPermissions, denied);
        // Running the looper lets the posted toast show; on denial it holds the explanation passed
        // to request in its toast_tips view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false), results);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tips);
        assertEquals("Storage is needed to clean", toast.getText().toString());

        // Android answers a second request of one activity at once, so a new screen asks.
        Screen next = start(null);
        // This request goes out through next, now the top activity; granting every entry appends
        // true after the earlier false.
        PermissionHelper.request(PermissionType.DEFAULT, "", "why", new PermissionDialogListener(results::add, app));
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        next.onRequestPermissionsResult(99, request.requestedPermissions, granted);
        assertEquals(Arrays.asList(false, true), results);
    }

    @Test
    public void startActivityByName() {
        // checkActivities(true) makes Robolectric reject starts for activities it cannot resolve,
        // so a name that maps to no declared activity cannot be started.
        shadowOf(app).checkActivities(true);
        // Without a top activity the application starts it in a new task.
        assertTrue(ActivityStack.getInstance().startActivityByName(".activity.Main", null, -1));
        // The leading dot is expanded with the app package and Activity is appended, so
        // ".activity.Main" resolves to the MainActivity class.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.torvalio.some.clean.activity.MainActivity", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Screen screen = start(null);
        Intent intent = new Intent().putExtra("Mode", 1);
        // With a screen on top, the start goes through it as a start for result, carrying request
        // code 7 and the caller's extras.
        assertTrue(ActivityStack.getInstance().startActivityByName(".activity.pay.Subscription", intent, 7));
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.torvalio.some.clean.activity.pay.SubscriptionActivity", forResult.intent.getComponent().getClassName());
        assertEquals(7, forResult.requestCode);
        assertEquals(1, forResult.intent.getIntExtra("Mode", 0));

        // Without the leading dot the name is taken as it is; no such class is found.
        assertFalse(ActivityStack.getInstance().startActivityByName("Main", null, -1));
    }

    @Test
    public void messageEqualsToStringAndClone() throws Exception {
        Message message = new Message();
        message.what = 1;
        message.arg1 = 2;
        message.arg2 = 3;
        message.obj = "payload";
        // clone gives a distinct Message that equals the original in what, arg1, arg2 and obj and
        // has the same hash code.
        Object copy = message.clone();
        assertTrue(copy instanceof Message);
        assertNotSame(message, copy);
        assertEquals(message, copy);
        assertEquals(message.hashCode(), copy.hashCode());
        ((Message) copy).obj = null;
        assertNotEquals(message, copy);
        // A default AppStartedMessage does not equal a default Message, so the class takes part in
        // equals as well.
        assertNotEquals(new Message(), new AppStartedMessage());
        // toString gives the class name and then what, obj, arg1 and arg2 in that order, separated
        // by commas.
        assertEquals("Message,what=1,obj=payload,arg1=2,arg2=3", message.toString());
    }
}
