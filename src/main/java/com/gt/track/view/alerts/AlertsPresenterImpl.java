/*
 * Keeps the alerts screen state: the edited date range, the selected vehicles, the known vehicle
 * and alert names, whether a filter is applied, and the request sent to the server. It drives the
 * view through IAlertsMvpView. Construction sets the range to the current day, starts an
 * asynchronous vehicle fetch and publishes the alert-type names. Picking a date end takes two
 * steps: fromDateClick or toDateClick marks which end is edited, dateSet stores local midnight of
 * the chosen day, and timeSet adds hour and minute and writes that end. Apply, remove and the
 * paging methods update alertRequest and then call getAlerts, whose callbacks touch the view only
 * while it is attached.
 */
package com.gt.track.view.alerts;

import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.model.Alert;
import com.gt.track.model.AlertRequest;
import com.gt.track.model.response.GetNotificationsResponse;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Utilities;
import com.gt.track.view.mvp.AbstractPresenter;

import framework.core.android.client.AbstractCancellableTask;
import framework.core.android.client.AbstractTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * MVP Presenter implementation for the alerts screen.
 *
 * @param <V> Interface to bind the view.
 */
public class AlertsPresenterImpl<V extends IAlertsMvpView> extends AbstractPresenter<V> implements IAlertsPresenter<V> {
    /**
     * Parameters sent by getAlerts. Edits to fromDate, toDate or the vehicle selection reach it
     * only through applyFilterButtonClicked or removeFilter.
     */
    private AlertRequest alertRequest;
    /**
     * Epoch millis for each end of the range, changed by timeSet and by reset to today's bounds,
     * and validated only on apply.
     */
    private long fromDate;
    private long toDate;
    /**
     * Most recently started task, read by the progress dialog's cancel action. Both
     * getVehicleNameList and getAlerts assign it, so a later call replaces the earlier reference.
     */
    private AbstractTask abstractTask;
    /**
     * Set true only after apply passes validation and false by removeFilter. It is sent to the
     * client and decides whether removal asks for confirmation.
     */
    private boolean applyFilter;
    private IAlertsMvpView alertsMvpView;
    /**
     * Tells dateSet and timeSet which end they are editing; set by fromDateClick and toDateClick.
     */
    private boolean fromDateClicked;
    /**
     * Null until the vehicle fetch succeeds with a non-empty list.
     */
    private List<String> vehicleNames;
    /**
     * Names from Enums.GTAlert; stays null if that enum list is null or empty.
     */
    private List<String> alertList;
    /**
     * Replaced by the caller's own list in updateSelectedVehicles. Apply copies it into the
     * request.
     */
    private List<String> selectedVehiclesNames = new ArrayList<>();
    /**
     * Local midnight of the day picked in dateSet, waiting for timeSet to add the time of day.
     */
    private long selectedDateInMillis;

    AlertsPresenterImpl(IAlertsMvpView alertsMvpView) {
        this.alertRequest = new AlertRequest();
        this.alertsMvpView = alertsMvpView;

        // The initial range runs from the start to the end timestamp of the current day, and each
        // end is shown in the view straight away.
        fromDate = Utilities.getCurrentDateStartTimestamp();
        alertsMvpView.updateFromTime(Utilities.getShortDateTime12HourFormat(fromDate));

        toDate = Utilities.getCurrentDateEndTimestamp();
        alertsMvpView.updateToTime(Utilities.getShortDateTime12HourFormat(toDate));

        // Asynchronous, so vehicleNames stays null until the success callback runs.
        getVehicleNameList();

        List<Enums.GTAlert> alerts = Enums.GTAlert.getList();
        if (alerts != null && !alerts.isEmpty()) {
            alertList = new ArrayList<>();
            for (Enums.GTAlert alert : alerts) {
                alertList.add(alert.getName());
            }
            alertsMvpView.updateAlertList(alertList);
        }
    }

