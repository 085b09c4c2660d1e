package com.gt.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.gt.track.view.SplashActivity;
import com.gt.track.view.login.LoginActivity;
import com.gt.track.view.main.GTMainActivity;
import com.gt.track.view.trip_mgmt.TripManagementActivity;

import framework.core.android.client.Client;
import framework.core.android.client.Scheduler;
import framework.core.android.client.TaskType;
import framework.core.android.logger.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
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

    private TimeZone hostZone;

    @Before
    public void startServer() throws Exception {
        // The device is in India, like the users and the stub's trips, readings and alerts: the
        // dates the screens show and take are India's whatever the host's zone.
        hostZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        ShadowGoogleApiAvailability.result = com.google.android.gms.common.ConnectionResult.SUCCESS;
        // The device's media player plays the app's SOS sound (NotificationHandler, raw/sos).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.gt.track/raw/sos"),
                new ShadowMediaPlayer.MediaInfo());
        server = StubServer.start(8089, Path.of("stubs/server/data.json"));
        // A worker thread of the previous test may have built a client on that test's application
        // after it ended: this application starts without it, as a new process would.
        if (GTApplication.getClient().getContext() != app()) {
            endProcess();
        }
    }

    @After
    public void stopServerAndProcess() throws Exception {
        server.stop();
        endProcess();
        // A new list, so that a worker thread still logging goes on over the old one.
        Field nodes = Log.class.getDeclaredField("mLoggableNodes");
        nodes.setAccessible(true);
        nodes.set(null, new Vector<>());
        FirebaseApp.clearInstancesForTest();
        TimeZone.setDefault(hostZone);
    }

    /**
     * Ends the app's process as Android does between two starts: its static state (client,
     * database, handlers) goes, what it stored (database, preferences) stays, and the next start
     * builds the client again.
     */
    protected void endProcess() throws Exception {
        // The process's worker threads end with it: their tasks are cancelled and the threads
        // stopped, so none of them reaches the next start's client.
        Field clientField = GTApplication.class.getDeclaredField("client");
        clientField.setAccessible(true);
        Object client = clientField.get(null);
        if (client != null) {
            Field schedulerField = Client.class.getDeclaredField("scheduler");
            schedulerField.setAccessible(true);
            Scheduler scheduler = (Scheduler) schedulerField.get(client);
            if (scheduler != null) {
                for (TaskType type : TaskType.values()) {
                    while (true) {
                        try {
                            scheduler.stop(type);
                            break;
                        } catch (NullPointerException raced) {
                            // The thread's task ended between requestingStop's check of it and
                            // its use of it: nothing is left to cancel, and the next call
                            // empties the queue.
                        }
                    }
                }
                Field threads = Scheduler.class.getDeclaredField("threadMap");
                threads.setAccessible(true);
                for (Thread thread : ((Map<?, ? extends Thread>) threads.get(scheduler)).values()) {
                    thread.interrupt();
                    thread.join(5000);
                }
            }
        }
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
        submitLogin(openLogin(), username, password);
        return next(GTMainActivity.class);
    }

    /** A fresh install started by the launcher, every permission granted: the login screen it opens. */
    protected LoginActivity openLogin() {
        grantAllPermissions();
        launch();
        advance(300);
        return next(LoginActivity.class);
    }

    /** Types the user name and password into the login screen and taps its login button. */
    protected static void submitLogin(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.user_name_edit_text)).setText(username);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** {@link #loginAs}, then the main screen once its vehicle list shows the user's fleet. */
    protected GTMainActivity mainScreen(String username, String password) {
        GTMainActivity main = loginAs(username, password);
        waitFor("the vehicle list", () -> {
            RecyclerView list = main.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return main;
    }

    /** Signs in as the fleet manager and opens trip management from the drawer, with its consignments. */
    protected TripManagementActivity openTripManagement() {
        GTMainActivity main = loginAs("fmadmin", "fmadmin123");
        selectDrawerItem(main, R.id.trip_management);
        TripManagementActivity trips = next(TripManagementActivity.class);
        RecyclerView list = trips.findViewById(R.id.recycler_view);
        waitFor("the consignments", () -> list.getAdapter().getItemCount() > 0);
        return trips;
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
     * Waits for the app to start the activity of the given class and creates it from the intent
     * the app sent, as Android would.
     */
    protected <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * Waits for a screen the app started for a result to finish, and hands the result it set to
     * the screen that started it, as Android does.
     */
    protected void returnResult(Activity caller, Activity finished) {
        waitFor(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        advance(10);
    }

    /**
     * Taps the view as a finger would on the test host's screen: the view must show whole inside
     * the window, and the touch goes through the window at its middle.
     */
    protected void tapOnScreen(View view) {
        Rect shown = new Rect();
        assertTrue("not on screen", view.getGlobalVisibleRect(shown));
        assertEquals("not whole on screen", new Rect(0, 0, view.getWidth(), view.getHeight()),
                new Rect(0, 0, shown.width(), shown.height()));
        tap(view.getRootView(), shown.exactCenterX(), shown.exactCenterY());
    }

    /** A finger's tap on the view at x, y (the view's own coordinates). */
    protected void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        advance(10);
    }

    /** Advances the app's clock frame by frame for the given time, drawing the screen each frame. */
    protected void drawFrames(Activity activity, long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        drawFramesUntil(activity, millis + " ms", () -> SystemClock.uptimeMillis() >= end);
    }

    /**
     * Advances the app's clock frame by frame and draws the screen at each frame, as the display
     * does, until done: animations that move on draw (the drawer's slide, the swipe spinner) only
     * run so.
     */
    protected void drawFramesUntil(Activity activity, String what, BooleanSupplier done) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        try {
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(decor);
            // The frame's time, which view animations (startAnimation) step by.
            Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            for (int frame = 0; !done.getAsBoolean(); frame++) {
                if (frame > 2000) {
                    fail("Timed out waiting for " + what);
                }
                advance(16);
                drawingTime.setLong(info, SystemClock.uptimeMillis());
                decor.draw(canvas);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the main screen's drawer and taps one of its items, which must be enabled; the app
     * acts on the item once the drawer has closed.
     */
    protected void selectDrawerItem(GTMainActivity main, int itemId) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        drawFramesUntil(main, "the drawer to open", () -> drawer.isDrawerOpen(GravityCompat.START));
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(itemId).isEnabled());
        menu.performIdentifierAction(itemId, 0);
        drawFramesUntil(main, "the drawer to close", () -> !drawer.isDrawerVisible(GravityCompat.START));
    }

    /**
     * Taps the overflow icon of the vehicle list's row for the given reg no and the item of the
     * popup menu it opens, as a user would.
     */
    protected void selectVehicleOverflowItem(GTMainActivity main, String regNo, int itemId) {
        row(main.findViewById(R.id.recycler_view), regNo).findViewById(R.id.overflow_menu_image_view).performClick();
        advance(100);
        choosePopupItem(itemId);
    }

    /** The popup menu on screen (a row's overflow menu). */
    private ListView popupList() {
        advance(0);
        return find(shadowOf(app()).getLatestPopupWindow().getContentView(), ListView.class);
    }

    /** The titles of the popup menu on screen, in order. */
    protected List<String> popupTexts() {
        ListView list = popupList();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /** Taps the item of the popup menu on screen, which must show it. */
    protected void choosePopupItem(int itemId) {
        ListView list = popupList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, itemId);
                advance(100);
                return;
            }
        }
        fail("The popup menu " + popupTexts() + " does not show item " + app().getResources().getResourceEntryName(itemId));
    }

    /** Waits until the dialog the app showed last is on screen with the given view; returns it. */
    protected Dialog dialogWith(int viewId) {
        Dialog[] shown = new Dialog[1];
        waitFor("a dialog with " + app().getResources().getResourceEntryName(viewId),
                () -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                        && shown[0].findViewById(viewId) != null);
        return shown[0];
    }

    /** Waits for the app's message dialog (an error or a notice) and gives its message. */
    protected String dialogMessage() {
        return ((TextView) dialogWith(R.id.message_text_view).findViewById(R.id.message_text_view)).getText().toString();
    }

    /** Taps a date field and answers the date picker it opens. */
    protected void pickDate(Activity screen, int fieldId, int year, int month, int day) {
        screen.findViewById(fieldId).performClick();
        advance(10);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(10);
    }

    /**
     * Taps a date field and answers the date picker it opens, then the time picker: the local time
     * chosen.
     */
    protected long pickDateTime(Activity screen, int fieldId, int year, int month, int day, int hour, int minute) {
        pickDate(screen, fieldId, year, month, day);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(10);
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(year, month, day, hour, minute);
        return chosen.getTimeInMillis();
    }

    /** Searches the app's searchable list dialog on screen for the entry and taps its row. */
    protected void chooseFromList(String entry) {
        Dialog dialog = dialogWith(R.id.search_list_recycler_view);
        ((EditText) dialog.findViewById(R.id.search_vehicle_edit_text)).setText(entry);
        RecyclerView list = dialog.findViewById(R.id.search_list_recycler_view);
        waitFor("the list searched for " + entry, () -> list.getChildCount() > 0 && texts(list.getChildAt(0)).get(0).contains(entry));
        row(list, entry).performClick();
        advance(10);
    }

    /** Ticks the entry in the multiple choice list dialog on screen and taps Done. */
    protected void checkInList(String entry) {
        Dialog dialog = dialogWith(R.id.done_text_view);
        row(dialog.findViewById(R.id.search_list_recycler_view), entry).findViewById(R.id.vehicle_number_check_box).performClick();
        dialog.findViewById(R.id.done_text_view).performClick();
        advance(10);
    }

    /** Opens the screen's search from its toolbar and types the query; the screen searches once typing stops. */
    protected void search(Activity screen, String query) {
        MenuItem item = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        assertTrue(item.isVisible());
        assertTrue(screen.onOptionsItemSelected(item));
        Toolbar searchBar = screen.findViewById(R.id.search_toolbar);
        ((SearchView) searchBar.getMenu().findItem(R.id.action_filter_search).getActionView()).setQuery(query, false);
        advance(1100);
    }

    /** Waits for a row of the list that shows the text, scrolling the list to find it; returns it. */
    protected View row(RecyclerView list, String text) {
        View[] found = new View[1];
        waitFor("a row with " + text, () -> (found[0] = shownRow(list, text)) != null);
        return found[0];
    }

    private View shownRow(RecyclerView list, String text) {
        View row = visibleRow(list, text);
        for (int position = 0; row == null && list.getChildCount() > 0 && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            advance(20);
            row = visibleRow(list, text);
        }
        return row;
    }

    private static View visibleRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The edit text of the app's input field component with the given id under a view. */
    protected static EditText field(View parent, int containerId) {
        return parent.findViewById(containerId).findViewById(R.id.edit_text);
    }

    protected static EditText field(Activity screen, int containerId) {
        return field(screen.getWindow().getDecorView(), containerId);
    }

    protected static String text(Activity screen, int textViewId) {
        return ((TextView) screen.findViewById(textViewId)).getText().toString();
    }

    /** The user as the stub server keeps it. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> stubUser(String username) {
        for (Object user : (List<Object>) data().get("users")) {
            if (username.equals(((Map<String, Object>) user).get("username"))) {
                return (Map<String, Object>) user;
            }
        }
        throw new AssertionError("No user " + username + " at the stub");
    }

    /** The vehicle as the stub server keeps it. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> stubVehicle(String regNo) {
        for (Object vehicle : (List<Object>) data().get("vehicles")) {
            if (regNo.equals(((Map<String, Object>) vehicle).get("regNo"))) {
                return (Map<String, Object>) vehicle;
            }
        }
        throw new AssertionError("No vehicle " + regNo + " at the stub");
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

    /** The texts of the visible text views under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The texts of each child of a view (a list's or a table's rows), in order. */
    protected static List<List<String>> rows(ViewGroup parent) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            out.add(texts(parent.getChildAt(i)));
        }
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
