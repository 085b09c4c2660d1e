/*
 * Tests the app's session across process restarts against the stub server's shared data. A stored
 * login is refreshed on the next launch, a rejected refresh logs out, logout from the drawer
 * unregisters the push token, and new Firebase tokens are registered and stored. registeredTokens
 * reads the stub's per-user token list under the data lock, storedPushToken reads the app's tokens
 * table directly, and firebaseGivesToken calls the messaging service's onNewToken. Together they
 * let each test compare server and device state around endProcess and launch.
 */
package com.gt.track.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.gt.track.AppTestCase;
import com.gt.track.GTApplication;
import com.gt.track.GTFirebaseMessagingService;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.database.DBConfig;
import com.gt.track.model.Tokens;
import com.gt.track.view.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The session around the main screen: a later start refreshes the stored login, logout
 * from the drawer and the push token.
 */
public class SessionTest extends AppTestCase {

    /** The device tokens the stub holds for the user. */
    @SuppressWarnings("unchecked")
    private List<String> registeredTokens(String username) {
        // Returns an empty list when the stub has no entry for the user; otherwise it collects the
        // deviceToken field of each entry's map.
        List<String> out = new ArrayList<>();
        synchronized (data()) {
            Object tokens = ((Map<String, Object>) data().get("deviceTokens")).get(username);
            if (tokens != null) {
                for (Object token : (List<Object>) tokens) {
                    out.add((String) ((Map<String, Object>) token).get("deviceToken"));
                }
            }
        }
        return out;
    }

    /** Firebase has no token on this host: the device hands one to the app's service. */
    private static String storedPushToken() {
        // Opens the app's database read-only and takes the last row of the tokens table, or null
        // when the table is empty.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath(DBConfig.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select " + Tokens.DB_DEVICE_PUSH_TOKEN + " from " + DBConfig.TABLE_TOKENS, null)) {
            return cursor.moveToLast() ? cursor.getString(0) : null;
        }
    }

    private static void firebaseGivesToken(String token) {
        // Creates the service through Robolectric and calls onNewToken directly, as a token
        // arrival would.
        Robolectric.buildService(GTFirebaseMessagingService.class).create().get().onNewToken(token);
    }

    private static GTClient client() {
        return (GTClient) GTApplication.getClient();
    }

    private static Menu drawerMenu(GTMainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void aLaterStartRefreshesTheStoredLoginAndOpensTheMainScreen() throws Exception {
        GTMainActivity first = loginAs("fmadmin", "fmadmin123");
        assertTrue(drawerMenu(first).findItem(R.id.worksheet).isEnabled());

        // Ending the process keeps the stored login. Emptying the user's roles on the stub
        // afterwards shows whether the next start asks the server again.
        endProcess();
        synchronized (data()) {
            stubUser("fmadmin").put("roles", new ArrayList<>());
        }
        // Launching without logging in: the stored login takes the app to the main screen after a
        // short run.
        launch();
        advance(300);
        GTMainActivity main = next(GTMainActivity.class);
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("fmadmin", ((TextView) nav.getHeaderView(0)
                .findViewById(R.id.drawer_header_subtitle_text_view)).getText().toString());
        // The roles the server sends now, not the stored ones.
        assertFalse(drawerMenu(main).findItem(R.id.worksheet).isEnabled());
    }

    @Test
    public void aRefreshAnswered4401LogsOutAndOffersLogin() throws Exception {
        // The token is given before login, so it is registered with the session and its removal
        // can be checked when the refresh is rejected.
        firebaseGivesToken("device-token-1");
        loginAs("user", "user123");
        waitFor("the token registered", () -> registeredTokens("user").contains("device-token-1"));
        endProcess();
        synchronized (data()) {
            // loginRejected makes the stub refuse the refresh with this text, which the app must
            // show in its Logged Out dialog.
            stubUser("user").put("loginRejected", "This account is already in use on another device");
        }
        launch();
        advance(300);
        Dialog dialog = dialogWith(R.id.negative_button);
        String shown = texts(dialog.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Logged Out"));
        assertTrue(shown, shown.contains("This account is already in use on another device"));
        // The logout completes after the dialog shows, so the test waits for it before checking
        // that the token was unregistered.
        waitFor("the logout", () -> !client().isLoggedIn());
        assertTrue(registeredTokens("user").isEmpty());

        dialog.findViewById(R.id.positive_button).performClick();
        LoginActivity login = next(LoginActivity.class);
        // Once the positive button has led to login, a further process end still finds the client
        // logged out, so the logout persists beyond memory.
        endProcess();
        assertFalse(client().isLoggedIn());

        // A stored password the server no longer takes (a plain 401) ends the same way, with the
        // login screen telling why.
        synchronized (data()) {
            stubUser("user").remove("loginRejected");
        }
        // With the rejection removed the same user logs in again, which stores a login for the
        // second case.
        submitLogin(login, "user", "user123");
        next(GTMainActivity.class);
        endProcess();
        synchronized (data()) {
            stubUser("user").put("password", "changed");
        }
        launch();
        advance(300);
        login = next(LoginActivity.class);
        // The login screen states the reason with the unauthorized message.
        assertEquals(login.getString(R.string.error_unauthorized), dialogMessage());
        assertFalse(client().isLoggedIn());
    }

    @Test
    public void logoutFromTheDrawerAsksThenUnregistersTheTokenAndShowsLogin() throws Exception {
        firebaseGivesToken("device-token-1");
        GTMainActivity main = loginAs("user", "user123");
        waitFor("the token registered", () -> registeredTokens("user").contains("device-token-1"));

        selectDrawerItem(main, R.id.logout);
        // Logging out needs confirmation, and until the positive button is pressed the client
        // stays logged in.
        Dialog confirm = dialogWith(R.id.negative_button);
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(main.getString(R.string.alert_message_logout)));
        assertTrue(client().isLoggedIn());

        confirm.findViewById(R.id.positive_button).performClick();
        next(LoginActivity.class);
        // The main screen finishes and the server no longer holds the user's token.
        assertTrue(main.isFinishing());
        assertTrue(registeredTokens("user").isEmpty());
        assertFalse(client().isLoggedIn());
        endProcess();
        assertFalse(client().isLoggedIn());
    }

    @Test
    public void aNewTokenIsRegisteredAfterLoginAndWhenFirebaseChangesIt() throws Exception {
        firebaseGivesToken("device-token-1");
        loginAs("user", "user123");
        waitFor("the token registered at login", () -> registeredTokens("user").contains("device-token-1"));

        // A later token from Firebase reaches the stub while the session is live.
        firebaseGivesToken("device-token-2");
        waitFor("the new token registered", () -> registeredTokens("user").contains("device-token-2"));
        // The app stores the token once the server's answer is in, a moment after the server has it.
        waitFor("the new token stored", () -> "device-token-2".equals(storedPushToken()));
        endProcess();
        // After the process ends, the client's tokens are read back from storage and hold the
        // newer token.
        assertEquals("device-token-2", client().getTokens().getDevicePushToken());
    }
}
