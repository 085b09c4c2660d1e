/*
 * Runs the daily summary report screen. A bottom sheet form collects a from and to date, a
 * vehicle, speed and halt limits, and an omit window of hours and minutes. Clicks on the form go
 * to the presenter, and results come back through the IDailySummaryReportMvpView methods.
 * currentSelectionView is shared between onClick and onListItemClick so that one searchable list
 * dialog can fill whichever field opened it. When report data arrives, the code builds a per-day
 * table with a totals footer and, if there are gap records, a second table with its own totals
 * footer. It then collapses the sheet.
 */
package com.gt.track.view.dsr;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.model.DailyReport;
import com.gt.track.model.NoDataReport;
import com.gt.track.model.Vehicle;
import com.gt.track.utils.Constants;
import com.gt.track.utils.Typefaces;
import com.gt.track.utils.Utilities;
import com.gt.track.view.AbstractActivity;
import com.gt.track.view.AlertHelper;
import com.gt.track.view.ILandscapeActivity;
import com.gt.track.view.OnListInteractionListener;

import framework.core.android.client.IClient;
import framework.core.android.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener, the MVP view, the date and time picker listener and the list dialog
 * listener at once, so every callback below is routed to this one instance.
 */
public class DailySummaryReportActivity extends AbstractActivity implements View.OnClickListener,
        IDailySummaryReportMvpView, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        ILandscapeActivity, OnListInteractionListener {

    /**
     * Created and attached at the end of onCreate with this activity as both context and view; all
     * form clicks and picker results are forwarded to it.
     */
    private DailySummaryReportPresenterImpl<DailySummaryReportActivity> dailySummaryReportPresenter;
    private ConstraintLayout bottomSheetContainerConstraintLayout;
    private BottomSheetBehavior<ConstraintLayout> bottomSheetBehavior;
    private TextView dsrFromTimeLabelTextView;
    private TextView dsrFromTimeValueTextView;
    private TextView dsrToTimeLabelTextView;
    private TextView dsrToTimeValueTextView;
    private TextView dsrSelectVehicleLabelTextView;
    private TextView dsrSelectVehicleValueTextView;
    private TextView dsrSpeedLimitTextView;
    private EditText dsrSpeedLimitEditText;
    private TextView dsrHaltLimitTextView;
    private EditText dsrHaltLimitEditText;
    private TextView omitTextView;
    private TextView dsrOmitFromHrLabelTextView;
    private TextView dsrOmitFromHrValueTextView;
    private TextView dsrOmitFromMinLabelTextView;
    private TextView dsrOmitFromMinValueTextView;
    private TextView dsrOmitToMinLabelTextView;
    private TextView dsrOmitToMinValueTextView;
    private TextView dsrOmitToHrLabelTextView;
    private TextView dsrOmitToHrValueTextView;
    private AppCompatButton dsrGoButton;
    /**
     * Vehicle passed in by the launching intent; it is consumed once by updateVehicleList, which
     * shows its registration number and then clears the field so later updates fall back to the
     * first name in the list.
     */
    private Vehicle selectedVehicle;

    private View dsrFromTimeDateComponent;
    private View dsrToTimeDateComponent;
    private View dsrVehicleSelectionTextInputComponent;
    private View dsrFromHrSelectionTextInputComponent;
    private View dsrFromMinSelectionTextInputComponent;
    private View dsrToMinSelectionTextInputComponent;
    private View dsrToHrSelectionTextInputComponent;
    /**
     * Zero-padded strings filled by createOmitTimeList: 24 entries for hours ("00".."23") and,
     * below, 60 for minutes ("00".."59"). The from and to pickers share the same lists.
     */
    private List<String> omitHrsList = new ArrayList<>(24);
    private List<String> omitMinuteList = new ArrayList<>(60);
    private TableLayout dsrContainerTableLayout;
    private TableRow dsrTableHeaderTableRow;
    /**
     * Remembers which selection component opened the current list dialog; onListItemClick compares
     * against it by identity to decide which value view receives the chosen item.
     */
    private View currentSelectionView;
    private TableLayout dsrNoDataContainerTableLayout;
    private TextView noDataTableTitleTextView;
    private HorizontalScrollView noDataHorizontalScrollView;
    private TableRow dsrNoDataTableHeaderTableRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_summary_report);

        // The vehicle extra is keyed by the simple class name of Vehicle; when it is absent,
        // selectedVehicle stays null and the first vehicle name is used instead.
        Intent receivedIntent = getIntent();
        if (receivedIntent != null) {
            selectedVehicle = receivedIntent.getParcelableExtra(Vehicle.class.getSimpleName());
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.action_daily_summary_report);
        setToolbar(toolbar);
        enableHomeAsUp(true);

        // findViews must run before setLabels, applyFonts, setListeners and initBottomSheet,
        // because each of those dereferences the view fields it assigns.
        findViews();

        setLabels();

        applyFonts();

        setListeners();

        initBottomSheet();

        // The omit lists must be filled before the user can open an hour or minute picker,
        // otherwise the dialogs would show empty lists.
        createOmitTimeList();

        // The presenter is attached last, after all views exist, so any callback it makes into
        // this view finds initialised fields.
        dailySummaryReportPresenter = new DailySummaryReportPresenterImpl<>(this);
        dailySummaryReportPresenter.onAttach(this);
    }

    /**
     * Several composite components reuse the same child ids (label and value text views), so each
     * child is looked up inside its own component rather than on the activity, which would return
     * only the first match.
     */
    private void findViews() {
        bottomSheetContainerConstraintLayout = findViewById(R.id.dsr_bottom_sheet_container_constraint_layout);
        dsrFromTimeDateComponent = findViewById(R.id.dsr_from_time_date_component);
        dsrFromTimeLabelTextView = dsrFromTimeDateComponent.findViewById(R.id.date_component_label_text_view);
        dsrFromTimeValueTextView = dsrFromTimeDateComponent.findViewById(R.id.date_component_value_text_view);

        dsrToTimeDateComponent = findViewById(R.id.dsr_to_time_date_component);
        dsrToTimeLabelTextView = dsrToTimeDateComponent.findViewById(R.id.date_component_label_text_view);
        dsrToTimeValueTextView = dsrToTimeDateComponent.findViewById(R.id.date_component_value_text_view);

        dsrVehicleSelectionTextInputComponent = findViewById(R.id.dsr_vehicle_selection_text_input_component);
        dsrSelectVehicleLabelTextView = dsrVehicleSelectionTextInputComponent.findViewById(R.id.selection_component_label_text_view);
        dsrSelectVehicleValueTextView = dsrVehicleSelectionTextInputComponent.findViewById(R.id.selection_component_value_text_view);

        dsrSpeedLimitTextView = findViewById(R.id.speed_limit_text_view);
        dsrSpeedLimitEditText = findViewById(R.id.speed_limit_edit_text);

        dsrHaltLimitTextView = findViewById(R.id.halt_limit_text_view);
        dsrHaltLimitEditText = findViewById(R.id.halt_limit_edit_text);

        omitTextView = findViewById(R.id.omit_text_view);

        dsrFromHrSelectionTextInputComponent = findViewById(R.id.dsr_from_hour_selection_text_input_component);
        dsrOmitFromHrLabelTextView = dsrFromHrSelectionTextInputComponent.findViewById(R.id.selection_component_label_text_view);
        dsrOmitFromHrValueTextView = dsrFromHrSelectionTextInputComponent.findViewById(R.id.selection_component_value_text_view);

        dsrFromMinSelectionTextInputComponent = findViewById(R.id.dsr_from_min_selection_text_input_component);
        dsrOmitFromMinLabelTextView = dsrFromMinSelectionTextInputComponent.findViewById(R.id.selection_component_label_text_view);
        dsrOmitFromMinValueTextView = dsrFromMinSelectionTextInputComponent.findViewById(R.id.selection_component_value_text_view);

        dsrToHrSelectionTextInputComponent = findViewById(R.id.dsr_to_hr_selection_text_input_component);
        dsrOmitToHrLabelTextView = dsrToHrSelectionTextInputComponent.findViewById(R.id.selection_component_label_text_view);
        dsrOmitToHrValueTextView = dsrToHrSelectionTextInputComponent.findViewById(R.id.selection_component_value_text_view);

        dsrToMinSelectionTextInputComponent = findViewById(R.id.dsr_to_min_selection_text_input_component);
        dsrOmitToMinLabelTextView = dsrToMinSelectionTextInputComponent.findViewById(R.id.selection_component_label_text_view);
        dsrOmitToMinValueTextView = dsrToMinSelectionTextInputComponent.findViewById(R.id.selection_component_value_text_view);

        dsrGoButton = findViewById(R.id.dsr_go_button);

        dsrContainerTableLayout = findViewById(R.id.dsr_table_view_container_table_view);
        dsrTableHeaderTableRow = findViewById(R.id.daily_summary_report_header_row);

        noDataHorizontalScrollView = findViewById(R.id.dsr_no_data_container_horizontal_scroll_view);
        noDataTableTitleTextView = findViewById(R.id.dsr_no_data_table_title_text_view);
        dsrNoDataContainerTableLayout = findViewById(R.id.dsr_no_data_container_table_view);
        dsrNoDataTableHeaderTableRow = findViewById(R.id.daily_summary_report_no_data_header_row);

    }

    /**
     * Label views get the regular face and value or input views the semi-bold face, so the two
     * kinds can be told apart in each component.
     */
    private void applyFonts() {
        dsrFromTimeLabelTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        dsrFromTimeValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

        dsrToTimeLabelTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        dsrToTimeValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

        dsrSelectVehicleLabelTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        dsrSelectVehicleValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

        dsrSpeedLimitTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        dsrSpeedLimitEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

        dsrHaltLimitTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        dsrHaltLimitEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

        omitTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

        dsrOmitFromHrLabelTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        dsrOmitFromHrValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

        dsrOmitFromMinLabelTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        dsrOmitFromMinValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

        dsrOmitToMinLabelTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        dsrOmitToMinValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

        dsrOmitToHrLabelTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        dsrOmitToHrValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

        dsrGoButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

        omitTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        noDataTableTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
    }

    /**
     * Sets the static labels and the default inputs: the speed and halt limits come from
     * Constants, and all four omit fields start at the zero string.
     */
    private void setLabels() {
        dsrFromTimeLabelTextView.setText(R.string.from_time);
        dsrToTimeLabelTextView.setText(R.string.to_time);

        dsrSelectVehicleLabelTextView.setText(R.string.select_vehicle);

        dsrSpeedLimitTextView.setText(R.string.speed_limit);
        dsrHaltLimitTextView.setText(R.string.halt_limit);

        omitTextView.setText(R.string.omit);
        dsrOmitFromHrLabelTextView.setText(R.string.from_hour);
        dsrOmitFromMinLabelTextView.setText(R.string.from_min);

        dsrOmitToHrLabelTextView.setText(R.string.to_hour);
        dsrOmitToMinLabelTextView.setText(R.string.to_min);

        // default speed and halt limits
        dsrSpeedLimitEditText.setText(String.valueOf(Constants.DEFAULT_SPEED_LIMIT));
        dsrHaltLimitEditText.setText(String.valueOf(Constants.DEFAULT_HALT_LIMIT));

        dsrOmitFromHrValueTextView.setText(R.string.zero);
        dsrOmitFromMinValueTextView.setText(R.string.zero);
        dsrOmitToHrValueTextView.setText(R.string.zero);
        dsrOmitToMinValueTextView.setText(R.string.zero);

        // Puts the cursor after the default speed limit text so typing appends to it instead of
        // starting at the front.
        dsrSpeedLimitEditText.setSelection(dsrSpeedLimitEditText.getText().toString().trim().length());

        // The report header stays hidden until a report is shown; setTableHeaders makes it visible
        // again.
        dsrTableHeaderTableRow.setVisibility(View.GONE);
    }

    /**
     * The date, vehicle and omit components are whole composite views, so a tap anywhere on one is
     * handled in onClick, which tells them apart by reference.
     */
    private void setListeners() {
        dsrFromTimeDateComponent.setOnClickListener(this);
        dsrToTimeDateComponent.setOnClickListener(this);
        dsrVehicleSelectionTextInputComponent.setOnClickListener(this);
        dsrFromHrSelectionTextInputComponent.setOnClickListener(this);
        dsrFromMinSelectionTextInputComponent.setOnClickListener(this);
        dsrToMinSelectionTextInputComponent.setOnClickListener(this);
        dsrToHrSelectionTextInputComponent.setOnClickListener(this);
        dsrGoButton.setOnClickListener(this);
    }

    /**
     * The sheet opens expanded so the form is visible first; hideBottomSheet collapses it once a
     * report has been drawn.
     */
    private void initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainerConstraintLayout);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Dispatches on view identity. The selection branches open a searchable list dialog, keep it
     * in the inherited dialog field and record the source view in currentSelectionView for
     * onListItemClick.
     */
    @Override
    public void onClick(View view) {
        if (view == dsrGoButton) {
            // Passes the raw displayed strings, with no parsing here: vehicle, speed limit, halt
            // limit and the four omit values. The dates are not among the arguments; they are set
            // through the dateSet and timeSet calls.
            dailySummaryReportPresenter.goButtonClick(dsrSelectVehicleValueTextView.getText().toString(),
                    dsrSpeedLimitEditText.getText().toString(),
                    dsrHaltLimitEditText.getText().toString(),
                    dsrOmitFromHrValueTextView.getText().toString(),
                    dsrOmitFromMinValueTextView.getText().toString(),
                    dsrOmitToHrValueTextView.getText().toString(),
                    dsrOmitToMinValueTextView.getText().toString());
        } else if (view == dsrFromTimeDateComponent) {
            dailySummaryReportPresenter.fromDateClick();
        } else if (view == dsrToTimeDateComponent) {
            dailySummaryReportPresenter.toDateClick();
        } else if (view == dsrVehicleSelectionTextInputComponent) {
            // The vehicle names come from the application client. If the client is null or the
            // list is null or empty, no dialog opens and currentSelectionView keeps its previous
            // value.
            IClient client = GTApplication.getClient();
            if (client != null) {
                List<String> vehicleNames = ((GTClient) client).getVehicleNames();
                if (vehicleNames != null && !vehicleNames.isEmpty()) {
                    dialog = AlertHelper.showSearchableListDialog(this,
                            getString(R.string.select_vehicle),
                            getString(R.string.hint_search),
                            this,
                            vehicleNames);
                    currentSelectionView = dsrVehicleSelectionTextInputComponent;
                }
            }
        } else if (view == dsrFromHrSelectionTextInputComponent) {
            // The hour list is shared with the to-hour picker below, and the minute list is
            // likewise shared by both minute pickers.
            dialog = AlertHelper.showSearchableListDialog(this,
                    getString(R.string.from_hour),
                    getString(R.string.hint_search),
                    this,
                    omitHrsList
            );
            currentSelectionView = dsrFromHrSelectionTextInputComponent;
        } else if (view == dsrFromMinSelectionTextInputComponent) {
            dialog = AlertHelper.showSearchableListDialog(this,
                    getString(R.string.from_min),
                    getString(R.string.hint_search),
                    this,
                    omitMinuteList
            );
            currentSelectionView = dsrFromMinSelectionTextInputComponent;
        } else if (view == dsrToHrSelectionTextInputComponent) {
            dialog = AlertHelper.showSearchableListDialog(this,
                    getString(R.string.to_hour),
                    getString(R.string.hint_search),
                    this,
                    omitHrsList
            );
            currentSelectionView = dsrToHrSelectionTextInputComponent;
        } else if (view == dsrToMinSelectionTextInputComponent) {
            dialog = AlertHelper.showSearchableListDialog(this,
                    getString(R.string.to_min),
                    getString(R.string.hint_search),
                    this,
                    omitMinuteList
            );
            currentSelectionView = dsrToMinSelectionTextInputComponent;
        }
    }

    /**
     * This activity is passed as the listener, so the chosen date arrives in onDateSet and is
     * handed back to the presenter.
     */
    @Override
    public void showDateSelectDialog(int titleId, long time) {
        AlertHelper.showDatePickerDialog(this,
                getString(titleId),
                time, this);
    }

    /**
     * As with the date dialog, the chosen time comes back through onTimeSet.
     */
    @Override
    public void showTimeSelectDialog(int titleId, long time) {
        AlertHelper.showTimePickerDialog(this,
                getString(titleId),
                time, this);
    }

    @Override
    public void updateFromTime(String dateTimeStr) {
        // Underlines the whole string; with an empty string the span covers 0 to 0 and nothing is
        // drawn.
        SpannableString content = new SpannableString(dateTimeStr);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        dsrFromTimeValueTextView.setText(content);
    }

    @Override
    public void updateToTime(String dateTimeStr) {
        SpannableString content = new SpannableString(dateTimeStr);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        dsrToTimeValueTextView.setText(content);
    }

    /**
     * Skips the update when isUIUpdateAble is false and posts the change to the UI thread. On the
     * first call with an intent vehicle of reg "X", it shows "X" and clears selectedVehicle; a
     * later call with ["A", "B"] shows "A". A null or empty list leaves the current text
     * unchanged.
     */
    @Override
    public void updateVehicleList(final List<String> vehicleNames) {
        if (!isUIUpdateAble()) return;
        runOnUiThread(() -> {
            if (selectedVehicle != null) {
                dsrSelectVehicleValueTextView.setText(selectedVehicle.getRegNo());
                selectedVehicle = null;
            } else {
                if (vehicleNames != null && !vehicleNames.isEmpty()) {
                    dsrSelectVehicleValueTextView.setText(vehicleNames.get(0));
                }
            }
        });
    }

    /**
     * The month is forwarded exactly as the DatePicker reports it, which is zero-based (January is
     * 0), so any conversion belongs to the presenter.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        dailySummaryReportPresenter.dateSet(year, month, dayOfMonth);
    }

    /**
     * hourOfDay is on the 24-hour scale (0 to 23) as delivered by TimePicker.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        dailySummaryReportPresenter.timeSet(hourOfDay, minute);
    }

    /**
     * Collapses only when the sheet is in another state, so repeated reports do not re-issue the
     * same state change.
     */
    private void hideBottomSheet() {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Closes the dialog before writing the value. The item is turned into text with toString, and
     * the target field is chosen from currentSelectionView; if it matches no component, the item
     * is ignored.
     */
    @Override
    public void onListItemClick(View view, Object item) {
        if (!isUIUpdateAble()) return;
        hideAlertDialog();
        String val = item.toString();
        if (currentSelectionView == dsrVehicleSelectionTextInputComponent) {
            dsrSelectVehicleValueTextView.setText(item.toString());
        } else if (currentSelectionView == dsrFromHrSelectionTextInputComponent) {
            dsrOmitFromHrValueTextView.setText(val);
        } else if (currentSelectionView == dsrFromMinSelectionTextInputComponent) {
            dsrOmitFromMinValueTextView.setText(val);
        } else if (currentSelectionView == dsrToMinSelectionTextInputComponent) {
            dsrOmitToMinValueTextView.setText(val);
        } else if (currentSelectionView == dsrToHrSelectionTextInputComponent) {
            dsrOmitToHrValueTextView.setText(val);
        }
    }

    /**
     * DecimalFormat "00" pads single digits, so 5 becomes "05" and 23 stays "23". The size checks
     * keep the lists from doubling if this runs again on the same instance.
     */
    private void createOmitTimeList() {
        DecimalFormat twoDigit = new DecimalFormat("00");
        if (omitHrsList.size() == 0) {
            for (int i = 0; i < 24; i++) {
                omitHrsList.add(twoDigit.format(i));
            }
        }

        if (omitMinuteList.size() == 0) {
            for (int i = 0; i < 60; i++) {
                omitMinuteList.add(twoDigit.format(i));
            }
        }
    }

    /**
     * A null daily list drops the call entirely, while a null no-data list is allowed and only
     * hides the second table. The toolbar subtitle is taken from the vehicle field as it reads
     * when the result is drawn.
     */
    @Override
    public void showDailySummaryReport(List<DailyReport> dailyReports, List<NoDataReport> noDataReports) {
        if (dailyReports == null || !isUIUpdateAble()) return;
        runOnUiThread(() -> {
            toolbar.setSubtitle(dsrSelectVehicleValueTextView.getText().toString());
            //update table layout
            createTableLayout(dailyReports, noDataReports);
            hideBottomSheet();
        });
    }

    /**
     * Fills the first strTV.length cells of the given row, so the row needs at least that many
     * TextView children in order. It always shows dsrTableHeaderTableRow, even when the row passed
     * is the no-data header.
     */
    private TableRow setTableHeaders(String[] strTV, TableRow headerRow) {
        dsrTableHeaderTableRow.setVisibility(View.VISIBLE);
        for (int i = 0; i < strTV.length; i++) {
            TextView cell = (TextView) headerRow.getChildAt(i);
            cell.setText(strTV[i]);
            cell.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        }
        return headerRow;
    }

    /**
     * Rebuilds both tables from scratch. For each day it parses the numeric strings, adds them to
     * running totals and appends a striped row, then appends a footer of totals. The same is
     * repeated for the no-data records when there are any.
     */
    private void createTableLayout(List<DailyReport> dailyReports, List<NoDataReport> noDataReports) {

        // -------- table header setting ---------------
        TableRow headerRow = setTableHeaders(getResources().getStringArray(R.array.daily_summary_table_view_array), dsrTableHeaderTableRow);

        // Clearing first drops rows from any earlier report; the header is then put back as the
        // first child.
        dsrContainerTableLayout.removeAllViews();
        dsrContainerTableLayout.addView(headerRow);

        int rowCount = 0;
        LayoutInflater rowInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Running totals for the footer. For example, two days with halt seconds 3600 and 1800
        // give netHaltSeconds 5400, which the footer formats as one duration.
        long netHaltSeconds = 0;
        long netMovementSeconds = 0;
        float netMovementKms = 0;
        int netOverspeed = 0;
        int netOverhalt = 0;
        int netIdle = 0;
        int netHardBreak = 0;
        // The vehicle shown in the form is read once and written into the first cell of every
        // no-data row.
        String vehicleRegisterNo = dsrSelectVehicleValueTextView.getText().toString();
        for (DailyReport dailyReport : dailyReports) {
            // Each numeric field arrives as a string and is parsed with parseLong, parseFloat or
            // parseInt; an empty, null or non-numeric value throws NumberFormatException and stops
            // the whole table build.
            netHaltSeconds += Long.parseLong(dailyReport.getHaltDurationSec());
            String haltDuration = Utilities.getFormattedDuration(Long.parseLong(dailyReport.getHaltDurationSec()), 0);
            netMovementSeconds += Long.parseLong(dailyReport.getMovementDurationSec());
            String movementDuration = Utilities.getFormattedDuration(Long.parseLong(dailyReport.getMovementDurationSec()), 0);
            netMovementKms += Float.parseFloat(dailyReport.getKms());
            String distance = getString(R.string.distance_kms, Float.parseFloat(dailyReport.getKms()));
            String avgSpeed = getString(R.string.speed_kmph, Float.parseFloat(dailyReport.getAvgSpeed()));
            String maxSpeed = getString(R.string.speed_kmph, Float.parseFloat(dailyReport.getMaxSpeed()));
            String overspeed = dailyReport.getOverspeedleg();
            netOverspeed += Integer.parseInt(overspeed);
            String overhalt = dailyReport.getOverhaltleg();
            netOverhalt += Integer.parseInt(overhalt);
            String idle = dailyReport.getIdleleg();
            netIdle += Integer.parseInt(idle);
            String hardBreak = dailyReport.getOverhardBreakleg();
            netHardBreak += Integer.parseInt(hardBreak);


            // Each row is a fresh inflation with no parent and is attached later by addView, so no
            // text from earlier rows carries over.
            TableRow row = (TableRow) rowInflater.inflate(R.layout.dsr_table_view_row, null, false);
            // Rows alternate by index: 0, 2, 4… are gray and 1, 3… light yellow.
            if (rowCount % 2 == 0) {
                row.setBackgroundColor(getResources().getColor(R.color.background_gray_87));
            } else {
                row.setBackgroundColor(getResources().getColor(R.color.background_lite_yellow));
            }
            rowCount++;

            // make row clickable
            row.setClickable(true);

            // --------------------- cell values ---------------------------
            TextView date_wise_view = (TextView) row.getChildAt(0);
            // The cell indices 0 to 10 follow the child order of the row layout: date, halt,
            // movement, distance, average speed, max speed, overspeed, overhalt, idle, hard break
            // and start/end.
            date_wise_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
            date_wise_view.setText(dailyReport.getBeginTsStr());

            TextView halt_duration_view = (TextView) row.getChildAt(1);
            halt_duration_view.setText(haltDuration);
            halt_duration_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

            TextView movement_view = (TextView) row.getChildAt(2);
            movement_view.setText(movementDuration);
            movement_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

            TextView distance_view = (TextView) row.getChildAt(3);
            distance_view.setText(distance);
            distance_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

            TextView avg_speed_view = (TextView) row.getChildAt(4);
            avg_speed_view.setText(avgSpeed);
            avg_speed_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

            TextView max_speed_view = (TextView) row.getChildAt(5);
            max_speed_view.setText(maxSpeed);
            max_speed_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

            TextView overspeed_leg_view = (TextView) row.getChildAt(6);
            overspeed_leg_view.setText(overspeed);
            overspeed_leg_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

            TextView overhalt_leg_view = (TextView) row.getChildAt(7);
            overhalt_leg_view.setText(overhalt);
            overhalt_leg_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

            TextView idle_leg_view = (TextView) row.getChildAt(8);
            idle_leg_view.setText(idle);
            idle_leg_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

            TextView hard_break_leg_view = (TextView) row.getChildAt(9);
            hard_break_leg_view.setText(hardBreak);
            hard_break_leg_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

            TextView start_end_view = (TextView) row.getChildAt(10);
            // The start/end cell is filled only when both locations are non-empty; otherwise it
            // keeps whatever the inflated layout holds.
            if (!StringUtils.isNullOrEmpty(dailyReport.getStartLocStr()) && !StringUtils.isNullOrEmpty(dailyReport.getEndLocStr())) {
                String start_end_txt = String.format(getString(R.string.start_end),
                        dailyReport.getStartLocStr(), dailyReport.getEndLocStr());
                start_end_view.setText(start_end_txt);
                start_end_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
            }

            dsrContainerTableLayout.addView(row);
        }

        // ------------------------------- table row footer items --------------------------------
        TableRow footerRow = (TableRow) rowInflater.inflate(R.layout.dsr_table_view_row, null, false);
        // The footer reuses the daily row layout so its cells line up with the columns above it.
        footerRow.setBackgroundColor(getResources().getColor(R.color.background_faint_white));
        TextView total_view = (TextView) footerRow.getChildAt(0);

        total_view.setText(getString(R.string.total));
        total_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD_ITALIC));
        TextView halt_duration_view = (TextView) footerRow.getChildAt(1);
        halt_duration_view.setText(Utilities.getFormattedDuration(netHaltSeconds, 0));
        halt_duration_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD_ITALIC));
        TextView movement_view = (TextView) footerRow.getChildAt(2);
        movement_view.setText(Utilities.getFormattedDuration(netMovementSeconds, 0));
        movement_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD_ITALIC));
        TextView distance_view = (TextView) footerRow.getChildAt(3);
        // Distance totals are float sums of the per-day kms and are formatted with the same
        // distance string as the rows.
        String netDistance = getString(R.string.distance_kms, netMovementKms);
        distance_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD_ITALIC));
        distance_view.setText(netDistance);
        TextView avg_speed_view = (TextView) footerRow.getChildAt(4);
        avg_speed_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD_ITALIC));
        // Average and maximum speed are not summed, so their footer cells are left blank, as is
        // the start/end cell.
        avg_speed_view.setText("");
        TextView max_speed_view = (TextView) footerRow.getChildAt(5);
        max_speed_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD_ITALIC));
        max_speed_view.setText("");
        TextView overspeed_leg_view = (TextView) footerRow.getChildAt(6);
        overspeed_leg_view.setText(String.valueOf(netOverspeed));
        overspeed_leg_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD_ITALIC));
        TextView overhalt_leg_view = (TextView) footerRow.getChildAt(7);
        overhalt_leg_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD_ITALIC));
        overhalt_leg_view.setText(String.valueOf(netOverhalt));
        TextView idle_leg_view = (TextView) footerRow.getChildAt(8);
        idle_leg_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD_ITALIC));
        idle_leg_view.setText(String.valueOf(netIdle));
        TextView hard_break_leg_view = (TextView) footerRow.getChildAt(9);
        hard_break_leg_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD_ITALIC));
        hard_break_leg_view.setText(String.valueOf(netHardBreak));
        TextView start_end_view = (TextView) footerRow.getChildAt(10);
        start_end_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD_ITALIC));
        start_end_view.setText("");
        dsrContainerTableLayout.addView(footerRow);

        // no data table view setting
        if (noDataReports == null || noDataReports.isEmpty()) {
            noDataTableTitleTextView.setVisibility(View.GONE);
            noDataHorizontalScrollView.setVisibility(View.GONE);
            return;
        }
        noDataTableTitleTextView.setVisibility(View.VISIBLE);
        noDataHorizontalScrollView.setVisibility(View.VISIBLE);
        // The counter is reset so the no-data table's striping also starts with gray.
        rowCount = 0;
        //------------- no data table header ----------------
        TableRow noDataTableRow = setTableHeaders(getResources().getStringArray(R.array.no_data_table_view_array), dsrNoDataTableHeaderTableRow);
        dsrNoDataContainerTableLayout.removeAllViews();
        dsrNoDataContainerTableLayout.addView(noDataTableRow);

        // Totals for the no-data footer: duration in seconds plus two float kms sums.
        long netNdduration = 0;
        float netSldKms = 0;
        float netNdKms = 0;

        for (NoDataReport noDataReport : noDataReports) {
            TableRow row = (TableRow) rowInflater.inflate(R.layout.dsr_no_data_table_view_row, null, false);
            if (rowCount % 2 == 0) {
                row.setBackgroundColor(getResources().getColor(R.color.background_gray_87));
            } else {
                row.setBackgroundColor(getResources().getColor(R.color.background_lite_yellow));
            }
            rowCount++;

            // --------------------- cell values ---------------------------
            TextView vehicle_reg_view = (TextView) row.getChildAt(0);
            vehicle_reg_view.setText(vehicleRegisterNo);
            vehicle_reg_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

            String no_data_begin_time = noDataReport.getNdbt();
            // Cells 1 to 4 hold the gap's begin time, begin location, end time and end location as
            // given, without parsing.
            TextView no_data_from_time_view = (TextView) row.getChildAt(1);
            no_data_from_time_view.setText(no_data_begin_time);
            no_data_from_time_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

            String no_data_begin_location = noDataReport.getNdbl();
            TextView no_data_from_location_view = (TextView) row.getChildAt(2);
            no_data_from_location_view.setText(no_data_begin_location);
            no_data_from_location_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

            String no_data_end_time = noDataReport.getNdet();
            TextView no_data_to_time_view = (TextView) row.getChildAt(3);
            no_data_to_time_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
            no_data_to_time_view.setText(no_data_end_time);

            String no_data_end_location = noDataReport.getNdel();
            TextView no_data_to_location_view = (TextView) row.getChildAt(4);
            no_data_to_location_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
            no_data_to_location_view.setText(no_data_end_location);

            TextView sld_kms_view = (TextView) row.getChildAt(5);
            sld_kms_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
            // Cell 5 shows the per-record value from getNdtsld and cell 6 the one from getNdtnd,
            // each parsed as float, added to its total and formatted as kms.
            netSldKms += Float.parseFloat(noDataReport.getNdtsld());
            String sldKms = getString(R.string.distance_kms, Float.parseFloat(noDataReport.getNdtsld()));
            sld_kms_view.setText(sldKms);

            TextView no_data_kms_view = (TextView) row.getChildAt(6);
            netNdKms += Float.parseFloat(noDataReport.getNdtnd());
            String nonDataKms = getString(R.string.distance_kms, Float.parseFloat(noDataReport.getNdtnd()));
            no_data_kms_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
            no_data_kms_view.setText(nonDataKms);

            // The per-record duration is parsed as whole seconds, added to netNdduration and
            // formatted the same way as the daily durations.
            netNdduration += Long.parseLong(noDataReport.getNdtd());
            String noduration = Utilities.getFormattedDuration(Long.parseLong(noDataReport.getNdtd()), 0);
            TextView no_data_duration_view = (TextView) row.getChildAt(7);
            no_data_duration_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
            no_data_duration_view.setText(noduration);


            dsrNoDataContainerTableLayout.addView(row);
        }

        // The footer's cells are filled by position, not by what the variable names suggest: cell
        // 0 shows the total label, cells 1 to 4 are blank, and cells 5, 6 and 7 hold the two kms
        // totals and the duration total.
        TableRow noDataFooterRow = (TableRow) rowInflater.inflate(R.layout.dsr_no_data_table_view_row, null, false);
        TextView sno_footer_view = (TextView) noDataFooterRow.getChildAt(0);
        sno_footer_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        sno_footer_view.setText(getString(R.string.total));

        TextView vehicle_reg_footer_view = (TextView) noDataFooterRow.getChildAt(1);
        vehicle_reg_footer_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        vehicle_reg_footer_view.setText("");

        TextView no_data_begin_footer_view = (TextView) noDataFooterRow.getChildAt(2);
        no_data_begin_footer_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        no_data_begin_footer_view.setText("");

        TextView no_data_end_footer_view = (TextView) noDataFooterRow.getChildAt(3);
        no_data_end_footer_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        no_data_end_footer_view.setText("");

        TextView no_data_start_location_footer_view = (TextView) noDataFooterRow.getChildAt(4);
        no_data_start_location_footer_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        no_data_start_location_footer_view.setText("");

        TextView no_data_end_location_footer_view = (TextView) noDataFooterRow.getChildAt(5);
        // Cell 5 lines up with the per-row getNdtsld column, so it carries the netSldKms total.
        String sldKms = getString(R.string.distance_kms, netSldKms);
        no_data_end_location_footer_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        no_data_end_location_footer_view.setText(sldKms);

        TextView no_data_kms_footer_view = (TextView) noDataFooterRow.getChildAt(6);
        String ndKms = getString(R.string.distance_kms, netNdKms);
        no_data_kms_footer_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        no_data_kms_footer_view.setText(ndKms);

        TextView no_data_duration_footer_view = (TextView) noDataFooterRow.getChildAt(7);
        no_data_duration_footer_view.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        // The summed seconds are formatted once here, so a total of 90 and 30 seconds is shown as
        // the single duration of 120.
        no_data_duration_footer_view.setText(Utilities.getFormattedDuration(netNdduration, 0));

        dsrNoDataContainerTableLayout.addView(noDataFooterRow);
    }
}
