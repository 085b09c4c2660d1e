/*
 * Runs the drawer-based home screen. onCreate sets up the toolbar, the drawer toggle and the
 * navigation menu, and fills the drawer header and footer. It then creates a GTMainPresenterImpl
 * and asks it to update the user experience, which later calls loadFragment to show the vehicle
 * list. A drawer tap is stored in menuItemId and passed to the presenter only once the drawer has
 * finished closing. The presenter moves between screens through the IGTMainMvpView launch methods,
 * which all go through launchActivity. enableMenu decides which drawer items are usable from the
 * client's showMenu flag, the user's role flags and whether tracking is possible.
 */
package com.gt.track.view.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.model.User;
import com.gt.track.model.Vehicle;
import com.gt.track.model.VehicleLoadMetadata;
import com.gt.track.utils.Typefaces;
import com.gt.track.utils.Utilities;
import com.gt.track.view.AbstractActivity;
import com.gt.track.view.AlertHelper;
import com.gt.track.view.alerts.AlertsActivity;
import com.gt.track.view.dsr.DailySummaryReportActivity;
import com.gt.track.view.load.VehicleLoadMetadataActivity;
import com.gt.track.view.login.LoginActivity;
import com.gt.track.view.notes.NotesActivity;
import com.gt.track.view.tag_mgmt.CreateTagActivity;
import com.gt.track.view.temperaturereport.TemperatureReportActivity;
import com.gt.track.view.trackit.TrackItActivity;
import com.gt.track.view.trip_mgmt.TripManagementActivity;
import com.gt.track.view.triphistory.TripHistoryActivity;
import com.gt.track.view.vehiclelist.VehicleListFragment;
import com.gt.track.view.worksheet.WorksheetActivity;

import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;

