/*
 * Drives the splash screen through its first-run and Play services paths. The first test denies
 * every requested permission and shows that the splash still opens login, and that a second launch
 * does not ask again. The second test makes Play services report missing and shows that the splash
 * stops at that dialog and closes once it is dismissed.
 */
package com.gt.track.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.gt.track.AppTestCase;
import com.gt.track.ShadowGoogleApiAvailability;
import com.gt.track.view.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class SplashTest extends AppTestCase {

    @Test
    public void freshInstallAsksForThePermissionsOnceAndOpensLogin() {
        SplashActivity splash = launch();
        advance(300);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Every permission is answered as denied, in an array as long as the request, to show that
        // refusing them does not block the way to login.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(101, request.requestedPermissions, denied);
        next(LoginActivity.class);

        SplashActivity again = launch();
        advance(300);
        // The second launch requests nothing, so the permission prompt comes only on the first
        // launch.
        assertNull(shadowOf(again).getLastRequestedPermission());
        next(LoginActivity.class);
    }

    @Test
    public void missingPlayServicesShowItsDialogAndGoNoFurther() {
        ShadowGoogleApiAvailability.result = ConnectionResult.SERVICE_MISSING;
        SplashActivity splash = launch();
        advance(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // With no permission request and no started screen, the splash has not got past the Play
        // services check.
        assertNull(shadowOf(app()).getNextStartedActivity());

        dialog.dismiss();
        waitFor("the splash to close", splash::isFinishing);
    }
}
