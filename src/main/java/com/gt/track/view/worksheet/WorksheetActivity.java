/*
 * Shows a paged list of worksheets and acts as the view half of a presenter pair. User actions are
 * forwarded to the presenter: assign, next and previous buttons, the page-size spinner, overflow
 * menu items and delete confirmations. The presenter calls back through the IWorksheetMvpView
 * methods to fill the list, the empty-state view and the pagination bar. Each of those callbacks
 * checks isUIUpdateAble and posts its work with runOnUiThread, so they can be invoked off the main
 * thread. A GPS switch observer is registered on the client's event hub while the screen is
 * resumed, and it dismisses the current dialog when GPS turns on.
 */
package com.gt.track.view.worksheet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.model.Worksheet;
import com.gt.track.utils.Constants;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Typefaces;
import com.gt.track.view.AbstractActivity;
import com.gt.track.view.AlertHelper;
import com.gt.track.view.OnListInteractionListener;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.client.event.GPSSwitchObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WorksheetActivity extends AbstractActivity implements View.OnClickListener, OnListInteractionListener, IWorksheetMvpView {

    private RecyclerView recyclerView;
    private Button assignWorkButton, nextButton, previousButton;
    private TextView resultPerPageTextView, pageNumberTextView;
    private Spinner spinner;
    private ViewGroup noDataContainer;

    private WorksheetListAdapter worksheetListAdapter;
    private IWorksheetPresenter<WorksheetActivity> worksheetPresenter;
    /**
     * Event hub listener that expects the argument to be a Boolean GPS state; null arguments are
     * ignored, and any other type would fail the cast.
     */
    private Observer gpsSwitchObserver = new GPSSwitchObserver() {
        @Override
        public void update(Observable o, Object arg) {
            if (arg != null) {
                handleGPSSwitchEvent((Boolean) arg);
            }
        }
    };

    /**
     * Order matters: findViews fills the fields that the listener, font and recycler setup methods
     * dereference, and the adapter exists before the presenter is attached and can push data into
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worksheet);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.action_worksheets);
        setToolbar(toolbar);
        enableHomeAsUp(true);

        findViews();
        setClickListener();
        setSpinnerListener();
        applyFonts();
        setupWorksheetRecyclerView();
        worksheetPresenter = new WorksheetPresenterImpl<>(this);
        worksheetPresenter.onAttach(this);
    }

    @Override
    protected void onResume() {
        // Added here and removed in onPause, so GPS events are handled only while this screen is
        // in the foreground.
        super.onResume();
        IClient client = GTApplication.getClient();
        if (null != client) {
            client.getEventHub().addObserver(gpsSwitchObserver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        IClient client = GTApplication.getClient();
        if (null != client) {
            client.getEventHub().deleteObserver(gpsSwitchObserver);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the observer again on destruction, repeating the onPause step, so the hub keeps
        // no reference to this activity.
        super.onDestroy();
        IClient client = GTApplication.getClient();
        if (null != client) {
            client.getEventHub().deleteObserver(gpsSwitchObserver);
        }
    }

    //---------------------------------------------------------------------------------------------
    // region : View related functions
    //---------------------------------------------------------------------------------------------
    private void findViews() {
        recyclerView = findViewById(R.id.recycler_view);
        assignWorkButton = findViewById(R.id.assign_work_button);
        resultPerPageTextView = findViewById(R.id.result_per_page_text_view);
        pageNumberTextView = findViewById(R.id.page_number_text_view);
        spinner = findViewById(R.id.spinner);
        nextButton = findViewById(R.id.next_button);
        previousButton = findViewById(R.id.previous_button);
        noDataContainer = findViewById(R.id.no_data_container);
    }

    private void setClickListener() {
        assignWorkButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
    }

    private void setSpinnerListener() {
        // Every entry of record_per_page_array must be an integer string, because the selection is
        // passed through Integer.parseInt below.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.record_per_page_array));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the value from the selected item rather than the position, so choosing the
                // entry "25" sends 25 to the presenter whatever its index.
                worksheetPresenter.updateResultPerPage(Integer.parseInt(spinner.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void applyFonts() {
        assignWorkButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
        resultPerPageTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        pageNumberTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
    }

    private void setupWorksheetRecyclerView() {
        // The list starts empty and is filled later through setWorksheetData; the activity is
        // passed in both listener roles, receiving overflow-icon taps and driver-number taps.
        worksheetListAdapter = new WorksheetListAdapter(this, new ArrayList<Worksheet>(), this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(worksheetListAdapter);
    }
    //---------------------------------------------------------------------------------------------
    // endregion : View related functions
    //---------------------------------------------------------------------------------------------

    //---------------------------------------------------------------------------------------------
    // region : IWorksheetMvpView related functions
    //---------------------------------------------------------------------------------------------
    @Override
    public void finishActivity() {
        if (isUIUpdateAble()) {
            runOnUiThread(this::finish);
        }
    }

    @Override
    public void setNoDataView() {
        // Hides the list and shows the shared empty-state layout, filling its image, texts and
        // fonts on each call, since the layout carries no worksheet-specific content of its own.
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                recyclerView.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);
                ImageView noDataImageView = noDataContainer.findViewById(R.id.no_data_image_view);
                TextView noDataTitleTextView = noDataContainer.findViewById(R.id.no_data_title_text_view);
                TextView noDataSubTitleTextView = noDataContainer.findViewById(R.id.no_data_subtitle_text_view);
                noDataImageView.setImageResource(R.drawable.ic_not_available);
                noDataTitleTextView.setText(R.string.worksheets_not_available);
                noDataSubTitleTextView.setText(R.string.start_adding_worksheets);
                noDataTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                noDataSubTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
            });
        }
    }

    @Override
    public void setWorksheetData(List<Worksheet> worksheets) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // Reverses the visibility set by setNoDataView before handing the list to the
                // adapter's addAll.
                noDataContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                worksheetListAdapter.addAll(worksheets);
            });
        }
    }

    @Override
    public void setPaginationView(int currentPage, int totalPages, boolean enablePreviousButton, boolean enableNextButton) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // A negative currentPage means there is no page to show, so a dash replaces the
                // counter; otherwise currentPage and totalPages are formatted in that order into
                // page_count, e.g. 2 and 5.
                if (currentPage > -1) {
                    pageNumberTextView.setText(String.format(getString(R.string.page_count), currentPage, totalPages));
                } else {
                    pageNumberTextView.setText(getString(R.string.dash));
                }
                previousButton.setEnabled(enablePreviousButton);
                nextButton.setEnabled(enableNextButton);
            });
        }
    }

    @Override
    public void showWorksheetDeleteConfirmationDialog(Worksheet worksheet) {
        if (isUIUpdateAble()) {
            // The dialog is kept in the shared dialog field, so a later GPS-on event also
            // dismisses this confirmation; on Delete the presenter first hides the dialog, then
            // deletes the worksheet.
            runOnUiThread(() -> dialog = AlertHelper.showAlertDialog(this, getString(R.string.confirm), getString(R.string.alert_message_for_delete_worksheet), getString(R.string.delete), (dialog, which) -> {
                worksheetPresenter.hideAlertDialog();
                worksheetPresenter.deleteWorksheet(worksheet);
            }, getString(R.string.cancel), (dialog, which) -> worksheetPresenter.hideAlertDialog()));
        }
    }

    @Override
    public void launchAddWorksheetActivity(final Enums.Operation worksheetOperation) {
        if (isUIUpdateAble()) {
            // The add screen opens only after the location check succeeds. Request code
            // ADD_WORKSHEET_ACTIVITY_REQUEST_CODE must match the check in onActivityResult.
            checkLocationEnabled(new AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Runs only once the location check has succeeded; the chosen operation
                    // travels to the add screen as the "operation" extra.
                    initGoogleApiHandler();
                    Intent intent = new Intent(WorksheetActivity.this, AddWorksheetActivity.class);
                    intent.putExtra("operation", worksheetOperation);
                    startActivityForResult(intent, Constants.ADD_WORKSHEET_ACTIVITY_REQUEST_CODE);
                }

                @Override
                public void onFailure(Exception e) {
                    // Stored in the dialog field so that handleGPSSwitchEvent closes it when GPS
                    // is switched on; Enable calls checkLocationEnabled without a callback, so the
                    // add screen is not started from this path.
                    dialog = AlertHelper.showAlertDialog(WorksheetActivity.this, getString(R.string.alert_title_alert), getString(R.string.alert_message_enable_location), getString(R.string.enable), (dialog, which) -> {
                        AlertHelper.dismissDialog(dialog);
                        checkLocationEnabled();
                    }, getString(R.string.cancel), (dialog, which) -> AlertHelper.dismissDialog(dialog));
                }
            });
        }
    }
    //---------------------------------------------------------------------------------------------
    // endregion : IWorksheetMvpView related functions
    //---------------------------------------------------------------------------------------------

    //---------------------------------------------------------------------------------------------
    // region : Click functions
    //---------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Buttons are matched by reference against the fields set in findViews, and the work of
        // each is left to the presenter.
        if (v == assignWorkButton) {
            worksheetPresenter.assignWorkButtonClicked();
        } else if (v == nextButton) {
            worksheetPresenter.nextButtonClicked();
        } else if (v == previousButton) {
            worksheetPresenter.previousButtonClicked();
        }
    }

    @Override
    public void onListItemClick(View view, final Object object) {
        // Only taps on the overflow icon open a menu, and only when a client exists and has a
        // user; the client is cast to GTClient for that check.
        if (view.getId() == R.id.overflow_menu_image_view) {
            IClient client = GTApplication.getClient();
            if (client != null && ((GTClient) client).getUser() != null) {
                PopupMenu popupMenu = new PopupMenu(this, view);
                popupMenu.inflate(R.menu.menu_overflow_activity_worksheet);
                popupMenu.setOnMenuItemClickListener(menuItem -> {
                    // The chosen menu id and the tapped worksheet go to the presenter, which
                    // decides whether the choice means edit or delete.
                    worksheetPresenter.onMenuItemClicked(menuItem.getItemId(), object);
                    return false;
                });
                popupMenu.show();
            }
        }
    }
    //---------------------------------------------------------------------------------------------
    // endregion : Click functions
    //---------------------------------------------------------------------------------------------

    //---------------------------------------------------------------------------------------------
    // region : Override functions
    //---------------------------------------------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // All permission results are handed to validatePermissionStatus together with the request
        // code.
        validatePermissionStatus(requestCode, grantResults);
    }

    private void handleGPSSwitchEvent(boolean isGpsOn) {
        // Only a switch to GPS on dismisses the current dialog; switching off leaves any open
        // dialog as it is.
        if (isGpsOn) {
            AlertHelper.dismissDialog(dialog);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the add screen returns, the client's current worksheet is always cleared, whatever
        // the result; the list is reloaded only on RESULT_OK, so a cancel keeps the rows already
        // shown.
        if (requestCode == Constants.ADD_WORKSHEET_ACTIVITY_REQUEST_CODE) {
            IClient client = GTApplication.getClient();
            if (client != null) {
                ((GTClient) client).setWorksheet(null);
            }
            if (resultCode == Activity.RESULT_OK) {
                worksheetPresenter.getWorksheets();
            }
        }
    }
    //---------------------------------------------------------------------------------------------
    // endregion : Override functions
    //---------------------------------------------------------------------------------------------
}