public class GTMainActivity extends AbstractActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        DrawerLayout.DrawerListener,
        IGTMainMvpView {
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Id of a drawer item that was tapped but not yet handled; onDrawerClosed treats any value
     * above 0 as pending and resets it to 0 after passing it on.
     */
    private int menuItemId = 0;
    private IGTMainPresenter<GTMainActivity> gtMainPresenter;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread
     * building the activity (the main thread) and is used to defer drawer work out of the
     * selection callback.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gtmain);
        /*
            Toolbar and its back button setup
         */
        toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);
        enableHomeAsUp(false);
        /*
            Drawer setup
         */
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this
                , drawerLayout
                , toolbar
                , R.string.navigation_drawer_open
                , R.string.navigation_drawer_close);
        // Both listeners are registered: the toggle animates the toolbar drawer icon, and this
        // activity receives onDrawerClosed to dispatch the pending menu item.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerLayout.addDrawerListener(this);
        // Aligns the toggle's indicator with the drawer's current open or closed state after the
        // listeners are added.
        drawerToggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        setHeaderView();
        setFooterView();
        // The first call enables the tracking-related items; enableMenu can be called again later
        // with false to disable them.
        enableMenu(true);
        /*
            Loading fragment
         */
        gtMainPresenter = new GTMainPresenterImpl<>(this);
        gtMainPresenter.onAttach(this);
        gtMainPresenter.updateUserExperience();
    }

    @Override
    public void reload() {
        super.reload();
        Log.d(LoggerConfig.logTag(), "Inside reload()");
        // When the logger reports that the app crashed on its previous run, the saved crash logs
        // are sent each time reload runs.
        if (GTApplication.getLogger().appDidCrashedLastTime(this)) {
            sendCrashLogs();
        }
    }

    private void setHeaderView() {
        // Uses the first header of the navigation view, so the layout must declare one for the
        // lookups below to find their text views.
        View headerView = navigationView.getHeaderView(0);
        TextView userTitleTextView = headerView.findViewById(R.id.drawer_header_title_text_view);
        TextView usernameTextView = headerView.findViewById(R.id.drawer_header_subtitle_text_view);
        /*
            Setting the typefaces
         */
        userTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.LIGHT_ITALIC));
        usernameTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        GTClient client = (GTClient) GTApplication.getClient();
        // With no client the header texts keep their layout defaults; with a client but no user
        // the username line shows the unknown string.
        if (client != null) {
            User user = client.getUser();
            String username = getString(R.string.unknown);
            if (user != null) {
                username = user.getUsername();
            }
            userTitleTextView.setText(getString(R.string.logged_in_as));
            usernameTextView.setText(username);
        }
    }

    private void setFooterView() {
        /*
            Showing version
         */
        TextView appVersionTextView = findViewById(R.id.app_version_text_view);
        appVersionTextView.setText(Utilities.getBuildTypeAppVersion());
        appVersionTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        /*
            Copyright info
         */
        TextView copyrightTextView = findViewById(R.id.copyright_text_view);
        copyrightTextView.setText(R.string.copyright);
        copyrightTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        /*
            Privacy policy
         */
        TextView policyTextView = findViewById(R.id.privacy_policy_text_view);
        String privacyPolicyText = getString(R.string.privacy_policy);
        SpannableString privacyPolicySpannableString = new SpannableString(privacyPolicyText);
        // Underlines the whole string: for a 14-character text the span covers indices 0 to 13,
        // and flags 0 adds no extra span behaviour.
        privacyPolicySpannableString.setSpan(new UnderlineSpan()
                , 0
                , privacyPolicyText.length()
                , 0);
        policyTextView.setText(privacyPolicySpannableString);
        // Tapping the underlined text opens the privacy policy URL resource through
        // Utilities.openUrl.
        policyTextView.setOnClickListener(v -> Utilities.openUrl(GTMainActivity.this
                , getString(R.string.privacy_policy_url)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching after destruction stops the presenter's pending callbacks from touching this
        // activity.
        gtMainPresenter.onDetach();
    }

    /*
        Method to launch activities as per the passed in params
     */
    private void launchActivity(Class clazz, Bundle bundle) {
        // A null class is ignored without starting anything, and a null bundle starts the activity
        // with no extras.
        if (clazz != null) {
            Intent intent = new Intent(this, clazz);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
    }

    @Override
    public void loadFragment() {
        // May be called from an async callback, so the fragment change is posted to the UI thread,
        // and only while isUIUpdateAble reports true.
        if (isUIUpdateAble()) {
            runOnUiThread(() ->
                    setFragment(VehicleListFragment.newInstance(), false, null)
            );
        }
    }

    @Override
    public void loadLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes the main screen from the back stack, so pressing back on the login
        // screen does not return here.
        finish();
    }

    @Override
    public void launchVehicleLoadMetadataActivity(VehicleLoadMetadata vehicleLoadMetadata) {
        /*
            Starting the VehicleLoadMetadataActivity
        */
        Bundle args = new Bundle();
        // The key is the simple class name, so the receiving activity must read the extra with the
        // same key.
        args.putParcelable(VehicleLoadMetadata.class.getSimpleName(), vehicleLoadMetadata);
        launchActivity(VehicleLoadMetadataActivity.class, args);
    }

    @Override
    public void launchCreateTagActivity(Vehicle vehicle) {
        /*
            Starting the CreateTagActivity
        */
        Bundle args = new Bundle();
        args.putParcelable(Vehicle.class.getSimpleName(), vehicle);
        launchActivity(CreateTagActivity.class, args);
    }

    @Override
    public void launchTrackItActivity(boolean trackSingleVehicle, Vehicle vehicle) {
        /*
            Starting the TrackItActivity
         */
        Bundle args = new Bundle();
        // The flag is stored under "live_track" next to the vehicle, which may be null when the
        // launch comes from the drawer menu.
        args.putBoolean("live_track", trackSingleVehicle);
        args.putParcelable(Vehicle.class.getSimpleName(), vehicle);
        launchActivity(TrackItActivity.class, args);
    }

    @Override
    public void launchTripHistoryActivity(Vehicle vehicle) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Vehicle.class.getSimpleName(), vehicle);
        launchActivity(TripHistoryActivity.class, bundle);
    }

    @Override
    public void launchDailySummaryActivity(Vehicle vehicle) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Vehicle.class.getSimpleName(), vehicle);
        launchActivity(DailySummaryReportActivity.class, bundle);
    }

    @Override
    public void launchTemperatureReportActivity(Vehicle vehicle) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Vehicle.class.getSimpleName(), vehicle);
        launchActivity(TemperatureReportActivity.class, bundle);
    }

    @Override
    public void launchWorksheetsActivity() {
        launchActivity(WorksheetActivity.class, null);
    }

    @Override
    public void launchTripManagementActivity() {
        launchActivity(TripManagementActivity.class, null);
    }

    @Override
    public void launchNotesActivity() {
        launchActivity(NotesActivity.class, null);
    }

    @Override
    public void launchAlertsActivity() {
        launchActivity(AlertsActivity.class, null);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Selection is deferred through the handler: the id is stored first and then the drawer is
        // closed, so onDrawerClosed finds it and dispatches it. Returning true marks the item as
        // selected.
        Runnable action = () -> {
            menuItemId = item.getItemId();
            drawerLayout.closeDrawer(GravityCompat.START);
        };
        handler.post(action);
        return true;
    }

    /**
     * Menu state comes from three inputs. When showMenu is false, every item is disabled except
     * track_it, which follows trackable. When it is true, worksheet and trip management follow
     * isFmAdmin and notes is enabled. Tracking items follow trackable, and temperature report and
     * alerts also need a non-lite user. Example: showMenu true, trackable true and a GT lite user
     * enables track_it, trip_history and daily summary, disables temperature report and alerts,
     * and enables notes.
     */
    public void enableMenu(boolean trackable) {
        if (navigationView != null) {
            Menu menu = navigationView.getMenu();
            if (menu != null) {
                GTClient client = (GTClient) GTApplication.getClient();
                if (client.showMenu()) {
                    if (client.getUser() != null && client.getUser().isFmAdmin()) {
                        menu.findItem(R.id.worksheet).setEnabled(true);
                        menu.findItem(R.id.trip_management).setEnabled(true);
                    } else {
                        menu.findItem(R.id.worksheet).setEnabled(false);
                        menu.findItem(R.id.trip_management).setEnabled(false);
                    }
                    /*
                        Enabling the notes and alerts menu item
                    */
                    menu.findItem(R.id.notes).setEnabled(true);
                    // Alerts is enabled here but may be disabled again below; the later branches
                    // take precedence, so the order of these calls matters.
                    menu.findItem(R.id.alerts).setEnabled(true);
                    if (trackable) {
                        if (!menu.findItem(R.id.track_it).isEnabled()) {
                            menu.findItem(R.id.track_it).setEnabled(true);
                        }
                        if (!menu.findItem(R.id.trip_history).isEnabled()) {
                            menu.findItem(R.id.trip_history).setEnabled(true);
                        }
                        if (!menu.findItem(R.id.daily_summary_report).isEnabled()) {
                            menu.findItem(R.id.daily_summary_report).setEnabled(true);
                        }
                        // A missing user is treated the same as a GT lite user, so both limited
                        // items are disabled.
                        if (client.getUser() == null || client.getUser().isGtLite()) {
                            /*
                                Disabling the temperature report menu item
                             */
                            menu.findItem(R.id.temperature_report).setEnabled(false);
                            /*
                                Disabling for GT lite
                            */
                            menu.findItem(R.id.alerts).setEnabled(false);
                        } else {
                            if (!menu.findItem(R.id.temperature_report).isEnabled()) {
                                menu.findItem(R.id.temperature_report).setEnabled(true);
                            }
                            /*
                               User can enable everything
                            */
                            if (!menu.findItem(R.id.alerts).isEnabled()) {
                                menu.findItem(R.id.alerts).setEnabled(true);
                            }
                        }
                    } else {
                        /*
                            Disabling track it related menu items
                         */
                        menu.findItem(R.id.track_it).setEnabled(false);
                        menu.findItem(R.id.trip_history).setEnabled(false);
                        menu.findItem(R.id.daily_summary_report).setEnabled(false);
                        menu.findItem(R.id.temperature_report).setEnabled(false);
                        menu.findItem(R.id.alerts).setEnabled(false);
                    }
                } else {
                    /*
                        Disabling them all
                     */
                    menu.findItem(R.id.track_it).setEnabled(false);
                    // Together with the line above, track_it ends up enabled exactly when
                    // trackable is true, even though showMenu is false.
                    if (trackable) {
                        menu.findItem(R.id.track_it).setEnabled(true);
                    }
                    menu.findItem(R.id.trip_history).setEnabled(false);
                    menu.findItem(R.id.daily_summary_report).setEnabled(false);
                    menu.findItem(R.id.temperature_report).setEnabled(false);
                    menu.findItem(R.id.worksheet).setEnabled(false);
                    menu.findItem(R.id.trip_management).setEnabled(false);
                    /*
                        Disabling the notes and alerts menu item
                    */
                    menu.findItem(R.id.notes).setEnabled(false);
                    menu.findItem(R.id.alerts).setEnabled(false);
                }
            }
        }
    }

    @Override
    public void showLogoutConfirmationDialog() {
        // The result is kept in the inherited dialog field so hideAlertDialog can dismiss it.
        // Confirming hides the dialog and then starts the presenter's logout; cancelling only
        // hides it.
        dialog = AlertHelper.showAlertDialog(this
                , getString(R.string.alert_title_confirm_logout)
                , getString(R.string.alert_message_logout)
                , getString(R.string.logout)
                , (DialogInterface.OnClickListener) (dialog, which) -> {
                    hideAlertDialog();
                    gtMainPresenter.logout();
                }
                , getString(R.string.cancel)
                , (DialogInterface.OnClickListener) (dialog, which) -> hideAlertDialog());
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Dispatching here instead of in onNavigationItemSelected means the next screen starts
        // only after the drawer has closed; the reset stops a later close from dispatching the
        // same item again.
        if (menuItemId > 0) {
            /*
                Passing on the menu item id for processing
             */
            gtMainPresenter.onMenuItemClicked(menuItemId);
            menuItemId = 0;
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_default, menu);
        // Adds the items of menu_default to the toolbar before the superclass handles the menu.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item handling is left entirely to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to validatePermissionStatus, and the superclass implementation is
        // not called.
        validatePermissionStatus(requestCode, grantResults);
    }

    @Override
    public void finishActivity() {
        // Can be called from a background callback, so finish is posted to the UI thread, and only
        // while isUIUpdateAble reports true.
        if (isUIUpdateAble()) {
            runOnUiThread(this::finish);
        }
    }
}
