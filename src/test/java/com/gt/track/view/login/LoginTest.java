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

    private LoginActivity login;

    private LoginActivity openLogin() {
        grantAllPermissions();
        launch();
        advance(300);
        return login = next(LoginActivity.class);
    }

    private void submit(String username, String password) {
        ((EditText) login.findViewById(R.id.user_name_edit_text)).setText(username);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    private String errorShown() {
        return texts(dialogWith(R.id.message_text_view).getWindow().getDecorView()).toString();
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnLogin() {
        openLogin();
        submit("user", "wrong");
        assertTrue(errorShown().contains(login.getString(R.string.error_invalid_credentials)));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(((GTClient) GTApplication.getClient()).isLoggedIn());
    }

    @Test
    public void emptyFieldsAreRefusedWithTheFieldsError() {
        openLogin();
        EditText userName = login.findViewById(R.id.user_name_edit_text);
        EditText password = login.findViewById(R.id.password_edit_text);
        submit("  ", "user123");
        assertEquals(login.getString(R.string.error_invalid_username), userName.getError().toString());
        assertNull(password.getError());
        submit("user", "");
        assertEquals(login.getString(R.string.error_invalid_password), password.getError().toString());
        advance(100);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void curfewRefusesTheLoginWithTheServersMessage() {
        openLogin();
        submit("curfew", "curfew123");
        assertTrue(errorShown().contains("Login is not allowed for curfew during curfew hours"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(((GTClient) GTApplication.getClient()).isLoggedIn());
    }
}
