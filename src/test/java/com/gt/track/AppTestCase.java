package com.gt.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
        Field nodes = Log.class.getDeclaredField("mLoggableNodes");
        nodes.setAccessible(true);
        ((List<?>) nodes.get(null)).clear();
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Ends the app's process as Android does between two starts: its static state goes, what it
     * stored (database, preferences) stays, and the next start builds the client again.
     */
    protected void endProcess() throws Exception {
        for (String[] field : new String[][]{{"com.gt.track.GTApplication", "client"},
                {"com.gt.track.client.GTClientImpl", "instance"},
                {"com.gt.track.database.GTEntityManger", "instance"},
                {"com.gt.track.NotificationHandler", "instance"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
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
     * Advances the app's clock frame by frame and draws the screen at each frame, as the display
     * does: animations that move on draw (the drawer's slide) only run so.
     */
    protected void frames(Activity activity, long millis) {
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
            for (long t = 0; t < millis; t += 16) {
                advance(16);
                drawingTime.setLong(info, SystemClock.uptimeMillis());
                decor.draw(canvas);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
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

    /** Waits until the dialog the app showed last is on screen with the given view; returns it. */
    protected Dialog dialogWith(int viewId) {
        Dialog[] shown = new Dialog[1];
        waitFor("a dialog with " + app().getResources().getResourceEntryName(viewId),
                () -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                        && shown[0].findViewById(viewId) != null);
        return shown[0];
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
