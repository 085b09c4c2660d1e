/*
 * Operations of the worksheet list screen: showing a page of worksheets, paging controls, an empty
 * state, a delete confirmation, opening the add screen for an operation type, and closing.
 */
package com.gt.track.view.worksheet;

import com.gt.track.model.Worksheet;
import com.gt.track.utils.Enums;
import com.gt.track.view.mvp.IMvpView;

import java.util.List;

public interface IWorksheetMvpView extends IMvpView {

    void setWorksheetData(List<Worksheet> worksheets);

    void setPaginationView(int currentPage, int resultsPerPage, boolean enablePreviousButton, boolean enableNextButton);

    void launchAddWorksheetActivity(Enums.Operation operation);

    void finishActivity();

    void setNoDataView();

    void showWorksheetDeleteConfirmationDialog(Worksheet worksheet);

}
