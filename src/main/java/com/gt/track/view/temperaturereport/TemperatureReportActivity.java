/*
 * Screen where the user fills a bottom-sheet form (from and to time, vehicle, sensor, interval in
 * minutes) and sees temperature readings in a list. Taps and picker results go to
 * TemperatureReportPresenterImpl, which answers through the ITemperatureReportMvpView methods to
 * fill the choice lists, show times and results, and toggle the graph menu item.
 * currentSelectionView records which field opened the searchable list dialog, so onListItemClick
 * knows where the pick belongs. A vehicle passed in the launching Intent preselects that vehicle
 * once, when the vehicle list first arrives.
 */
package com.gt.track.view.temperaturereport;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.gt.track.R;
import com.gt.track.model.Temperature;
import com.gt.track.model.Vehicle;
import com.gt.track.utils.Constants;
import com.gt.track.utils.Typefaces;
import com.gt.track.view.AbstractActivity;
import com.gt.track.view.AlertHelper;
import com.gt.track.view.ILandscapeActivity;
import com.gt.track.view.OnListInteractionListener;
import com.gt.track.view.OnLocationClickListener;

import java.util.ArrayList;
import java.util.List;

public class TemperatureReportActivity extends AbstractActivity implements View.OnClickListener,
        ITemperatureReportMvpView, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, OnListInteractionListener, ILandscapeActivity, OnLocationClickListener {

    private ConstraintLayout bottomSheetContainerConstraintLayout;
    private View fromTimeDateComponent;
    private View toTimeDateComponent;
    private TextView fromTimeLabelTextView;
    private TextView toTimeLabelTextView;
    private TextView fromTimeValueTextView;
    private TextView toTimeValueTextView;
    private View vehicleSelectionComponent;
    private TextView vehicleSelectionLabelTextView;
    private TextView vehicleSelectionValueTextView;
    private View sensorSelectionComponent;
    private TextView sensorSelectionLabelTextView;
    private TextView sensorSelectionValueTextView;
    private TextView timeIntervalLabelTextView;
    private EditText timeIntervalValueEditText;
    private AppCompatButton goButton;

    private BottomSheetBehavior<ConstraintLayout> bottomSheetBehavior;
    private RecyclerView recyclerView;

    /**
     * Set whenever a searchable list dialog opens; onListItemClick compares against it to route
     * the chosen item.
     */
    private View currentSelectionView;
    private TemperatureReportPresenterImpl<TemperatureReportActivity> temperatureReportPresenter;
    private TemperatureReportAdapter temperatureReportAdapter;
    /**
     * Vehicle from the launching Intent; consumed and cleared by updateVehicleList, so later list
     * updates fall back to the first entry.
     */
    private Vehicle selectedVehicle;
    private List<String> vehicleList;
    private List<String> sensorList;
    private ImageView sensorSelectionDropDownImage;

    /**
     * Read by onCreateOptionsMenu; changed only through showGraphView, which also rebuilds the
     * menu.
     */
    private boolean showGraphViewMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_report);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is keyed by the Vehicle class's simple name.
            selectedVehicle = intent.getParcelableExtra(Vehicle.class.getSimpleName());
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.action_temperature_report);
        setToolbar(toolbar);
        enableHomeAsUp(true);

        // findViews must run first because labels, fonts, listeners and the bottom sheet all
        // dereference the fields it fills.
        findViews();
        setLabels();
        applyFonts();
        setListeners();
        initBottomSheet();
        setupRecyclerView();

        // The presenter is created only after every view and the adapter exist, so its callbacks
        // find them ready.
        temperatureReportPresenter = new TemperatureReportPresenterImpl<>(this);
        temperatureReportPresenter.onAttach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findViews() {
        bottomSheetContainerConstraintLayout = findViewById(R.id.bottom_sheet_container_constraint_layout);
        fromTimeDateComponent = findViewById(R.id.from_time_date_component);
        // The components are reused layouts whose children share ids, so each child is looked up
        // inside its own component; a lookup on the activity would return only the first match.
        fromTimeLabelTextView = fromTimeDateComponent.findViewById(R.id.date_component_label_text_view);
        fromTimeValueTextView = fromTimeDateComponent.findViewById(R.id.date_component_value_text_view);

        toTimeDateComponent = findViewById(R.id.to_time_date_component);
        toTimeLabelTextView = toTimeDateComponent.findViewById(R.id.date_component_label_text_view);
        toTimeValueTextView = toTimeDateComponent.findViewById(R.id.date_component_value_text_view);

        vehicleSelectionComponent = findViewById(R.id.vehicle_selection_component);
        vehicleSelectionLabelTextView = vehicleSelectionComponent.findViewById(R.id.selection_component_label_text_view);
        vehicleSelectionValueTextView = vehicleSelectionComponent.findViewById(R.id.selection_component_value_text_view);

        sensorSelectionComponent = findViewById(R.id.sensor_selection_component);
        sensorSelectionLabelTextView = sensorSelectionComponent.findViewById(R.id.selection_component_label_text_view);
        sensorSelectionValueTextView = sensorSelectionComponent.findViewById(R.id.selection_component_value_text_view);
        sensorSelectionDropDownImage = sensorSelectionComponent.findViewById(R.id.spinner_image_view);

        View timeIntervalComponent = findViewById(R.id.time_interval_component);
        timeIntervalLabelTextView = timeIntervalComponent.findViewById(R.id.text_input_component_label_text_view);
        timeIntervalValueEditText = timeIntervalComponent.findViewById(R.id.text_input_component_value_edit_text);

        recyclerView = findViewById(R.id.recycler_view);
        goButton = findViewById(R.id.go_button);
    }

    private void applyFonts() {
        fromTimeLabelTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        fromTimeValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        toTimeLabelTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        toTimeValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        vehicleSelectionLabelTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        vehicleSelectionValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        sensorSelectionLabelTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        sensorSelectionValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        timeIntervalLabelTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        timeIntervalValueEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
    }

    private void setLabels() {
        fromTimeLabelTextView.setText(R.string.from_time);
        toTimeLabelTextView.setText(R.string.to_time);
        vehicleSelectionLabelTextView.setText(R.string.select_vehicle);
        sensorSelectionLabelTextView.setText(R.string.select_sensor_type);
        timeIntervalLabelTextView.setText(R.string.time_interval_in_min);
    }

    private void setListeners() {
        fromTimeDateComponent.setOnClickListener(this);
        toTimeDateComponent.setOnClickListener(this);
        vehicleSelectionComponent.setOnClickListener(this);
        sensorSelectionComponent.setOnClickListener(this);
        goButton.setOnClickListener(this);
    }

    private void initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainerConstraintLayout);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Default interval is DEFAULT_TIME_INTERVAL_IN_MINUTES. The cursor is placed after the text.
        timeIntervalValueEditText.setText(String.valueOf(Constants.DEFAULT_TIME_INTERVAL_IN_MINUTES));
        timeIntervalValueEditText.setSelection(timeIntervalValueEditText.getText().toString().trim().length());
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and is filled by createTableLayout; this activity is passed as
        // both context and listener.
        temperatureReportAdapter = new TemperatureReportAdapter(this, new ArrayList<>(), this);
        recyclerView.setAdapter(temperatureReportAdapter);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. The go button sends the raw displayed texts, so any
        // validation of them is left to the presenter.
        if (v == goButton) {
            temperatureReportPresenter.goButtonClick(
                    vehicleSelectionValueTextView.getText().toString(),
                    sensorSelectionValueTextView.getText().toString(),
                    timeIntervalValueEditText.getText().toString()
            );

        } else if (v == fromTimeDateComponent) {
            temperatureReportPresenter.fromDateClick();

        } else if (v == toTimeDateComponent) {
            temperatureReportPresenter.toDateClick();

        } else if (v == vehicleSelectionComponent) {
            // The vehicle dialog opens only once a non-empty list has arrived; before that the tap
            // is ignored.
            if (vehicleList != null && !vehicleList.isEmpty()) {
                dialog = AlertHelper.showSearchableListDialog(
                        this,
                        getString(R.string.select_vehicle),
                        getString(R.string.hint_search),
                        this,
                        vehicleList);
                currentSelectionView = vehicleSelectionComponent;
            }
        } else if (v == sensorSelectionComponent) {
            // The sensor dialog needs at least two entries; with a single sensor it is already
            // shown and its dropdown icon is hidden by updateSensorList.
            if (sensorList != null && !sensorList.isEmpty() && sensorList.size() > 1) {
                dialog = AlertHelper.showSearchableListDialog(
                        this,
                        getString(R.string.select_sensor_type),
                        getString(R.string.hint_search),
                        this,
                        sensorList);
                currentSelectionView = sensorSelectionComponent;
            }
        }
    }

    @Override
    public void showDateSelectDialog(int dialogTitleId, long currentSelectionMillis) {
        // Passing this as listener returns the picked value through onDateSet.
        AlertHelper.showDatePickerDialog(this,
                getString(dialogTitleId), currentSelectionMillis, this);
    }

    @Override
    public void showTimeSelectDialog(int dialogTitleId, long currentSelectionMillis) {
        AlertHelper.showTimePickerDialog(this,
                getString(dialogTitleId), currentSelectionMillis, this);
    }

    @Override
    public void updateFromTime(String timeString) {
        SpannableString spannableString = new SpannableString(timeString);
        // The whole time text is underlined.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        fromTimeValueTextView.setText(spannableString);
    }

    @Override
    public void updateToTime(String timeString) {
        SpannableString spannableString = new SpannableString(timeString);
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        toTimeValueTextView.setText(spannableString);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Forwarded unchanged; DatePickerDialog reports month zero-based, so January is 0.
        temperatureReportPresenter.dateSet(year, month, dayOfMonth);
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        temperatureReportPresenter.timeSet(hourOfDay, minute);
    }

    private void hideBottomSheet() {
        // The state is changed only when the sheet is not already collapsed.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void onListItemClick(View view, Object object) {
        // Returns early when isUIUpdateAble() reports false, leaving the fields unchanged.
        if (!isUIUpdateAble()) {
            return;
        }
        hideAlertDialog();
        String item = object.toString();

        // A vehicle pick also notifies the presenter, while a sensor pick only changes the text
        // that the go button reads later.
        if (currentSelectionView == vehicleSelectionComponent) {
            vehicleSelectionValueTextView.setText(item);
            temperatureReportPresenter.onVehicleSelected(item);

        } else if (currentSelectionView == sensorSelectionComponent) {
            sensorSelectionValueTextView.setText(item);
        }
    }

    @Override
    public void updateVehicleList(List<String> list) {
        // The list is stored before the update check, so a later tap on the field still opens the
        // newest list even if the display update is skipped.
        this.vehicleList = list;

        if (!isUIUpdateAble()) {
            return;
        }

        // Changes are posted with runOnUiThread before any view is touched.
        runOnUiThread((() -> {
            if (selectedVehicle != null) {
                vehicleSelectionValueTextView.setText(selectedVehicle.getRegNo());
                temperatureReportPresenter.onVehicleSelected(selectedVehicle.getRegNo());
                // Cleared so the Intent's vehicle is preselected only once.
                selectedVehicle = null;
            } else {
                // With no preselected vehicle the first entry becomes the default, which requires
                // the list to hold at least one item.
                vehicleSelectionValueTextView.setText(list.get(0));
                temperatureReportPresenter.onVehicleSelected(list.get(0));
            }
        }));
    }

    @Override
    public void updateSensorList(List<String> list) {
        // Stored before the update check, like the vehicle list, for use by onClick.
        this.sensorList = list;

        // For a null or empty list, the shown text is cleared and the icon is hidden.
        if (!isUIUpdateAble()) {
            return;
        }

        runOnUiThread((() -> {
            if (list == null || list.isEmpty()) {
                sensorSelectionValueTextView.setText("");
                sensorSelectionDropDownImage.setVisibility(View.GONE);
                return;
            }
            sensorSelectionValueTextView.setText(list.get(0));

            // For example, one sensor shows its name with the icon hidden and taps do nothing,
            // while three sensors show the first one and reveal the icon.
            if (list.size() > 1) {
                sensorSelectionDropDownImage.setVisibility(View.VISIBLE);
            } else {
                sensorSelectionDropDownImage.setVisibility(View.GONE);
            }
        }));
    }

    @Override
    public void showTemperatureReport(List<Temperature> temperatureList) {
        // A null list is ignored; an empty one still sets the subtitle and collapses the sheet,
        // but leaves the adapter as it was.
        if (temperatureList == null || !isUIUpdateAble()) {
            return;
        }

        runOnUiThread((() -> {
            // The subtitle is whatever vehicle text is on screen when the results arrive.
            toolbar.setSubtitle(vehicleSelectionValueTextView.getText().toString());
            createTableLayout(temperatureList);
            hideBottomSheet();
        }));
    }

    private void createTableLayout(List<Temperature> temperatureList) {
        if (temperatureList == null || temperatureList.isEmpty()) {
            return;
        }

        // A blank Temperature is inserted at index 0 of the caller's list, shifting the readings
        // down, so five readings give the adapter six items.
        temperatureList.add(0, new Temperature());
        temperatureReportAdapter.setTemperatureList(temperatureList);
        temperatureReportAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_temperature_report, menu);
        // Visibility comes from showGraphViewMenuItem; invalidateOptionsMenu in showGraphView
        // makes this run again.
        menu.findItem(R.id.graph_view).setVisible(showGraphViewMenuItem);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item id, home included, is forwarded to the presenter before the default handling
        // runs.
        temperatureReportPresenter.onMenuItemClicked(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showGraphView(boolean show) {
        showGraphViewMenuItem = show;
        invalidateOptionsMenu();
    }

    @Override
    public void loadGraphActivity(String vehicleRegNo) {
        Intent intent = new Intent(TemperatureReportActivity.this, TemperatureReportGraphViewActivity.class);
        // The registration number is sent as a String under the same key this activity reads its
        // Vehicle extra from.
        intent.putExtra(Vehicle.class.getSimpleName(), vehicleRegNo);
        startActivity(intent);
    }

    @Override
    public void clearData() {
        // Only the results and graph item are reset; the form fields keep their values.
        toolbar.setSubtitle(null);
        temperatureReportAdapter.setTemperatureList(new ArrayList<>());
        temperatureReportAdapter.notifyDataSetChanged();
        showGraphView(false);
    }

    @Override
    public void onLocationClick(double latitude, double longitude, String location) {
        // Location taps from the report rows are forwarded to the presenter as they arrive.
        temperatureReportPresenter.locationTextViewOnClick(latitude, longitude, location);
    }
}
