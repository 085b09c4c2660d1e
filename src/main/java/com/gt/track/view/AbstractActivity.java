/*
 * Shared behaviour for screens: dialogs, toasts, the keyboard, permissions, location and Play
 * services checks, map menu helpers, and actions on phone numbers and links. onResume registers
 * the session-expiry observer with the client's event hub and then calls load(), which by default
 * calls reload(); onPause removes the observer. The alert and progress dialog fields are
 * overwritten whenever a new dialog is shown, and onDestroy dismisses both. Permission answers
 * pass through onRequestPermissionsResult to the optional PermissionHandler and then to
 * validatePermissionStatus, which places a call that was waiting for the permission.
 */
package com.gt.track.view;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.gt.track.GTApplication;
import com.gt.track.OnPermissionsResultCallback;
import com.gt.track.PermissionHandler;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.client.event.UnauthorizedObserver;
import com.gt.track.map.GoogleMapHandler;
import com.gt.track.map.IMapHandler;
import com.gt.track.model.AbstractDialogData;
import com.gt.track.model.GTStatus;
import com.gt.track.model.MapTypeDialogData;
import com.gt.track.model.User;
import com.gt.track.utils.Constants;
import com.gt.track.utils.EmailUtils;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Utilities;
import com.gt.track.view.login.LoginActivity;
import com.gt.track.view.mvp.IMvpView;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.exception.NetworkNotAvailableException;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.utils.StringUtils;

import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of every screen. The IMvpView methods may be called from any thread: each one posts its UI
 * work to the UI thread and does nothing once isUIUpdateAble() is false.
 */
