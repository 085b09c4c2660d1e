package com.gt.track;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): the stub server, then the app as the launcher starts it, playing
 * only the host's part (permissions granted, Play services present). The app routes itself; the
 * screen it ends on is printed with its visible texts and saved as target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestCase {

    @Test
    public void start() throws Exception {
        grantAllPermissions();
        Activity shown = launch();
        advance(300);
        Intent[] started = new Intent[1];
        waitFor("the splash to route", () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        shown = Robolectric.buildActivity(type, started[0]).setup().get();
        advance(1000);

        View root = shown.getWindow().getDecorView();
        System.out.println("Activity on screen: " + shown.getClass().getName());
        System.out.println("Visible texts: " + texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }
}
