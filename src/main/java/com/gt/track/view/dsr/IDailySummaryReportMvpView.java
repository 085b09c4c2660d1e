/*
 * View side of the daily summary report screen, through which the presenter shows date and time
 * pickers, range labels, the vehicle list and report results.
 */
package com.gt.track.view.dsr;

import com.gt.track.model.DailyReport;
import com.gt.track.model.NoDataReport;
import com.gt.track.view.mvp.IMvpView;

import java.util.List;

public interface IDailySummaryReportMvpView extends IMvpView {

    void updateVehicleList(List<String> vehicleNames);

    void updateFromTime(String fromTime);

    void updateToTime(String toTime);

    /**
     * chartDate is the millisecond timestamp the dialog opens on.
     */
    void showDateSelectDialog(int alertDialogTitle, long chartDate);

    void showTimeSelectDialog(int alertDialogTitle, long chartDate);

    void showDailySummaryReport(List<DailyReport> dailyReports, List<NoDataReport> noDataReports);
}
