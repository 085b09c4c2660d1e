/*
 * Acts as the launch screen: it shows the app version, optionally starts crash reporting, and then
 * decides where the user goes. Once Play Services is confirmed, a delayed step asks for
 * permissions on the first launch only. The permission callbacks end in postPermission, which
 * routes notification extras to the alerts or document upload screen and otherwise calls
 * loadNextActivity. That method clears temporary files and sends a logged-out user to login. For a
 * logged-in user it refreshes the account from the server, then opens the main screen or shows an
 * error dialog. Each screen it opens is started, and then this activity is finished.
 */
package com.gt.track.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.gt.track.BuildConfig;
import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.BaseClient;
import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.LoginAuthInfo;
import com.gt.track.model.User;
import com.gt.track.utils.Constants;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Typefaces;
import com.gt.track.utils.Utilities;
import com.gt.track.view.alerts.AlertsActivity;
import com.gt.track.view.login.LoginActivity;
import com.gt.track.view.main.GTMainActivity;
import com.gt.track.view.upload_document.UploadDocumentActivity;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.exception.NetworkNotAvailableException;
import framework.core.android.utils.FileUtils;
import framework.core.android.utils.StringUtils;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class SplashActivity extends AbstractActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView appVersionTextView = findViewById(R.id.app_version_text_view);
        appVersionTextView.setText(Utilities.getBuildTypeAppVersion());
        appVersionTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

        // Crash reporting is set up only when the build flag enableCrashlytics is true.
        if (BuildConfig.enableCrashlytics) {
            Fabric.with(this, new Crashlytics());
        }
    }

    @Override
    protected void load() {
        super.load();
        // begin runs only when hasPermissionAsked() is false and isGooglePlayServiceAvailable
        // returns true. The lambda passed to that check finishes the activity.
        if (!hasPermissionAsked() && isGooglePlayServiceAvailable(dialog -> finish())) {
            begin();
        }
    }

    private void begin() {
        // The work runs 200 ms later through a Handler built with the no-argument constructor,
        // which uses the calling thread's looper.
        new Handler().postDelayed(() -> {
            setHasPermissionAsked(true);
            GTClient client = (GTClient) GTApplication.getClient();
            // The prompt, with request code PERMISSIONS_REQUEST_CODE, appears only until the client
            // records it; afterwards launches go straight to routing.
            if (!client.hasPermissionsAskedAtLaunch()) {
                getPermissionHandler().checkForPermissions(Utilities.getAllPermissionsMap(), Constants.PERMISSIONS_REQUEST_CODE);
                client.updatePermissionsAskedAtLaunch(true);
            } else {
                postPermission();
            }
        }, 200);
    }

    /**
     * Full, partial and denied permission results all continue the same way, so the routing below
     * does not depend on which permissions were granted.
     */
    @Override
    public void onAllPermissionsGranted() {
        postPermission();
    }

    /**
     * Opens the document upload screen in a new task with the notification's id and info extras,
     * and then finishes the splash.
     */
    private void loadUploadDocumentActivity(String id, String info) {
        Intent intent = new Intent(this, UploadDocumentActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("info", info);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void launchAlertsActivity() {
        Intent intent = new Intent(this, AlertsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPartialPermissionsGranted(List<Integer> permissions) {
        postPermission();
    }

    @Override
    public void onPermissionDenied() {
        postPermission();
    }

    /**
     * Deletes the tmp folder first and then routes by login state. If the application has no
     * client, nothing is started.
     */
    private void loadNextActivity() {
        deleteOldTemporaryFiles();
        IClient client = GTApplication.getClient();
        if(client != null) {
            final GTClient gtClient = (GTClient) client;
            if (!gtClient.isLoggedIn()) {
                loadLoginActivity();
            } else {
                // The refresh reuses the stored username and the password recovered from the saved
                // basic auth token.
                LoginAuthInfo loginAuthInfo = new LoginAuthInfo();
                loginAuthInfo.setUsername(gtClient.getUser().getUsername());
                loginAuthInfo.setPassword(gtClient.getTokens().getPasswordFromBasicAuthToken());
                gtClient.getUserLatestData(loginAuthInfo, new AsyncCallback() {
                    @Override
                    public void onSuccess(final Object data) {
                        loadMainActivity((User) data);
                    }

                    @Override
                    public void onFailure(final Exception e) {
                        // Failure handling runs only when isUIUpdateAble() is true, and its
                        // dialogs are posted to the UI thread.
                        if (isUIUpdateAble()) {
                            runOnUiThread(() -> {
                                if (e instanceof GTException) {
                                    GTException gtException = (GTException) e;
                                    // account is already in use elsewhere
                                    if(gtException.getCode() == Enums.ResponseCode.UNAUTHORIZED.getCode()) {
                                        logoutUser();
                                        AlertHelper.showAlertDialog(SplashActivity.this, getString(R.string.logout_message_title), Utilities.getExceptionMessage(SplashActivity.this, gtException),
                                                getString(R.string.go_to_login), (dialog, which) -> {
                                                    AlertHelper.dismissDialog(dialog);
                                                    loadLoginActivity();
                                                },
                                                getString(R.string.close),
                                                (dialog, which) -> finish());
                                        return;
                                    }
                                } else if(e instanceof NetworkNotAvailableException){
                                    // When the network is missing, Retry reruns loadNextActivity
                                    // from the start, including the temp file cleanup, and Close
                                    // finishes the activity.
                                    AlertHelper.showCustomDialog(SplashActivity.this, Enums.AlertType.NETWORK_ERROR, getString(R.string.alert_title_network_error),
                                            getString(R.string.error_network_connection), getString(R.string.retry), (dialog, which) -> {
                                                AlertHelper.dismissDialog(dialog);
                                                loadNextActivity();
                                            }, getString(R.string.close), (dialog, which) -> {
                                                AlertHelper.dismissDialog(dialog);
                                                finish();
                                            });
                                    return;
                                }
                                    // Any other failure, including a GTException with a different
                                    // code, shows a generic error dialog whose callback finishes
                                    // the activity.
                                    displayErrorDialog(e, dialog -> {
                                          finish();
                                    });
                            });
                        }
                    }
                });
            }
        }
    }

    private void loadLoginActivity() {
        final Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void logoutUser() {
        IClient client = GTApplication.getClient();
        if(client != null) {
            ((BaseClient)client).logout(new AsyncCallback() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }

    private void loadMainActivity(final User user) {
        // The refreshed User goes to the main screen under the key of User's simple class name. If
        // isUIUpdateAble() is false, nothing is started.
        if(isUIUpdateAble()) {
            runOnUiThread(() -> {
                final Intent intent = new Intent(SplashActivity.this, GTMainActivity.class);
                intent.putExtra(User.class.getSimpleName(), user);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            });
        }
    }

    private void deleteOldTemporaryFiles() {
        // Removes the "tmp" folder under the app's local storage root, as given by FileUtils.
        String tempFileDirectoryPath = FileUtils.getLocalStorageRootPath(GTApplication.getAppContext(), "tmp");
        FileUtils.deleteFolderAtPath(tempFileDirectoryPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code PLAY_SERVICE_AVAILABILITY_REQUEST_CODE with RESULT_OK restarts the delayed
        // permission flow.
        if(requestCode == Constants.PLAY_SERVICE_AVAILABILITY_REQUEST_CODE && resultCode == RESULT_OK) {
            begin();
        }
    }

    private void postPermission() {
        // Notification extras are honored only when the intent exists and lacks
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, so reopening from recents skips them and goes to
        // loadNextActivity.
        if(getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            Bundle bundle = getIntent().getExtras();
            if(bundle != null && bundle.containsKey("action")) {
                String action = bundle.getString("action");
                if(!StringUtils.isNullOrEmpty(action)) {
                    // The action is compared to enum names ignoring case, so "alert" and "ALERT"
                    // both open the alerts screen.
                    if(action.equalsIgnoreCase(Enums.NotificationAction.ALERT.name())) {
                        launchAlertsActivity();
                    } else if(action.equalsIgnoreCase(Enums.NotificationAction.DOCUMENT_UPLOAD.name())) {
                        String info = bundle.containsKey("info") ? bundle.getString("info"):null;
                        String id = bundle.containsKey("id") ? bundle.getString("id"):null;
                        // A document upload needs both id and info to be non-empty. If either is
                        // missing, the normal login or main routing runs instead.
                        if(!StringUtils.isNullOrEmpty(id) && !StringUtils.isNullOrEmpty(info)) {
                            loadUploadDocumentActivity(id, info);
                        } else {
                            loadNextActivity();
                        }
                    } else {
                        loadNextActivity();
                    }
                } else {
                    loadNextActivity();
                }
            } else {
                loadNextActivity();
            }
        } else {
            loadNextActivity();
        }
    }
}
