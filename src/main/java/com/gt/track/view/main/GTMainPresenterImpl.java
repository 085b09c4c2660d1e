/*
 * Turns drawer selections into view navigation calls, runs a one-time notes sync before the
 * vehicle list is shown, and logs out through the app client. It keeps the view passed to its
 * constructor and the running logout task, so the progress dialog's cancel action can stop that
 * task. Async callbacks reach the view only while isViewAttached is true.
 */
package com.gt.track.view.main;

import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.BaseClient;
import com.gt.track.client.GTClient;
import com.gt.track.view.mvp.AbstractPresenter;

import framework.core.android.client.AbstractCancellableTask;
import framework.core.android.client.AbstractTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;

public class GTMainPresenterImpl<V extends IGTMainMvpView> extends AbstractPresenter<V>
        implements IGTMainPresenter<V> {
    /**
     * Every call to the view goes through this reference, which is set once in the constructor.
     */
    private IGTMainMvpView gtMainMvpView;
    /**
     * The task returned by the client's logout; it is cleared after a cancel so it is not
     * cancelled twice.
     */
    private AbstractTask abstractTask;

    GTMainPresenterImpl(IGTMainMvpView gtMainMvpView) {
        this.gtMainMvpView = gtMainMvpView;
    }

    @Override
    public void onMenuItemClicked(int itemResourceId) {
        // Handle navigation view item clicks here
        switch (itemResourceId) {
            case R.id.worksheet: {
                gtMainMvpView.launchWorksheetsActivity();
                break;
            }
            case R.id.notes: {
                /*
                    Loading the notes page
                 */
                gtMainMvpView.launchNotesActivity();
                break;
            }
            case R.id.alerts: {
                /*
                    Loading the alert page
                 */
                gtMainMvpView.launchAlertsActivity();
                break;
            }
            case R.id.trip_management: {
                gtMainMvpView.launchTripManagementActivity();
                break;
            }
            case R.id.track_it: {
                gtMainMvpView.launchTrackItActivity(false, null);
                break;
            }
            case R.id.trip_history: {
                gtMainMvpView.launchTripHistoryActivity(null);
                break;
            }
            case R.id.daily_summary_report: {
                gtMainMvpView.launchDailySummaryActivity(null);
                break;
            }
            case R.id.temperature_report: {
                gtMainMvpView.launchTemperatureReportActivity(null);
                break;
            }
            case R.id.logout: {
                /*
                    Asking the user to confirm the logout
                 */
                gtMainMvpView.showLogoutConfirmationDialog();
                break;
            }
        }
    }

    @Override
    public void updateUserExperience() {
        syncOldNotes();
    }

    /**
     * The progress dialog and sync run only when the notes table exists; otherwise the list loads
     * at once. Success and failure both load the list, so a failed sync still shows it. With no
     * client, nothing is loaded.
     */
    private void syncOldNotes() {
        IClient client = GTApplication.getClient();
        if (client != null) {
            GTClient gtClient = (GTClient) client;
            if (gtClient.isNotesTableExists()) {
                gtMainMvpView.showProgressDialog(R.string.please_wait_updating_user_experience, null);
                gtClient.syncOldNotesTask(new AsyncCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (isViewAttached()) {
                            gtMainMvpView.hideProgressDialog();
                            gtMainMvpView.loadFragment();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        if (isViewAttached()) {
                            gtMainMvpView.hideProgressDialog();
                            gtMainMvpView.loadFragment();
                        }
                    }
                });
            } else {
                gtMainMvpView.loadFragment();
            }
        }
    }

    @Override
    public void logout() {
        // With no client the call does nothing. The dialog's cancel action stops the task only if
        // it is cancellable.
        IClient client = GTApplication.getClient();
        if (client != null) {
            gtMainMvpView.showProgressDialog(R.string.logging_out
                    , () -> {
                        if (abstractTask instanceof AbstractCancellableTask) {
                            ((AbstractCancellableTask) abstractTask).cancel();
                            abstractTask = null;
                        }
                    });
            // The task is stored only after the dialog appears, so a cancel before this assignment
            // finds no current task. On success the login screen opens; on failure the error is
            // shown and the user stays here.
            abstractTask = ((BaseClient) client).logout(new AsyncCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (isViewAttached()) {
                        gtMainMvpView.hideProgressDialog();
                        gtMainMvpView.loadLoginActivity();
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    if (isViewAttached()) {
                        gtMainMvpView.hideProgressDialog();
                        gtMainMvpView.showErrorDialog(ex);
                    }
                }
            });
        }
    }
}
