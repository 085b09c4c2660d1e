/*
 * Checks the login screen's refusals. Wrong credentials and a curfew rejection come back from the
 * server as a dialog, with no new activity started and the client left logged out. Blank fields
 * are stopped on the screen with field errors before any request is made.
 */
package com.gt.track.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.gt.track.AppTestCase;
import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestCase {

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnLogin() {
        LoginActivity login = openLogin();
        submitLogin(login, "user", "wrong");
        assertTrue(dialogMessage().contains(login.getString(R.string.error_invalid_credentials)));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(((GTClient) GTApplication.getClient()).isLoggedIn());
    }

    @Test
    public void emptyFieldsAreRefusedWithTheFieldsError() {
        LoginActivity login = openLogin();
        EditText userName = login.findViewById(R.id.user_name_edit_text);
        EditText password = login.findViewById(R.id.password_edit_text);
        // A name made only of spaces is refused like an empty one, and the valid password gets no
        // error.
        submitLogin(login, "  ", "user123");
        assertEquals(login.getString(R.string.error_invalid_username), userName.getError().toString());
        assertNull(password.getError());
        submitLogin(login, "user", "");
        assertEquals(login.getString(R.string.error_invalid_password), password.getError().toString());
        // After time has passed there is still no dialog and no started activity, so the field
        // checks stop the login before the server is asked.
        advance(100);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void curfewRefusesTheLoginWithTheServersMessage() {
        LoginActivity login = openLogin();
        submitLogin(login, "curfew", "curfew123");
        // The message shown is the server's own text, not a string resource.
        assertTrue(dialogMessage().contains("Login is not allowed for curfew during curfew hours"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(((GTClient) GTApplication.getClient()).isLoggedIn());
    }
}
