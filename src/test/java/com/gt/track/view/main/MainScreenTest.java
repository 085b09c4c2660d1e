/*
 * Checks the main screen's navigation drawer: its header and version text, the privacy-policy link
 * sent through a chooser, and which menu items each user role may use. enabledItems turns the
 * menu's enabled flags into a string of 1s and 0s in DRAWER_ITEMS order, and each role's case
 * compares that string whole.
 */
package com.gt.track.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.gt.track.AppTestCase;
import com.gt.track.R;

import org.junit.Test;

import java.util.List;

/** The drawer of the main screen. */
public class MainScreenTest extends AppTestCase {

    /**
     * The order here fixes each item's position in the strings of
     * theDrawerItemsFollowTheUsersRole.
     */
    private static final int[] DRAWER_ITEMS = {R.id.track_it, R.id.trip_history,
            R.id.daily_summary_report, R.id.temperature_report, R.id.alerts, R.id.notes,
            R.id.worksheet, R.id.trip_management};

    /** Which drawer items can be used, in DRAWER_ITEMS order: 1 enabled, 0 not. */
    private static String enabledItems(GTMainActivity main) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        StringBuilder out = new StringBuilder();
        for (int id : DRAWER_ITEMS) {
            out.append(menu.findItem(id).isEnabled() ? '1' : '0');
        }
        return out.toString();
    }

    @Test
    public void theDrawerShowsTheUserAndVersionAndOpensThePrivacyPolicy() {
        GTMainActivity main = mainScreen("user", "user123");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        drawFrames(main, 500);
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(List.of("Logged in as", "user"), texts(nav.getHeaderView(0)));
        // The version line sits outside the header view, so the texts are read from the whole
        // parent of the NavigationView.
        List<String> drawer = texts((android.view.View) nav.getParent());
        assertTrue(drawer.toString(), drawer.contains("Version 3.3.5"));

        // The device has its chooser, as every Android device has.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        // A chooser activity registered for ACTION_CHOOSER lets the click resolve; the view intent
        // travels as the chooser's EXTRA_INTENT.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(chooser, choose);
        main.findViewById(R.id.privacy_policy_text_view).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        Intent view = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(main.getString(R.string.privacy_policy_url), view.getDataString());
    }

    @Test
    public void theDrawerItemsFollowTheUsersRole() throws Exception {
        // For example, gtlite's 11100100 enables track_it, trip_history, daily_summary_report and
        // notes, and disables the other four.
        String[][] cases = {
                {"user", "11111100"},
                {"fmadmin", "11111111"},
                {"demo", "10000000"},
                {"gtlite", "11100100"}};
        for (String[] c : cases) {
            // Each of these users' passwords is the name followed by 123.
            GTMainActivity main = mainScreen(c[0], c[0] + "123");
            assertEquals(c[0], c[1], enabledItems(main));
            // A fresh install for the next user.
            endProcess();
            app().deleteDatabase("gtDatabase.db");
        }
    }
}
