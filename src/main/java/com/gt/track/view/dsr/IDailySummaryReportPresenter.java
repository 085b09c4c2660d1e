/*
 * User actions on the daily summary report screen, forwarded by the view to its presenter.
 */
package com.gt.track.view.dsr;

import com.gt.track.view.mvp.IMvpPresenter;

public interface IDailySummaryReportPresenter<V extends IDailySummaryReportMvpView>
        extends IMvpPresenter<V> {

    void fromDateClick();

    void toDateClick();

    /**
     * The implementation passes monthOfYear straight into Calendar.MONTH, so January is 0.
     */
    void dateSet(int year, int monthOfYear, int dayOfMonth);

    void timeSet(int hourOfDay, int minute);

    void goButtonClick(String vehicleId, String rangePosition, String outOfAreaDuration,
                       String movementSensitivity, String speedThreshold, String choppyThreshold,
                       String idlingThreshold);
}