public abstract class AbstractActivity extends AppCompatActivity implements IMvpView,
        OnPermissionsResultCallback, OnMobileNumberClickListener {

    /**
     * Set by setToolbar and stays null on screens that never call it.
     */
    protected Toolbar toolbar;
    /**
     * The alert dialog on screen. hideAlertDialog() dismisses it.
     */
    public Dialog dialog;
    /**
     * Replaced by showProgressDialog and set back to null by hideProgressDialog.
     */
    private Dialog progressDialog;
    /**
     * Created lazily by getPermissionHandler. While it is null, onRequestPermissionsResult skips
     * it.
     */
    private PermissionHandler permissionHandler;
    /**
     * Only stored and returned here; subclasses decide when to set it.
     */
    private boolean hasPermissionAsked;
    /**
     * Number tapped while the call permission was still missing; it is called once the permission
     * is granted.
     */
    private String pendingCallMobileNumber;

    /**
     * Registered only while the screen is in the foreground. UnauthorizedCallback has already
     * cleared the session when this is notified.
     */
    private final Observer unauthorizedObserver = new UnauthorizedObserver() {
        @Override
        public void update(Observable o, Object arg) {
            // A screen that is finishing or destroyed ignores the event, so it opens no login
            // screen.
            if (isUIUpdateAble()) {
                // Posted to the UI thread because both steps touch views or start an activity, and
                // nothing here fixes which thread notifies the hub.
                runOnUiThread(() -> {
                    hideProgressDialog();
                    openActivityOnTokenExpire();
                });
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // With no client, the observer is not registered, and this screen does not react to
        // session expiry until a later resume finds a client.
        IClient client = GTApplication.getClient();
        if (client != null) {
            client.getEventHub().addObserver(unauthorizedObserver);
        }
        // Runs on every return to the screen, so load() must tolerate repeated calls.
        load();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the observer here pairs with adding it in onResume, so a background screen
        // never reacts to expiry. java.util.Observable does not add the same observer twice, so
        // repeated resumes keep one registration.
        IClient client = GTApplication.getClient();
        if (client != null) {
            client.getEventHub().deleteObserver(unauthorizedObserver);
        }
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed so neither stays attached to the window of the destroyed
        // screen.
        super.onDestroy();
        AlertHelper.dismissDialog(progressDialog);
        AlertHelper.dismissDialog(dialog);
    }

    /**
     * By default loading is just reloading; subclasses override either method.
     */
    protected void load() {
        reload();
    }

    /**
     * Empty by default; screens that refresh their data override it.
     */
    public void reload() {

    }

    /**
     * Checked before UI work is posted, so calls that arrive after finish() or destruction change
     * nothing on screen.
     */
    public boolean isUIUpdateAble() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //---------------------------------------------------------------------------------------------
    // region : Toolbar and fragments
    //---------------------------------------------------------------------------------------------
    protected void setToolbar(Toolbar toolbar) {
        // Kept in a field so subclasses can still reach the toolbar after it becomes the action
        // bar.
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
    }

    protected void enableHomeAsUp(boolean enable) {
        // With no action bar the call changes nothing.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enable);
            actionBar.setHomeButtonEnabled(enable);
        }
    }

    protected void setFragment(Fragment fragment) {
        // Adds no back stack entry and no tag, so the fragment simply replaces what is shown.
        setFragment(fragment, false, null);
    }

    /**
     * Replaces the content of R.id.container. State loss is allowed because this can run from an
     * async callback after the state was saved.
     */
    protected void setFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, tag);
        // The tag is also used as the back stack entry's name.
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }
    //---------------------------------------------------------------------------------------------
    // endregion : Toolbar and fragments
    //---------------------------------------------------------------------------------------------

    //---------------------------------------------------------------------------------------------
    // region : IMvpView related functions
    //---------------------------------------------------------------------------------------------
    @Override
    public void showToast(int messageId) {
        // The string resource is resolved on the calling thread; only the toast itself is posted
        // to the UI thread.
        showToast(getString(messageId));
    }

    @Override
    public void showToast(String message) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> AlertHelper.showToast(this, message));
        }
    }

    @Override
    public void showErrorMessage(int msgId) {
        showErrorMessage(getString(msgId));
    }

    @Override
    public void showErrorMessage(Exception e) {
        // An exception goes through the error dialog path, which gives a missing network its own
        // dialog.
        showErrorDialog(e);
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        if (isUIUpdateAble()) {
            // The field is overwritten with the new dialog without dismissing an earlier one, so
            // hideAlertDialog and onDestroy reach only the latest dialog.
            runOnUiThread(() -> dialog = AlertHelper.showErrorDialog(this, getString(R.string.alert_title_error),
                    errorMessage, (dialog, which) -> AlertHelper.dismissDialog(dialog)));
        }
    }

    @Override
    public void onError(int message) {
        // Both onError forms simply call showErrorMessage.
        showErrorMessage(message);
    }

    @Override
    public void onError(String message) {
        showErrorMessage(message);
    }

    @Override
    public void showErrorDialog(Exception exception) {
        // With no dismiss listener, closing the dialog triggers nothing further.
        showErrorDialog(exception, null);
    }

    @Override
    public void showErrorDialog(Exception exception, DialogInterface.OnDismissListener onDismissListener) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> displayErrorDialog(exception, onDismissListener));
        }
    }

    /**
     * Shows the error at once, so it must run on the UI thread. A missing network gets its own
     * dialog; every other exception shows the message Utilities.getExceptionMessage gives.
     */
    protected void displayErrorDialog(Exception exception, DialogInterface.OnDismissListener onDismissListener) {
        // Checked first, so a missing network gets its own title and text instead of the
        // exception's message.
        if (exception instanceof NetworkNotAvailableException) {
            dialog = AlertHelper.showNetworkErrorDialog(this, getString(R.string.alert_title_network_error),
                    getString(R.string.error_network_connection), (dialog, which) -> AlertHelper.dismissDialog(dialog));
        } else {
            dialog = AlertHelper.showErrorDialog(this, getString(R.string.alert_title_error),
                    Utilities.getExceptionMessage(this, exception), (dialog, which) -> AlertHelper.dismissDialog(dialog));
        }
        // Set once the dialog exists. An OnDismissListener fires however the dialog closes,
        // whether by its button or by back.
        if (dialog != null && onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    @Override
    public void showMessage(int resId) {
        // Every showMessage form ends in the String-and-listener version.
        showMessage(getString(resId), null);
    }

    @Override
    public void showMessage(int resId, DialogInterface.OnDismissListener listener) {
        showMessage(getString(resId), listener);
    }

    @Override
    public void showMessage(String message) {
        showMessage(message, null);
    }

    @Override
    public void showMessage(String message, DialogInterface.OnDismissListener listener) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // An info dialog with no title whose button only dismisses it; the optional
                // listener then runs on dismissal.
                dialog = AlertHelper.showInfoDialog(this, null, message, (dialog, which) -> AlertHelper.dismissDialog(dialog));
                if (dialog != null && listener != null) {
                    dialog.setOnDismissListener(listener);
                }
            });
        }
    }

    @Override
    public void showProgressDialog(int resId, TaskCancelListener cancelListener) {
        showProgressDialog(getString(resId), cancelListener);
    }

    /**
     * Only one progress dialog is kept; a new one replaces the one on screen. It can be cancelled
     * with back only when a cancel listener is given.
     */
    @Override
    public void showProgressDialog(String message, TaskCancelListener cancelListener) {
        if (isUIUpdateAble()) {
            // Wraps the task's cancel hook, so cancelling the dialog reaches
            // cancelListener.onCancel(). A null hook becomes a null OnCancelListener.
            final DialogInterface.OnCancelListener onCancelListener = cancelListener != null
                    ? dialogInterface -> cancelListener.onCancel() : null;
            runOnUiThread(() -> {
                // The old dialog is dismissed first, so two quick calls leave one progress dialog
                // on screen, not two stacked ones.
                AlertHelper.dismissDialog(progressDialog);
                progressDialog = AlertHelper.showProgressDialog(this, message, onCancelListener);
            });
        }
    }

    @Override
    public void hideProgressDialog() {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // Set to null so a later hide or onDestroy does not act on a dialog that is
                // already closed.
                AlertHelper.dismissDialog(progressDialog);
                progressDialog = null;
            });
        }
    }

    @Override
    public void hideKeyboard() {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // Falls back to the decor view when nothing has focus, so there is still a window
                // token to hide the keyboard from.
                View view = getCurrentFocus();
                if (view == null) {
                    view = getWindow().getDecorView();
                }
                // If the service is unavailable, the keyboard is left as it is.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            });
        }
    }

    @Override
    public boolean isNetworkConnected() {
        return Utilities.isNetworkConnected();
    }

    /**
     * Sends the user to a fresh login screen, which shows why the session ended.
     */
    @Override
    public void openActivityOnTokenExpire() {
        runOnUiThread(() -> {
            Intent intent = new Intent(this, LoginActivity.class);
            // The status is stored under the simple name of GTStatus, so the receiving screen must
            // read it under that same key.
            intent.putExtra(GTStatus.class.getSimpleName(), new GTStatus(getString(R.string.error_unauthorized)));
            // NEW_TASK together with CLEAR_TASK removes every activity of the task, so back cannot
            // return to a screen of the expired session.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    @Override
    public void showLocationOnNativeMap(double latitude, double longitude, String label) {
        if (isUIUpdateAble()) {
            // openLocationOnMap starts an activity and may show a toast, so it is posted to the UI
            // thread.
            runOnUiThread(() -> openLocationOnMap(latitude, longitude, label));
        }
    }

    @Override
    public void hideAlertDialog() {
        if (isUIUpdateAble()) {
            // Only the dialog last stored in the field is dismissed, and the field itself is not
            // cleared.
            runOnUiThread(() -> AlertHelper.dismissDialog(dialog));
        }
    }

    /**
     * Failures forwarded by AbstractFragment end here.
     */
    public void onFailure(Exception e) {
        // Goes through showErrorDialog, so failures from fragments get the same lifecycle guard
        // and the same network special case.
        showErrorDialog(e);
    }
    //---------------------------------------------------------------------------------------------
    // endregion : IMvpView related functions
    //---------------------------------------------------------------------------------------------

    //---------------------------------------------------------------------------------------------
    // region : Permissions
    //---------------------------------------------------------------------------------------------
    protected PermissionHandler getPermissionHandler() {
        // Built on first use. Until a screen calls this, onRequestPermissionsResult has no handler
        // to forward to.
        if (permissionHandler == null) {
            permissionHandler = new PermissionHandler(this, this);
        }
        return permissionHandler;
    }

    protected boolean hasPermissionAsked() {
        return hasPermissionAsked;
    }

    protected void setHasPermissionAsked(boolean hasPermissionAsked) {
        this.hasPermissionAsked = hasPermissionAsked;
    }

    /**
     * Each check asks for the missing permission, so a false result means a request is pending and
     * its answer arrives in onRequestPermissionsResult under the code used here.
     */
    protected boolean hasLocationPermission() {
        // If the permission is already granted, the method returns true and makes no request.
        if (Utilities.hasLocationPermission(this)) {
            return true;
        }
        // Coarse and fine location are requested together under the location request code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, Constants.LOCATION_PERMISSION_REQUEST_CODE);
        return false;
    }

    protected boolean hasCameraPermission() {
        if (Utilities.hasCameraPermission(this)) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.CAMERA_PERMISSION_REQUEST_CODE);
        return false;
    }

    protected boolean hasStoragePermission() {
        if (Utilities.hasStoragePermission(this)) {
            return true;
        }
        // Read and write storage are requested together under the storage request code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.STORAGE_PERMISSION_REQUEST_CODE);
        return false;
    }

    /**
     * Results for request code 101 go to the permission handler; the shared codes are handled by
     * validatePermissionStatus. Screens that override this call validatePermissionStatus
     * themselves.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHandler != null) {
            permissionHandler.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
        // Runs for every request code after the handler, so a call that was waiting for the
        // permission is placed whatever the handler did with the result.
        validatePermissionStatus(requestCode, grantResults);
    }

    protected void validatePermissionStatus(int requestCode, int[] grantResults) {
        // A call permission asked for by a tapped mobile number
        if (requestCode == Constants.CALL_PERMISSION_REQUEST_CODE) {
            // The pending number is taken and cleared before the grant check. A denied request
            // therefore drops it, and no later answer can call it again.
            String mobileNumber = pendingCallMobileNumber;
            pendingCallMobileNumber = null;
            // An empty grantResults array, which Android sends when the request is interrupted,
            // counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && !StringUtils.isNullOrEmpty(mobileNumber)) {
                callMobileNumber(mobileNumber);
            }
        }
    }

    public void showPermissionRationaleDialog(String message) {
        // The positive button closes the dialog and opens the app's system settings page; the
        // negative button only closes it. Unlike the view methods above, this runs directly and
        // has no guard, so it must be called on the UI thread of a live screen.
        dialog = AlertHelper.showCustomDialog(this,
                Enums.AlertType.INFO,
                null,
                message,
                getString(R.string.open_settings),
                (dialogInterface, i) -> {
                    AlertHelper.dismissDialog(dialogInterface);
                    Utilities.openApplicationSettings(this);
                },
                getString(R.string.cancel),
                (dialogInterface, i) -> AlertHelper.dismissDialog(dialogInterface));
    }

    /**
     * Empty hooks for permission results; screens override only the ones they need.
     */
    @Override
    public void onAllPermissionsGranted() {

    }

    @Override
    public void onNeverAskAgain() {

    }

    @Override
    public void onPartialPermissionsGranted(List<Integer> permissionList) {

    }

    @Override
    public void onPermissionDenied() {

    }
    //---------------------------------------------------------------------------------------------
    // endregion : Permissions
    //---------------------------------------------------------------------------------------------

    //---------------------------------------------------------------------------------------------
    // region : Play services and location
    //---------------------------------------------------------------------------------------------
    /**
     * When Play services are missing or out of date, their error dialog is shown and the listener
     * gets its dismissal. A fix made from that dialog comes back as request code 104.
     */
    protected boolean isGooglePlayServiceAvailable(DialogInterface.OnDismissListener onDismissListener) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Any result other than SUCCESS shows a dialog and makes the method return false.
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        Dialog errorDialog = null;
        // Only user-resolvable errors get Google's own dialog. getErrorDialog can still return
        // null, and that case also falls through to the generic error dialog below.
        if (googleApiAvailability.isUserResolvableError(resultCode)) {
            errorDialog = googleApiAvailability.getErrorDialog(this, resultCode, Constants.PLAY_SERVICE_AVAILABILITY_REQUEST_CODE);
        }
        if (errorDialog != null) {
            dialog = errorDialog;
            dialog.setOnDismissListener(onDismissListener);
            // getErrorDialog returns a dialog that is not yet visible, so it is shown here.
            dialog.show();
        } else {
            dialog = AlertHelper.showErrorDialog(this, getString(R.string.alert_title_error),
                    getString(R.string.error_technical_issues), (dialog, which) -> AlertHelper.dismissDialog(dialog));
            if (dialog != null) {
                dialog.setOnDismissListener(onDismissListener);
            }
        }
        // Both failure branches return false, so a caller continues from the dismiss listener or
        // from the activity result under the Play services request code.
        return false;
    }

    protected void checkLocationEnabled() {
        // With no callback, a resolvable failure opens the system dialog instead of being
        // reported.
        checkLocationEnabled(null);
    }

    /**
     * With a callback the caller hears whether the location settings are satisfied. Without one, a
     * failure opens the system dialog to turn location on, answered as request code 100.
     */
    protected void checkLocationEnabled(final AsyncCallback callback) {
        // The check uses the location request held by GoogleApiHandler. setAlwaysShow marks
        // location as needed to continue, which changes the wording of the system dialog.
        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(GoogleApiHandler.getInstance(this).getLocationRequest())
                .setAlwaysShow(true)
                .build();
        LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, response -> {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                })
                .addOnFailureListener(this, e -> {
                    // A callback, when given, receives every failure. Without one, only a
                    // ResolvableApiException opens a dialog, and any other failure is dropped.
                    if (callback != null) {
                        callback.onFailure(e);
                    } else if (e instanceof ResolvableApiException) {
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(this, Constants.LOCATION_SETTINGS_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException ex) {
                            // Only logged, so the user sees no dialog.
                            Log.e(LoggerConfig.logTag(), "Could not open the location settings dialog", ex);
                        }
                    }
                });
    }

    protected void initGoogleApiHandler() {
        // Results are posted to the UI thread and dropped when the screen is finishing or
        // destroyed, so the two hooks below run on the UI thread.
        GoogleApiHandler.getInstance(this).init(new AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                if (isUIUpdateAble()) {
                    runOnUiThread(() -> onLocationAvailable());
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (isUIUpdateAble()) {
                    runOnUiThread(() -> onLocationFailure());
                }
            }
        });
    }

    /**
     * Empty hooks that initGoogleApiHandler calls on success and on failure.
     */
    public void onLocationAvailable() {

    }

    public void onLocationFailure() {

    }

    /**
     * Starts turn-by-turn navigation in Google Maps; without it the location opens in any map app.
     */
    public void launchGoogleMapNavigation(double latitude, double longitude, String label) {
        // The google.navigation scheme, together with setPackage, limits the intent to Google
        // Maps. If that app is missing, startActivity throws and the plain map view is tried
        // instead.
        Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));
        navigationIntent.setPackage("com.google.android.apps.maps");
        try {
            startActivity(navigationIntent);
        } catch (ActivityNotFoundException e) {
            openLocationOnMap(latitude, longitude, label);
        }
    }

    private void openLocationOnMap(double latitude, double longitude, String label) {
        // The label is URL-encoded so characters such as spaces and commas survive inside the URL.
        // A null or empty label gives an empty address.
        String address = StringUtils.isNullOrEmpty(label) ? "" : Uri.encode(label);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utilities.getLocateUrl(this, latitude, longitude, address)));
        try {
            startActivity(mapIntent);
        } catch (ActivityNotFoundException e) {
            // If no app can show the location, only a toast appears.
            AlertHelper.showToast(this, getString(R.string.error_no_application_found));
        }
    }
    //---------------------------------------------------------------------------------------------
    // endregion : Play services and location
    //---------------------------------------------------------------------------------------------

    //---------------------------------------------------------------------------------------------
    // region : Map screens
    //---------------------------------------------------------------------------------------------
    /**
     * The layer item of a map screen's menu appears only for the Google map type and only once a
     * map handler exists.
     */
    protected void setMapLayerMenuItemVisibility(Menu menu, IMapHandler mapHandler) {
        // Without a client or a user, the item keeps the visibility it had when the menu was
        // inflated.
        IClient client = GTApplication.getClient();
        if (client != null) {
            User user = ((GTClient) client).getUser();
            if (user != null) {
                Enums.MapType mapType = user.getMapType();
                // findItem returns null when the menu has no such item, so the menu passed in must
                // define R.id.layer.
                MenuItem mapLayerMenuItem = menu.findItem(R.id.layer);
                mapLayerMenuItem.setVisible(mapHandler != null && mapType == Enums.MapType.GOOGLE);
            }
        }
    }

    /**
     * The map screens' map type dialog. Map type selection applies only to the Google handler;
     * for OSM the request is ignored. The current type is preselected.
     */
    protected void showMapTypeSelectionDialog(IMapHandler mapHandler) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                if (mapHandler instanceof GoogleMapHandler) {
                    List<MapTypeDialogData> mapTypes = Utilities.getGoogleMapTypes(this);
                    int selectedMapType = ((GoogleMapHandler) mapHandler).getMapType();
                    for (MapTypeDialogData data : mapTypes) {
                        // Compares the integer map type codes; if none matches the handler's
                        // current type, no entry is selected.
                        if (data.getMapType() == selectedMapType) {
                            data.setSelected(true);
                        }
                    }
                    dialog = AlertHelper.showSingleChoiceDialog(
                            this,
                            getString(R.string.alert_title_map_type),
                            null,
                            null,
                            mapTypes,
                            getString(R.string.ok),
                            getString(R.string.cancel),
                            new OnDialogInteractionListener() {
                                @Override
                                public void onClick(Object object) {
                                    // The dialog is closed first. Only a chosen entry changes the
                                    // map type; any other object leaves the type as it is.
                                    AlertHelper.dismissDialog(dialog);
                                    if (object instanceof AbstractDialogData) {
                                        MapTypeDialogData data = (MapTypeDialogData) object;
                                        ((GoogleMapHandler) mapHandler).setMapType(data.getMapType());
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    AlertHelper.dismissDialog(dialog);
                                }
                            });
                }
            });
        }
    }
    //---------------------------------------------------------------------------------------------
    // endregion : Map screens
    //---------------------------------------------------------------------------------------------

    //---------------------------------------------------------------------------------------------
    // region : Links, calls and sharing
    //---------------------------------------------------------------------------------------------
    @Override
    public void onMobileNumberClicked(String mobile) {
        // A null or empty number opens no options dialog.
        if (isUIUpdateAble() && !StringUtils.isNullOrEmpty(mobile)) {
            dialog = AlertHelper.showMobileNumberOptionsDialog(this, mobile, new OnDialogInteractionListener() {
                @Override
                public void onClick(Object data) {
                    // The options dialog is closed before the chosen action runs.
                    hideAlertDialog();
                    // data is compared by identity with the MobileAction constants; any other
                    // value only closes the dialog.
                    if (data == Enums.MobileAction.COPY) {
                        Utilities.copyToClipboard(getString(R.string.mobile_number), mobile);
                    } else if (data == Enums.MobileAction.CALL) {
                        callMobileNumber(mobile);
                    } else if (data == Enums.MobileAction.MESSAGE) {
                        // AbstractActivity.this is needed because a plain this here refers to the
                        // listener.
                        Utilities.sendMessage(AbstractActivity.this, mobile);
                    } else if (data == Enums.MobileAction.WHATS_APP) {
                        Utilities.sendWhatsApp(AbstractActivity.this, mobile);
                    }
                }

                @Override
                public void onCancel() {
                    hideAlertDialog();
                }
            });
        }
    }

    /**
     * Without the call permission the number is kept and the permission is asked for with request
     * code 103; validatePermissionStatus places the call once it is granted.
     */
    private void callMobileNumber(String mobile) {
        if (Utilities.hasCallPermission(this)) {
            // ACTION_CALL dials at once without the dialer's confirmation step, which is why it
            // needs the call permission checked above.
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
            try {
                startActivity(callIntent);
            } catch (ActivityNotFoundException e) {
                AlertHelper.showToast(this, getString(R.string.error_no_application_found));
            }
        } else {
            // Only the most recently tapped number is kept; a second tap while the request is open
            // replaces it.
            pendingCallMobileNumber = mobile;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, Constants.CALL_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * The title is the share subject, and the clipboard label when the URL is copied.
     */
    public void showURLOptions(String url, String title) {
        if (isUIUpdateAble()) {
            dialog = AlertHelper.showUrlOptionDialog(this, url, new OnDialogInteractionListener() {
                @Override
                public void onClick(Object data) {
                    hideAlertDialog();
                    if (data == Enums.URLAction.COPY) {
                        // With no title, the URL itself becomes the clipboard label.
                        Utilities.copyToClipboard(StringUtils.isNullOrEmpty(title) ? url : title, url);
                    } else if (data == Enums.URLAction.SHARE) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                        // The chooser makes the user pick the sending app every time.
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.send_via)));
                    } else if (data == Enums.URLAction.OPEN_LINK) {
                        Utilities.openUrl(AbstractActivity.this, url);
                    }
                }

                @Override
                public void onCancel() {
                    hideAlertDialog();
                }
            });
        }
    }

    /**
     * Shows the text as a link in the link colour; a tap runs the given span.
     */
    public void setLinkSpannableString(TextView textView, String text, ClickableSpan clickableSpan) {
        if (!StringUtils.isNullOrEmpty(text)) {
            SpannableString spannableString = new SpannableString(text);
            // Both spans cover the whole text, from 0 to its length, so a tap anywhere on it
            // triggers the click span.
            spannableString.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.link_color)),
                    0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            // Without a movement method the span never receives the tap.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Null or empty text shows the dash placeholder with no link.
            textView.setText(R.string.dash);
        }
    }

    public void launchPlayStore() {
        try {
            // The market scheme opens this app's page in the store app, using the package name.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No store app, so the store page opens in the browser.
            Utilities.openUrl(this, "https://play.google.com/store/apps/details?id=" + getPackageName());
        }
    }

    /**
     * Zips the crash log and offers it by e-mail. The crash flag is cleared once the zip exists, so
     * the same crash is offered only once.
     */
    protected void sendCrashLogs() {
        // Without a client nothing is zipped and the crash flag stays set.
        IClient client = GTApplication.getClient();
        if (client != null) {
            ((GTClient) client).reportCrashLogs(new AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    // Cleared before the lifecycle check, so even if the screen closed in the
                    // meantime the offer ends, though no e-mail opens.
                    GTApplication.getLogger().setCrashFlag(getApplicationContext(), false);
                    // A response that is not a Uri gives no e-mail.
                    if (isUIUpdateAble() && response instanceof Uri) {
                        runOnUiThread(() -> EmailUtils.emailCrashLogs(AbstractActivity.this,
                                getString(R.string.app_name),
                                new String[]{getString(R.string.crash_report_email)},
                                (Uri) response,
                                Locale.getDefault()));
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    // The crash flag stays set on failure, so the log can be offered again.
                    Log.e(LoggerConfig.logTag(), "Could not create the crash log zip", exception);
                }
            });
        }
    }
    //---------------------------------------------------------------------------------------------
    // endregion : Links, calls and sharing
    //---------------------------------------------------------------------------------------------

    /**
     * Keeps the button above the soft keyboard: while the keyboard covers it, the whole layout is
     * moved up by the covered amount.
     */
    protected void addTreeObserver(final ConstraintLayout constraintLayout, final AppCompatButton button) {
        // Runs on every layout pass of the tree, which includes each time the keyboard is shown or
        // hidden.
        constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visibleFrame = new Rect();
            constraintLayout.getWindowVisibleDisplayFrame(visibleFrame);
            int[] buttonLocation = new int[2];
            button.getLocationOnScreen(buttonLocation);
            // The current shift is taken out so the position is measured from the unshifted layout.
            float buttonBottom = buttonLocation[1] + button.getHeight() - constraintLayout.getTranslationY();
            // Example: an unshifted button bottom at 1800 px and a visible frame ending at 1200 px
            // give 600, so the layout moves up 600 px. Once the keyboard hides, the value turns
            // negative.
            float coveredHeight = buttonBottom - visibleFrame.bottom;
            // A negative translation moves the layout up. A button that is fully visible gets 0,
            // which undoes any earlier shift.
            constraintLayout.setTranslationY(coveredHeight > 0 ? -coveredHeight : 0);
        });
    }
}
