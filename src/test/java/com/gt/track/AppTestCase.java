package com.gt.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;


import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.gt.track.view.SplashActivity;
import com.gt.track.view.login.LoginActivity;
import com.gt.track.view.main.GTMainActivity;

import framework.core.android.logger.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as Android would, from the manifest's application and launcher, against the stub
 * tracking server on this machine (port 8089, where the app's base URLs point), started fresh from
 * stubs/server/data.json for every test.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestCase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        ShadowGoogleApiAvailability.result = com.google.android.gms.common.ConnectionResult.SUCCESS;
        // The device's media player plays the app's SOS sound (NotificationHandler, raw/sos).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.gt.track/raw/sos"),
                new ShadowMediaPlayer.MediaInfo());
        server = StubServer.start(8089, Path.of("stubs/server/data.json"));
    }

    /**
     * The app keeps its client, database and logger in static fields, which outlive a test's
     * application; they are cleared so that the next test starts like a new process.
     */
    @After
    public void stopServerAndProcess() throws Exception {
        server.stop();
        endProcess();
        // A new list, so that a worker thread still logging goes on over the old one.
        Field nodes = Log.class.getDeclaredField("mLoggableNodes");
        nodes.setAccessible(true);
        nodes.set(null, new java.util.Vector<>());
        FirebaseApp.clearInstancesForTest();
    }

    /** Clears the app's static state (client, database, handlers), as a new process starts. */
    private void endProcess() throws Exception {
        for (String[] field : new String[][]{{"com.gt.track.GTApplication", "client"},
                {"com.gt.track.client.GTClientImpl", "instance"},
                {"com.gt.track.database.GTEntityManger", "instance"},
                {"com.gt.track.NotificationHandler", "instance"},
                {"com.gt.track.view.GoogleApiHandler", "instance"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // FileProvider keeps the roots of the first test's data directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The data the stub server answers from, as the app changed it. */
    protected Map<String, Object> data() {
        return server.data();
    }

    /** Grants every permission the app asks for at launch, as a user who accepts them all. */
    protected void grantAllPermissions() {
        shadowOf(app()).grantPermissions(com.gt.track.utils.Utilities.getAllPermissionsMap().keySet().toArray(new String[0]));
    }

    /** Starts the launcher activity the way the launcher does. */
    protected SplashActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    protected SplashActivity launch(Intent intent) {
        intent.setClass(app(), SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * A fresh install started by the launcher, every permission granted, signed in through the
     * login screen as the given user: the main screen it opens.
     */
    protected GTMainActivity loginAs(String username, String password) {
        grantAllPermissions();
        launch();
        advance(300);
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.user_name_edit_text)).setText(username);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return next(GTMainActivity.class);
    }

    /** Runs the main looper and waits (real time, for the app's worker threads) until done. */
    protected void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Advances the app's clock, e.g. past the splash's delay. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Opens the main screen's drawer and taps one of its items. The drawer slides only as frames
     * are drawn, which the host does not do by itself here, so the test draws them as a device's
     * display would, until the drawer has closed again and the app has acted on the item.
     */
    protected void selectDrawerItem(GTMainActivity main, int itemId) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        drawFrames(main, 1000);
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        drawFrames(main, 1000);
    }

    /**
     * Taps the overflow icon of the vehicle list's row for the given reg no and the item of the
     * popup menu it opens, as a user would.
     */
    protected void selectVehicleOverflowItem(GTMainActivity main, String regNo, int itemId) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(regNo)) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull("no row for " + regNo, row);
        row.findViewById(R.id.overflow_menu_image_view).performClick();
        advance(100);
        ListView items = find(shadowOf(app()).getLatestPopupWindow().getContentView(), ListView.class);
        ListAdapter adapter = items.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                items.performItemClick(adapter.getView(i, null, items), i, adapter.getItemId(i));
                advance(100);
                return;
            }
        }
        fail("The overflow menu of " + regNo + " has no item " + main.getResources().getResourceEntryName(itemId));
    }

    /** The first view of the given type under a view, depth first, or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Advances the app's clock frame by frame, drawing the activity's window at each frame. */
    protected void drawFrames(Activity activity, long millis) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            advance(16);
            root.draw(canvas);
        }
    }

    /**
     * Waits for the app to start the activity of the given class and creates it from the intent
     * the app sent, as Android would.
     */
    protected <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]);
        return controller.setup().get();
    }

    /** The list of the newest window that has one: the popup menu on screen. */
    private static ListView popupList() {
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            ListView list = findList(windows.get(i));
            if (list != null) {
                return list;
            }
        }
        throw new AssertionError("No popup on screen");
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The titles of the popup menu on screen, in order. */
    protected List<String> popupTexts() {
        advance(0);
        ListView list = popupList();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /** Taps the row of the popup menu on screen that has the given title. */
    protected void clickPopupItem(String title) {
        advance(0);
        ListView list = popupList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                View rowView = list.getChildAt(i - list.getFirstVisiblePosition());
                list.performItemClick(rowView, i, list.getAdapter().getItemId(i));
                advance(0);
                return;
            }
        }
        throw new AssertionError("No item " + title + " in " + popupTexts());
    }

    /**
     * Waits for a screen the app started for a result to finish, and hands the result it set to
     * the screen that started it, as Android does.
     */
    protected void returnResult(Activity caller, Activity finished) {
        waitFor(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * Opens the main screen's drawer and taps one of its items, as a user would. The host draws
     * no frames, so this draws them (which runs the drawer's slide) until the drawer is open and
     * again until the app has closed it; the app acts on the item when it is closed.
     */
    protected void tapDrawerItem(GTMainActivity main, int itemId) {
        androidx.drawerlayout.widget.DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(androidx.core.view.GravityCompat.START);
        drawFramesUntil(main, "the drawer to open", () -> drawer.isDrawerOpen(androidx.core.view.GravityCompat.START));
        android.view.Menu menu = ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(itemId).isEnabled());
        menu.performIdentifierAction(itemId, 0);
        drawFramesUntil(main, "the drawer to close", () -> !drawer.isDrawerVisible(androidx.core.view.GravityCompat.START));
    }

    /** Draws the activity's window frame by frame, 16 ms of the app's clock apart, until done. */
    protected void drawFramesUntil(Activity activity, String what, BooleanSupplier done) {
        View root = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; !done.getAsBoolean(); frame++) {
            if (frame > 300) {
                fail("Timed out waiting for " + what);
            }
            advance(16);
            root.draw(canvas);
        }
    }

    /**
     * Plays the display's part for the given time: each frame draws the window, as the screen
     * would, so that animations driven by drawing (the drawer's slide) run.
     */
    protected void frames(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            decor.draw(canvas);
            advance(16);
        }
    }

    /** Opens the main screen's drawer and taps the item, which must be enabled. */
    protected void chooseDrawerItem(GTMainActivity main, int itemId) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        frames(main, 500);
        NavigationView navigationView = main.findViewById(R.id.nav_view);
        assertTrue(navigationView.getMenu().performIdentifierAction(itemId, 0));
        frames(main, 500);
    }

    /** Taps the item of the popup menu on screen (a row's overflow menu), which must show it. */
    protected void choosePopupItem(int itemId) {
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, itemId);
                return;
            }
        }
        fail("The popup menu does not show item " + itemId);
    }

    /** Waits for the dialog on screen to be one that holds the view with the given id. */
    protected Dialog dialogWith(int viewId) {
        waitFor("a dialog with view " + viewId, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the visible text views under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
