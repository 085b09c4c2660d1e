/*
 * Actions of the worksheet list screen: loading, paging forward and back, changing the page size,
 * menu clicks on a tagged item, deletion, and assigning work.
 */
package com.gt.track.view.worksheet;

import com.gt.track.model.Worksheet;
import com.gt.track.view.mvp.IMvpPresenter;

public interface IWorksheetPresenter<V extends IWorksheetMvpView> extends IMvpPresenter<V> {

    void getWorksheets();

    void nextButtonClicked();

    void previousButtonClicked();

    void updateResultPerPage(int resultsPerPage);

    void onMenuItemClicked(int menuItemId, Object tag);

    void deleteWorksheet(Worksheet worksheet);

    void assignWorkButtonClicked();
}