    @Override
    public void getAlerts() {
        List<String> inputAlertList = new ArrayList<>();
        // The type is sent only when it is set and known to Enums.GTAlert (getValue not -1).
        // Otherwise an empty list goes out, as after removeFilter sets "".
        if (!StringUtils.isNullOrEmpty(alertRequest.getAlertType()) && Enums.GTAlert.getValue(alertRequest
                .getAlertType()) != -1) {
            inputAlertList.add(alertRequest.getAlertType());
        }
        // When as many vehicles are selected as are known, for example 5 of 5, the request list is
        // emptied instead of naming every one. Only the sizes are compared. Because apply stores a
        // copy, this does not clear selectedVehiclesNames.
        if (vehicleNames != null && alertRequest.getVhRegNos() != null && alertRequest.getVhRegNos().size()
                == vehicleNames.size()) {
            alertRequest.getVhRegNos().clear();
        }
        IClient client = GTApplication.getClient();
        if (client != null) {
            // The dialog's cancel action stops the task only if it is cancellable, then drops the
            // reference.
            alertsMvpView.showProgressDialog(R.string.loading, () -> {
                // Cancel the running task.
                if (abstractTask != null && abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            abstractTask = ((GTClient) client).getAlerts(alertRequest.getVhRegNos(), inputAlertList, alertRequest
                    .getBeginTime(), alertRequest.getEndTime(), alertRequest.getPageIndex(), alertRequest
                    .getMaxResults(), applyFilter, new AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    // A response that arrives after the view detached is ignored, so nothing
                    // touches a gone view.
                    if (AlertsPresenterImpl.this.isViewAttached()) {
                        alertsMvpView.hideProgressDialog();
                        if (response instanceof GetNotificationsResponse) {
                            GetNotificationsResponse res = (GetNotificationsResponse) response;
                            List<Alert> alerts = res.getAlerts();
                            if (alerts != null && !alerts.isEmpty()) {
                                alertsMvpView.setAlertsData(alerts);
                                setPaginationData(res);
                            } else {
                                alertsMvpView.setNoDataView();
                                // An empty result shows the no-data view and sets pagination to -1
                                // markers with both buttons off.
                                alertsMvpView.setPaginationView(-1, -1, false, false);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (AlertsPresenterImpl.this.isViewAttached()) {
                        alertsMvpView.hideProgressDialog();
                        alertsMvpView.showErrorDialog(e);
                    }
                }
            });
        }
    }

    @Override
    public void onListItemClicked(Object object) {
        if (object instanceof Alert) {
            alertsMvpView.showAlertInfoDialog((Alert) object);
        }
    }

    @Override
    public void nextButtonClicked() {
        // No bounds check here; the only limits are the showPrevious and showNext flags that
        // setPaginationData passes to the view.
        alertRequest.setPageIndex(alertRequest.getPageIndex() + 1);
        getAlerts();
    }

    @Override
    public void previousButtonClicked() {
        alertRequest.setPageIndex(alertRequest.getPageIndex() - 1);
        getAlerts();
    }

    @Override
    public void updateResultPerPage(int maxResult) {
        alertRequest.setMaxResults(maxResult);
        // Back to the first page, since the old index may lie past the last page at the new page
        // size.
        alertRequest.setPageIndex(0);
        getAlerts();
    }

    @Override
    public void onMenuItemClicked(int menuItemId) {
        if (menuItemId == R.id.filter) {
            alertsMvpView.changeBottomSheetState();
        }
    }

    @Override
    public void fromDateClick() {
        fromDateClicked = true;
        // The dialog starts from the end's current value; the same holds for the to-date dialog
        // below.
        alertsMvpView.showDateSelectDialog(R.string.alert_title_from_date_and_time, fromDate);
    }

    @Override
    public void toDateClick() {
        fromDateClicked = false;
        alertsMvpView.showDateSelectDialog(R.string.alert_title_to_date_and_time, toDate);
    }

    @Override
    public void dateSet(int year, int month, int dayOfMonth) {
        // Calendar.MONTH is zero-based, so month must be too. The time fields are zeroed to local
        // midnight in the default time zone.
        Calendar dateCal = Calendar.getInstance();
        dateCal.set(Calendar.YEAR, year);
        dateCal.set(Calendar.MONTH, month);
        dateCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        dateCal.set(Calendar.HOUR_OF_DAY, 0);
        dateCal.set(Calendar.MINUTE, 0);
        dateCal.set(Calendar.SECOND, 0);
        dateCal.set(Calendar.MILLISECOND, 0);

        selectedDateInMillis = dateCal.getTimeInMillis();
        if (fromDateClicked) {
            alertsMvpView.showTimeSelectDialog(R.string.alert_title_from_date_and_time, fromDate);
        } else {
            alertsMvpView.showTimeSelectDialog(R.string.alert_title_to_date_and_time, toDate);
        }
    }

    @Override
    public void timeSet(int hourOfDay, int minute) {
        // Add Time to Date and update UI.
        long date = selectedDateInMillis + Utilities.getHourAndMinuteTimeInMillis(hourOfDay, minute);
        // If no dateSet came first, selectedDateInMillis is still 0 and the time is added to that.
        String text = Utilities.getShortDateTime12HourFormat(date);
        if (fromDateClicked) {
            alertsMvpView.updateFromTime(text);
            // Only the field changes; the request picks it up on the next apply.
            fromDate = date;
        } else {
            alertsMvpView.updateToTime(text);
            toDate = date;
        }
    }

    @Override
    public void applyFilterButtonClicked(String vehicleName, String alertType) {
        // Validate vehicle, from and to date and time, and alert type.
        if (StringUtils.isNullOrEmpty(vehicleName)) {
            alertsMvpView.showToast(R.string.error_select_vehicle);
            return;
        } else if (fromDate > System.currentTimeMillis()) {
            alertsMvpView.showToast(R.string.error_future_start_date);
            return;
        } else if (toDate > Utilities.getCurrentDateEndTimestamp()) {
            alertsMvpView.showToast(R.string.error_future_end_date);
            return;
        } else if (fromDate >= toDate) {
            alertsMvpView.showToast(R.string.error_invalid_start_date);
            return;
        } else if (StringUtils.isNullOrEmpty(alertType)) {
            alertsMvpView.showToast(R.string.error_select_alert);
            return;
        }
        applyFilter = true;
        alertsMvpView.invalidateMenu(true);

        alertRequest.setBeginTime(fromDate);
        alertRequest.setEndTime(toDate);
        // A copy, so getAlerts clearing the request list leaves the user's selection intact.
        alertRequest.setVhRegNos(new ArrayList<>(selectedVehiclesNames));
        alertRequest.setAlertType(alertType);
        // A new filter always starts from the first page.
        alertRequest.setPageIndex(0);
        getAlerts();
    }

    @Override
    public void removeFilterButtonClicked() {
        // Ask for confirmation.
        if (applyFilter) {
            alertsMvpView.confirmRemoveFilter();
        } else {
            alertsMvpView.showToast(R.string.alert_message_filter_is_not_applied);
        }
    }

    @Override
    public void removeFilter() {
        // Restores the same defaults the constructor set, refreshes the view's selections, and
        // refetches today's unfiltered alerts from the first page.
        applyFilter = false;
        selectedVehiclesNames.clear();
        // Assign fromDate and toDate values.
        fromDate = Utilities.getCurrentDateStartTimestamp();
        alertsMvpView.updateFromTime(Utilities.getShortDateTime12HourFormat(fromDate));
        toDate = Utilities.getCurrentDateEndTimestamp();
        alertsMvpView.updateToTime(Utilities.getShortDateTime12HourFormat(toDate));
        alertsMvpView.updateVehicleSelection(vehicleNames, selectedVehiclesNames);
        alertsMvpView.updateAlertList(alertList);
        alertsMvpView.invalidateMenu(false);
        alertRequest.setPageIndex(0);
        alertRequest.setBeginTime(fromDate);
        alertRequest.setEndTime(toDate);
        alertRequest.getVhRegNos().clear();
        // An empty type fails getAlerts' check, so no alert type is sent.
        alertRequest.setAlertType("");
        getAlerts();
    }

    /**
     * Set the Pagination view details.
     *
     * @param response The {@link GetNotificationsResponse} object.
     */
    private void setPaginationData(GetNotificationsResponse response) {
        // The page index is zero-based. For example, 45 results at 20 per page gives ceil(2.25) =
        // 3 pages; at index 1 the page is 2, and both buttons show. The float cast keeps the
        // fraction for ceil.
        int currentPage = response.getPageIndex() + 1;
        int totalPage = (int) Math.ceil((float) response.getTotalResults() / response
                .getMaxResults());
        boolean showPrevious = currentPage != 1;
        boolean showNext = currentPage != totalPage;
        // Everything fits on one page, so the view shows page 1 of 1 with both buttons hidden.
        if (response.getTotalResults() <= response.getMaxResults()) {
            currentPage = 1;
            totalPage = 1;
            showPrevious = false;
            showNext = false;
        }
        alertsMvpView.setPaginationView(currentPage, totalPage, showPrevious, showNext);
    }

    // Get vehicle name list.
    private void getVehicleNameList() {
        final IClient client = GTApplication.getClient();
        if (client != null) {
            // Stored in abstractTask as well, so the loading dialog's cancel action can reach it
            // until getAlerts replaces it.
            abstractTask = ((GTClient) client).getUserVehicles(new AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (AlertsPresenterImpl.this.isViewAttached()) {
                        // Names are read from the client after success, not from the callback
                        // argument. A null or empty list leaves vehicleNames as it was.
                        List<String> vehicles = ((GTClient)client).getVehicleNames();
                        if (vehicles != null && !vehicles.isEmpty()) {
                            vehicleNames = vehicles;
                            alertsMvpView.updateVehicleSelection(vehicleNames, selectedVehiclesNames);
                        }
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    if (AlertsPresenterImpl.this.isViewAttached()) {
                        alertsMvpView.showErrorDialog(exception);
                    }
                }
            });
        }
    }

    @Override
    public void selectVehicleViewClicked() {
        // vehicleNames may still be null if the vehicle fetch has not succeeded.
        alertsMvpView.showSelectVehicleDialog(vehicleNames, selectedVehiclesNames);
    }

    @Override
    public void selectAlertViewClicked() {
        alertsMvpView.showSelectAlertDialog(alertList);
    }

    @Override
    public void updateSelectedVehicles(List<String> vehicles) {
        // Keeps the caller's list reference itself; removeFilter later clears this same list.
        selectedVehiclesNames = vehicles;
        alertsMvpView.updateVehicleSelection(vehicleNames, selectedVehiclesNames);
    }


}
