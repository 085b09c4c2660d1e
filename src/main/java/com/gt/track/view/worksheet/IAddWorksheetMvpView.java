/*
 * Screen operations the add-worksheet presenter calls back into: pickers, searchable lists, field
 * updates, dialogs, and closing with an activity result code.
 */
package com.gt.track.view.worksheet;

import com.gt.track.model.Driver;
import com.gt.track.view.mvp.IMvpView;

import java.util.List;

public interface IAddWorksheetMvpView extends IMvpView {

    void reloadWorksheetData();

    void showSearchableList(List<String> data, int searchTitleRes);

    void showDateSelectDialog(int dialogTitleRes, long epochTime);

    void showTimeSelectDialog(int dialogTitleRes, long epochTime);

    void updateBeginTime(String beginTime, long beginTimeInMillis);

    void updateEndTime(String endTime, long endTimeInMillis);

    void showDriverAssignmentConfirmationDialog(Driver selectedDriver, String assignedVehicleRegNo, String vehicleRegNo);

    void setDriverDetails(Driver selectedDriver);

    void setOdometerStartMandatory(boolean mandatory);

    void setOdometerEndMandatory(boolean mandatory);

    /**
     * The presenter passes true as enableWatcher only after cutting an overlong remark, together
     * with "0" as the remaining count.
     */
    void setRemarkData(String remainingCharacters, String remark, boolean enableWatcher);

    void finishActivity(int resultCode);

    void showNoDataDialog(int messageRes);

}
