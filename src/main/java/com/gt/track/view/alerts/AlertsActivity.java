/*
 * Screen for a paged alert list with a filter bottom sheet, acting as the view half of a presenter
 * pair. onCreate wires up views, listeners, the page-size spinner and the hidden sheet, then
 * creates and attaches the presenter. The user's clicks, date and time picks and list selections
 * are forwarded to the presenter. The presenter calls back view methods, most of which post their
 * UI work through runOnUiThread and run only when isUIUpdateAble allows it. currentSelectionView
 * records which selector card opened a dialog, so the shared onListItemClick knows which field
 * receives the chosen value.
 */
package com.gt.track.view.alerts;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.gt.track.R;
import com.gt.track.model.Alert;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Typefaces;
import com.gt.track.view.AbstractActivity;
import com.gt.track.view.AlertHelper;
import com.gt.track.view.OnDialogInteractionListener;
import com.gt.track.view.OnListInteractionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity class for Alerts module
 */
public class AlertsActivity extends AbstractActivity implements IAlertsMvpView, View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, OnListInteractionListener {


    /**
     * Starts empty in setRecyclerView. setAlertsData later adds alerts to it.
     */
    private AlertsListAdapter alertsListAdapter;
    private RecyclerView recyclerView;
    private ViewGroup noDataContainer;
    private TextView resultPerPageTextView, pageNumberTextView;
    private Spinner spinner;
    private Button nextButton, previousButton;

    // Filter Views
    private Button applyFilterButton, removeFilterButton;
    private CardView fromTimeCardView, toTimeCardView, selectVehicleCardView, selectAlertCardView;
    private ImageView selectVehicleSpinnerImageView;
    private TextView fromTimeTextView, fromTimeValueTextView, toTimeTextView, toTimeValueTextView, selectVehicleTextView, selectAlertTextView;
    private EditText selectVehicleValueEditText, selectAlertValueEditText;
    private BottomSheetBehavior<ViewGroup> bottomSheetBehavior;
    private ViewGroup bottomSheetContainer;

    /**
     * Receives every user action and calls back the display methods below. It is assigned at the
     * end of onCreate.
     */
    private IAlertsPresenter<AlertsActivity> alertsPresenter;
    /**
     * Set in onClick just before the vehicle or alert dialog is requested. It is compared by
     * identity in onListItemClick to route the picked value.
     */
    private View currentSelectionView;

