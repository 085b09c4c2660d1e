/*
 * Loads one page of worksheets at a time, deletes a worksheet, and moves between pages, handing
 * the results to the view. Each request shows a progress dialog whose cancel action cancels the
 * running client task. When a page comes back empty and its index is above 1, the presenter steps
 * back a page and asks again. The page number and page size are static, so every instance shares
 * them and they persist while the class stays loaded. A successful delete reloads the current page
 * through getWorksheets.
 */
package com.gt.track.view.worksheet;

import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.model.Worksheet;
import com.gt.track.model.response.DeleteWorksheetResponse;
import com.gt.track.model.response.GetWorksheetsResponse;
import com.gt.track.utils.Enums;
import com.gt.track.view.mvp.AbstractPresenter;

import framework.core.android.client.AbstractCancellableTask;
import framework.core.android.client.AbstractTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;

import java.util.List;

public class WorksheetPresenterImpl<V extends IWorksheetMvpView> extends AbstractPresenter<V> implements IWorksheetPresenter<V> {

    /**
     * A one-based page number; it is converted to the server's zero-based index when a request is
     * sent.
     */
    private static int currentPageIndex = 1;
    /**
     * The page size sent with each request; updateResultPerPage changes it.
     */
    private static int totalResultsPerPage = 10;

    private IWorksheetMvpView worksheetMvpView;
    /**
     * The task of the most recent request, either a load or a delete. The progress dialog's cancel
     * action reads it and can cancel it.
     */
    private AbstractTask abstractTask;

    WorksheetPresenterImpl(IWorksheetMvpView worksheetMvpView) {
        this.worksheetMvpView = worksheetMvpView;
    }

    @Override
    public void getWorksheets() {
        IClient client = GTApplication.getClient();
        // With no client, nothing happens: no dialog is shown and no request is sent.
        if (client != null) {
            worksheetMvpView.showProgressDialog(R.string.loading, () -> {
                // Only a cancellable task can be stopped; any other task is left to finish.
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            // The server takes a zero-based index, so page 1 is sent as 0.
            abstractTask = ((GTClient) client).getWorksheets(currentPageIndex - 1, totalResultsPerPage, new AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                    worksheetMvpView.hideProgressDialog();
                    if (o instanceof GetWorksheetsResponse) {
                        GetWorksheetsResponse response = (GetWorksheetsResponse) o;
                        List<Worksheet> worksheets = response.getWorksheets();
                        // A null or empty list past page 1 loads the previous page. On page 1 it
                        // shows the no-data view. Paging is then cleared with
                        // -1/-1 and both buttons are disabled.
                        if (worksheets != null && !worksheets.isEmpty()) {
                            worksheetMvpView.setWorksheetData(worksheets);
                            // Runs only when rows came back, so the pagination view is never set
                            // from an empty response.
                            setPaginationData(response);

                        } else if (currentPageIndex > 1) {
                            // For example, if a delete empties page 3, the index drops to 2 and
                            // the request repeats, until it reaches rows or page 1.
                            currentPageIndex--;
                            getWorksheets();
                        } else {
                            worksheetMvpView.setNoDataView();
                            worksheetMvpView.setPaginationView(-1, -1, false, false);
                        }
                    } else {
                        // A response of another type only hides the dialog and logs; the list and
                        // the pagination stay as they were.
                        Log.d(LoggerConfig.logTag(), "Worksheet not received.");
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    worksheetMvpView.hideProgressDialog();
                    // A failed load leaves nothing to show, so the activity is finished once the
                    // error dialog is dismissed.
                    worksheetMvpView.showErrorDialog(e, di -> worksheetMvpView.finishActivity());
                }
            });
        }
    }

    @Override
    public void deleteWorksheet(Worksheet worksheet) {
        IClient client = GTApplication.getClient();
        if (client != null) {
            worksheetMvpView.showProgressDialog(R.string.loading, () -> {
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            // Reuses the same abstractTask slot as a load, so the cancel action targets whichever
            // request started last.
            abstractTask = ((GTClient) client).deleteWorksheet(worksheet.getId(), new AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                    worksheetMvpView.hideProgressDialog();
                    if (o instanceof DeleteWorksheetResponse) {
                        DeleteWorksheetResponse response = (DeleteWorksheetResponse) o;
                        worksheetMvpView.showToast(response.getMessage());
                        // Reloads the page currently shown; if it is now empty, the step-back rule
                        // in getWorksheets applies.
                        getWorksheets();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    worksheetMvpView.hideProgressDialog();
                    // No dismiss action is given, so after a failed delete the screen stays open
                    // with its current list.
                    worksheetMvpView.showErrorDialog(e, null);
                }
            });
        }
    }

    /**
     * Example: the server reports index 2, 25 records and 10 per page. Then currentPageIndex is 3
     * and totalPages is ceil(2.5) = 3, so Previous is enabled and Next is disabled. Floats are
     * used so the division is not truncated before the ceiling.
     */
    private void setPaginationData(GetWorksheetsResponse response) {
        currentPageIndex = response.getCurrentPageIndex() + 1;
        int totalPages = (int) Math.ceil((float) response.getTotalNumberOfRecords() / (float) response.getTotalResultPerPage());

        boolean enablePreviousButton = currentPageIndex != 1;
        boolean enableNextButton = currentPageIndex != totalPages;

        // When every record fits on one page, the values from the server are overridden: one page,
        // page 1, and both buttons disabled.
        if (response.getTotalNumberOfRecords() <= response.getTotalResultPerPage()) {
            totalPages = 1;
            currentPageIndex = 1;
            enablePreviousButton = false;
            enableNextButton = false;
        }
        worksheetMvpView.setPaginationView(currentPageIndex, totalPages,
                enablePreviousButton, enableNextButton);
    }

    @Override
    public void updateResultPerPage(int newResultPerPage) {
        totalResultsPerPage = newResultPerPage;
        // Returns to page 1, because the old page number may not exist with the new page size.
        currentPageIndex = 1;
        getWorksheets();
    }

    @Override
    public void nextButtonClicked() {
        // No upper bound is checked here. A request past the last page returns an empty list, and
        // getWorksheets then steps back one page.
        currentPageIndex++;
        getWorksheets();
    }

    @Override
    public void previousButtonClicked() {
        currentPageIndex--;
        getWorksheets();
    }

    @Override
    public void assignWorkButtonClicked() {
        worksheetMvpView.launchAddWorksheetActivity(Enums.Operation.ADD);
    }

    @Override
    public void onMenuItemClicked(int id, Object data) {
        switch (id) {
            // The selected worksheet is stored on the client before the edit screen opens. Without
            // a client, the screen still opens but nothing is stored.
            case R.id.edit:
                IClient client = GTApplication.getClient();
                if (client != null) {
                    ((GTClient) client).setWorksheet((Worksheet) data);
                }
                worksheetMvpView.launchAddWorksheetActivity(Enums.Operation.EDIT);
                break;

            // Nothing is sent yet; the worksheet only goes to a confirmation dialog. Any other
            // menu id is ignored.
            case R.id.delete:
                worksheetMvpView.showWorksheetDeleteConfirmationDialog((Worksheet) data);
                break;
        }
    }
}