    /**
     * Decides the filter icon in onCreateOptionsMenu. It changes only through invalidateMenu.
     */
    private boolean applyFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.action_alerts);
        setToolbar(toolbar);
        enableHomeAsUp(true);

        // findViews must run first, because every following setup step dereferences the fields it
        // assigns.
        findViews();
        setTypefaces();
        setRecyclerView();
        setListeners();
        // The spinner reports its initial selection during a later layout pass, after onCreate has
        // assigned alertsPresenter below.
        setSpinnerData();
        initBottomSheet();

        // The presenter gets this activity both at construction and through onAttach.
        alertsPresenter = new AlertsPresenterImpl<>(this);
        alertsPresenter.onAttach(this);
    }

    /**
     * Find views from layout.
     */
    private void findViews() {
        recyclerView = findViewById(R.id.recycler_view);
        noDataContainer = findViewById(R.id.no_data_container);
        resultPerPageTextView = findViewById(R.id.result_per_page_text_view);
        pageNumberTextView = findViewById(R.id.page_number_text_view);
        spinner = findViewById(R.id.spinner);
        nextButton = findViewById(R.id.next_button);
        previousButton = findViewById(R.id.previous_button);

        fromTimeCardView = findViewById(R.id.from_time_card_view);
        toTimeCardView = findViewById(R.id.to_time_card_view);
        selectVehicleCardView = findViewById(R.id.select_vehicle_card_view);
        selectVehicleSpinnerImageView = findViewById(R.id.select_vehicle_spinner_image_view);
        selectAlertCardView = findViewById(R.id.select_alert_card_view);
        fromTimeTextView = findViewById(R.id.from_time_text_view);
        fromTimeValueTextView = findViewById(R.id.from_time_value_text_view);
        toTimeTextView = findViewById(R.id.to_time_text_view);
        toTimeValueTextView = findViewById(R.id.to_time_value_text_view);
        selectVehicleTextView = findViewById(R.id.select_vehicle_text_view);
        selectVehicleValueEditText = findViewById(R.id.select_vehicle_value_edit_text);
        selectAlertTextView = findViewById(R.id.select_alert_text_view);
        selectAlertValueEditText = findViewById(R.id.select_alert_value_edit_text);
        bottomSheetContainer = findViewById(R.id.alerts_bottom_sheet_container);
        applyFilterButton = findViewById(R.id.apply_filter_button);
        removeFilterButton = findViewById(R.id.remove_filter_button);
    }

    /**
     * Apply typefaces.
     */
    private void setTypefaces() {
        resultPerPageTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        pageNumberTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        fromTimeTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        fromTimeValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        toTimeTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        toTimeValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        selectVehicleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        selectVehicleValueEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        selectAlertTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        selectAlertValueEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        applyFilterButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        removeFilterButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
    }

    /**
     * Setup RecyclerView.
     */
    private void setRecyclerView() {
        // create an empty adapter and add it to the recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // onListInteractionListener is a field initializer, so it is already set here even though
        // it is declared further down.
        alertsListAdapter = new AlertsListAdapter(this, new ArrayList<>(), onListInteractionListener);
        recyclerView.setAdapter(alertsListAdapter);
    }


    /**
     * Sets click listeners on the views.
     */
    public void setListeners() {
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        fromTimeCardView.setOnClickListener(this);
        toTimeCardView.setOnClickListener(this);
        selectVehicleCardView.setOnClickListener(this);
        selectAlertCardView.setOnClickListener(this);
        // A null key listener makes the field read-only. Its click is redirected to the card so
        // both run the same onClick branch.
        selectVehicleValueEditText.setKeyListener(null);
        selectVehicleValueEditText.setOnClickListener(view -> selectVehicleCardView.performClick());
        selectAlertValueEditText.setKeyListener(null);
        selectAlertValueEditText.setOnClickListener(view -> selectAlertCardView.performClick());
        applyFilterButton.setOnClickListener(this);
        removeFilterButton.setOnClickListener(this);
    }

    /**
     * Sets spinner data.
     */
    private void setSpinnerData() {
        // Each entry is passed to Integer.parseInt when selected, so every entry must be a plain
        // integer string such as "10".
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.record_per_page_array));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The value comes from the selected item's text, not from the position index.
                alertsPresenter.updateResultPerPage(Integer.parseInt(spinner.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    /**
     * Inits BottomSheet.
     */
    private void initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainer);
        // The sheet starts hidden. changeBottomSheetState and setPaginationView move it between
        // states.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void changeBottomSheetState() {
        // Only toggles between EXPANDED and HIDDEN. Collapsed, dragging or settling states are
        // left as they are.
        if (bottomSheetBehavior != null) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view identity. Both filter values are sent as trimmed display text.
        if (view == nextButton) {
            alertsPresenter.nextButtonClicked();
        } else if (view == previousButton) {
            alertsPresenter.previousButtonClicked();
        } else if (view == applyFilterButton) {
            alertsPresenter.applyFilterButtonClicked(selectVehicleValueEditText.getText().toString().trim(), selectAlertValueEditText.getText().toString().trim());
        } else if (view == removeFilterButton) {
            alertsPresenter.removeFilterButtonClicked();
        } else if (view == fromTimeCardView) {
            alertsPresenter.fromDateClick();
        } else if (view == toTimeCardView) {
            alertsPresenter.toDateClick();
        } else if (view == selectVehicleCardView) {
            // Must be recorded before the presenter call, since the resulting dialog's selection
            // is routed by this field.
            currentSelectionView = selectVehicleCardView;
            alertsPresenter.selectVehicleViewClicked();
        } else if (view == selectAlertCardView) {
            currentSelectionView = selectAlertCardView;
            alertsPresenter.selectAlertViewClicked();
        }
    }

    @Override
    public void finishActivity() {
        if (isUIUpdateAble()) {
            runOnUiThread(this::finish);
        }
    }

    @Override
    public void showAlertInfoDialog(Alert alert) {
        // A tap on the location text is forwarded to the presenter, which may answer through
        // showLocationOnNativeMap. Cancelling closes the dialog.
        dialog = AlertHelper.showAlertInfoDialog(this, alert, (latitude, longitude, address) -> alertsPresenter.locationTextViewOnClick(latitude, longitude, address), new OnDialogInteractionListener() {
            @Override
            public void onCancel() {
                hideAlertDialog();
            }

            @Override
            public void onClick(Object item) {

            }
        });
    }

    @Override
    public void showSelectVehicleDialog(List<String> vehicles, List<String> selectedVehicles) {
        // Passes copies of both lists. On confirm, the dialog is dismissed, and a non-null result
        // is cast to List<String> and sent to the presenter.
        dialog = AlertHelper.showMultipleSelectSearchableDialog(this, getString(R.string.select_vehicle), getString(R.string.hint_search), (view, item) -> {
            AlertHelper.dismissDialog(dialog);
            if (item != null) {
                //noinspection unchecked
                alertsPresenter.updateSelectedVehicles((List<String>) item);
            }
        }, new ArrayList<>(vehicles), new ArrayList<>(selectedVehicles));

    }

    @Override
    public void showSelectAlertDialog(List<String> alertList) {
        // Passing this makes the pick arrive in onListItemClick, with currentSelectionView already
        // set to the alert card.
        dialog = AlertHelper.showSearchableListDialog(this, getString(R.string.select_alert), getString(R.string.hint_search), this, alertList);
    }

    @Override
    public void setNoDataView() {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                recyclerView.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);
                ImageView imageView = noDataContainer.findViewById(R.id.no_data_image_view);
                TextView titleTextView = noDataContainer.findViewById(R.id.no_data_title_text_view);
                TextView subTitleTextView = noDataContainer.findViewById(R.id.no_data_subtitle_text_view);
                imageView.setImageResource(R.drawable.ic_notifications_off);
                titleTextView.setText(R.string.alerts_not_available);
                subTitleTextView.setVisibility(View.GONE);
                titleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
            });
        }
    }

    @Override
    public void setAlertsData(List<Alert> alertList) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                noDataContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                alertsListAdapter.addAll(alertList);
            });
        }
    }

    @Override
    public void setPaginationView(int pageNumber, int pageCount, boolean previousEnable, boolean nextEnable) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // Any negative page number shows a dash. Otherwise, page 2 of 5 fills the two
                // values of page_count with 2 and 5.
                if (pageNumber > -1) {
                    pageNumberTextView.setText(String.format(getString(R.string.page_count), pageNumber, pageCount));
                } else {
                    pageNumberTextView.setText(getString(R.string.dash));
                }
                previousButton.setEnabled(previousEnable);
                nextButton.setEnabled(nextEnable);
                // Every pagination refresh also closes the filter sheet.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu resource file.
        getMenuInflater().inflate(R.menu.menu_activity_alerts, menu);
        MenuItem menuItem = menu.findItem(R.id.filter);
        // applyFilter is read each time the menu is rebuilt, which invalidateMenu triggers.
        if (applyFilter) {
            menuItem.setIcon(R.drawable.ic_filter_on);
        } else {
            menuItem.setIcon(R.drawable.ic_filter_off);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu id goes to the presenter, and the base class still receives the selection
        // through super.
        alertsPresenter.onMenuItemClicked(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showDateSelectDialog(int titleId, long dateInMilli) {
        // The chosen date comes back through onDateSet and is passed on to the presenter.
        AlertHelper.showDatePickerDialog(this, getString(titleId), dateInMilli, this);
    }

    @Override
    public void showTimeSelectDialog(int titleId, long time) {
        AlertHelper.showTimePickerDialog(this, getString(titleId), time, this);
    }

    @Override
    public void updateFromTime(String fromTime) {
        // The span covers the whole string, from index 0 to its length.
        SpannableString content = new SpannableString(fromTime);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        fromTimeValueTextView.setText(content);
    }

    @Override
    public void updateToTime(String toTime) {
        SpannableString content = new SpannableString(toTime);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        toTimeValueTextView.setText(content);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        alertsPresenter.dateSet(year, month, dayOfMonth);
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        alertsPresenter.timeSet(hour, minute);
    }

    @Override
    public void updateAlertList(List<String> alertList) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // A null or empty list shows "not available" and disables the card. A non-empty
                // list shows its first entry and does not re-enable the card.
                if (alertList == null || alertList.isEmpty()) {
                    selectAlertValueEditText.setText(R.string.not_available);
                    selectAlertCardView.setEnabled(false);
                } else {
                    selectAlertValueEditText.setText(alertList.get(0));
                }
            });
        }
    }

    @Override
    public void onListItemClick(View view, Object o) {
        if (isUIUpdateAble()) {
            hideAlertDialog();
            // The value is the picked item's toString(), written into whichever field opened the
            // dialog.
            String value = o.toString();
            if (currentSelectionView == selectVehicleCardView) {
                selectVehicleValueEditText.setText(value);
            } else if (currentSelectionView == selectAlertCardView) {
                selectAlertValueEditText.setText(value);
                // Fleet-management alerts clear the vehicle selection with an empty list, then
                // disable and grey out the vehicle selector. Any other alert restores it.
                if (Enums.GTAlert.isFleetManagementAlert(value)) {
                    alertsPresenter.updateSelectedVehicles(new ArrayList<>());
                    selectVehicleCardView.setEnabled(false);
                    selectVehicleValueEditText.setEnabled(false);
                    selectVehicleSpinnerImageView.setVisibility(View.GONE);
                    selectVehicleTextView.setTextColor(getResources().getColor(R.color.text_color_gray_77));
                    selectVehicleValueEditText.setTextColor(getResources().getColor(R.color.text_color_gray_77));
                } else {
                    selectVehicleCardView.setEnabled(true);
                    selectVehicleValueEditText.setEnabled(true);
                    selectVehicleSpinnerImageView.setVisibility(View.VISIBLE);
                    selectVehicleTextView.setTextColor(getResources().getColor(R.color.text_color_black_pearl));
                    selectVehicleValueEditText.setTextColor(getResources().getColor(R.color.text_color_black_pearl));
                }
            }
        }
    }

    @Override
    public void invalidateMenu(boolean applyFilter) {
        // Stored before invalidateOptionsMenu, because the rebuilt menu reads this flag for its
        // icon.
        this.applyFilter = applyFilter;
        invalidateOptionsMenu();
    }

    @Override
    public void showLocationOnNativeMap(double lat, double lng, String name) {
        if (isUIUpdateAble()) {
            launchGoogleMapNavigation(lat, lng, name);
        }
    }

    @Override
    public void confirmRemoveFilter() {
        // On confirm, the presenter removes the filter and the vehicle selector is re-enabled with
        // the same styling as the non-fleet branch of onListItemClick.
        dialog = AlertHelper.showAlertDialog(this, getString(R.string.confirm), getString(R.string.alert_message_for_remove_filter_alert), getString(R.string.remove_filter), (dialogInterface, i) -> {
            hideAlertDialog();
            alertsPresenter.removeFilter();
            selectVehicleCardView.setEnabled(true);
            selectVehicleValueEditText.setEnabled(true);
            selectVehicleSpinnerImageView.setVisibility(View.VISIBLE);
            selectVehicleTextView.setTextColor(getResources().getColor(R.color.text_color_black_pearl));
            selectVehicleValueEditText.setTextColor(getResources().getColor(R.color.text_color_black_pearl));
        }, getString(R.string.cancel), (dialogInterface, i) -> hideAlertDialog());
    }

    /**
     * Adapter row clicks go straight to the presenter with the clicked item. The view argument is
     * ignored.
     */
    private OnListInteractionListener onListInteractionListener = (view, item) -> alertsPresenter.onListItemClicked(item);

    @Override
    public void updateVehicleSelection(List<String> allVehicles, List<String> selectedVehicles) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // Cases are checked in order: no vehicles disables the card; an empty selection
                // shows "no vehicle selected"; equal sizes, such as 3 of 3, show "all"; anything
                // else gets a summary.
                if (allVehicles == null || allVehicles.isEmpty()) {
                    selectVehicleValueEditText.setText(R.string.not_available);
                    selectVehicleCardView.setEnabled(false);
                } else if (selectedVehicles.isEmpty()) {
                    selectVehicleValueEditText.setText(getString(R.string.no_vehicle_selected));
                } else if (allVehicles.size() == selectedVehicles.size()) {
                    selectVehicleValueEditText.setText(getString(R.string.all));
                } else {
                    selectVehicleValueEditText.setText(getSelectedString(selectedVehicles));
                }
            });
        }
    }

    /**
     * For one entry this returns its name. For ["A","B","C"] it fills selection_text with "A" and
     * 2, the count of the others.
     */
    private String getSelectedString(List<String> list) {
        if (list.size() == 1) {
            return list.get(0);
        }
        return getString(R.string.selection_text, list.get(0), list.size() - 1);
    }
}
