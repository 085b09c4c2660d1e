/*
 * Shows a form for adding or editing a worksheet: work order number, vehicle, driver, status,
 * begin and end times, odometer and fuel readings, fuel unit, from and to sites, task, counter
 * reading and remark. The operation extra picks the mode, and in EDIT mode the worksheet held by
 * the GTClient fills the form. Taps and list picks go to an IAddWorksheetPresenter, which returns
 * lookups directly or calls back into the view methods here to open dialogs and update fields.
 * Submitting checks location permission, validates, copies the fields into the worksheet, asks for
 * confirmation and then has the presenter add or update it. A GPS observer registered in onCreate
 * and removed in onDestroy prompts the user whenever location is switched off.
 */
package com.gt.track.view.worksheet;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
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

import com.gt.track.GTApplication;
import com.gt.track.ILocationAware;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.model.Driver;
import com.gt.track.model.Phone;
import com.gt.track.model.Vehicle;
import com.gt.track.model.Waypoint;
import com.gt.track.model.Worksheet;
import com.gt.track.utils.Constants;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Typefaces;
import com.gt.track.utils.Utilities;
import com.gt.track.view.AbstractActivity;
import com.gt.track.view.AlertHelper;
import com.gt.track.view.GoogleApiHandler;
import com.gt.track.view.OnListInteractionListener;

import framework.core.android.client.IClient;
import framework.core.android.client.event.GPSSwitchObserver;
import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * This class is used to Edit/Add Worksheet Details.
 */
public class AddWorksheetActivity extends AbstractActivity implements View.OnClickListener, IAddWorksheetMvpView, OnListInteractionListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, ILocationAware {

    /**
     * Each container wraps one form row. Several rows reuse the same child ids (title_text_view,
     * edit_text, search_view, search_text_view), so findViews looks those children up inside their
     * own container to get distinct views.
     */
    private ViewGroup workOrderContainer, selectVehicleContainer, selectDriverContainer, driverContactDetailContainer, selectStatusContainer, selectFromDateContainer,
            selectToDateContainer, odometerStartReadingContainer, odometerEndReadingContainer, fuelBeforeContainer, fuelAfterContainer, selectFuelUnitContainer,
            selectFromSiteContainer, selectToSiteContainer, taskContainer, counterReadingContainer, remarkContainer;
    /**
     * The odometer end and fuel after fields start disabled in findViews and are only enabled by
     * setOdometerEndMandatory(true).
     */
    private EditText workOrderNumberEditText, odometerStartReadingEditText, odometerEndReadingEditText, fuelBeforeReadingEditText,
            fuelAfterReadingEditText, taskEditText, counterReadingEditText, remarkEditText;
    private Spinner statusSpinner, fuelUnitSpinner;
    /**
     * The adapters are kept so setWorksheetData can turn a stored display string back into a
     * spinner position with getPosition.
     */
    private ArrayAdapter<String> statusSpinnerAdapter, fuelUnitSpinnerAdapter;
    private Button cancelButton, submitButton;
    /**
     * onClick and onListItemClick compare these by reference, and currentSelectionView holds one
     * of them to remember which picker is open.
     */
    private ViewGroup vehicleSearchView, driverSearchView, fromSiteSearchView, toSiteSearchView;
    private ImageView vehicleSearchImageView;
    /**
     * Created at the end of onCreate, after all views are bound, because the presenter calls back
     * into view methods that touch these fields.
     */
    private IAddWorksheetPresenter<AddWorksheetActivity> addWorksheetPresenter;
    private TextView workOrderTitleTextView, vehicleTitleTextView, vehicleTextView, driverNameTitleTextView, driverNameTextView, driverContactTitleTextView, driverContactTextView,
            statusTitleTextView, beginDateTitleTextView, beginDateTextView, endDateTitleTextView, endDateTextView, odometerStartReadingTitleTextView,
            odometerEndReadingTitleTextView, fuelBeforeReadingTitleTextView, fuelAfterReadingTitleTextView, fuelUnitTitleTextView,
            fromSiteTitleTextView, fromSiteTextView, toSiteTitleTextView, toSiteTextView, taskTitleTextView, counterReadingTitleTextView,
            remarkTitleTextView, oldRemarkTextView, remarkLengthTextView;
    /**
     * Set from a driver pick, from the chosen vehicle's driver, or cleared by setDriverDetails.
     * validate refuses to submit while it is null.
     */
    private Driver selectedDriver;
    /**
     * Resolved by the presenter from a registration string, either from a list pick or from the
     * worksheet's reg no in EDIT mode. onClick will not open the driver list until it is set.
     */
    private Vehicle selectedVehicle;
    /**
     * Set by the status spinner listener through the presenter. While it is null, validate skips
     * every status-dependent odometer check.
     */
    private Enums.Status status;
    /**
     * Read from the "operation" intent extra and stays null when the intent has no extras.
     * Submission creates a new Worksheet only for ADD; every other value goes down the update
     * path.
     */
    private Enums.Operation operation;
    /**
     * Defaults to NONE, and validate uses NONE to reject fuel readings that have no unit. The fuel
     * unit spinner listener overwrites it.
     */
    private Enums.FuelUnit fuelUnit = Enums.FuelUnit.NONE;
    /**
     * In EDIT mode this is the worksheet read from the GTClient in onCreate. In ADD mode it stays
     * null until submitWorksheetData creates it.
     */
    private Worksheet worksheet;
    /**
     * Hold the long values passed to updateBeginTime and updateEndTime. Zero means unset: validate
     * rejects zero, and setWorksheetData passes zero through when the stored timestamp is zero.
     */
    private long beginDate, endDate;
    private Waypoint fromSiteWaypoint, toSiteWaypoint;
    /**
     * Set in onClick just after a search list is requested, so onListItemClick knows which field
     * the picked string belongs to.
     */
    private View currentSelectionView;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_worksheet);

        // The title stays null when there are no extras or the operation is neither ADD nor EDIT,
        // so the toolbar is then given a null title.
        String title = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getSerializable returns null for a missing key, and a null operation matches neither
            // branch.
            operation = (Enums.Operation) bundle.getSerializable("operation");
            if (operation == Enums.Operation.ADD) { // Add Operation
                title = getString(R.string.add_new_worksheet);
            } else if (operation == Enums.Operation.EDIT) { // Change Operation
                title = getString(R.string.edit_worksheet);
                // EDIT takes the worksheet from the shared client rather than from the intent. If
                // the client itself is null, worksheet stays null.
                IClient client = GTApplication.getClient();
                if (client != null) {
                    GTClient gtClient = (GTClient) client;
                    if (gtClient.getWorksheet() != null) {
                        this.worksheet = gtClient.getWorksheet();
                    } else {
                        // finish() does not stop onCreate, so the view setup and presenter attach
                        // below still run for an activity that is already finishing.
                        finishActivity(Activity.RESULT_CANCELED);
                    }
                }
            }
        }

        // The toolbar field and setToolbar/enableHomeAsUp come from AbstractActivity.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setToolbar(toolbar);
        enableHomeAsUp(true);

        // Order matters. findViews must run first because every later step dereferences the view
        // fields. setTextViewText must run before setMandatoryFields, because the latter replaces
        // the plain driver title with the starred one.
        findViews();
        setClickListener();
        setSpinnerData();
        setSpinnerListeners();
        setEditTextListener();
        setInputType();
        setBackgrounds();
        setTextViewText();
        setMandatoryFields();
        applyFonts();
        setHints();

        // The presenter is built with this activity and then attached to it.
        addWorksheetPresenter = new AddWorksheetPresenterImpl<>(this);
        addWorksheetPresenter.onAttach(this);

        //========== to observe event of whether switching on/off or not ====
        IClient client = GTApplication.getClient();
        if (client != null) {
            // Registered for the activity's lifetime. onDestroy removes the same instance from the
            // event hub.
            client.getEventHub().addObserver(gpsSwitchObserver);
        }
    }

    /**
     * To matched XML UI components with the created components in this file.
     */
    private void findViews() {
        // Rows found by unique ids across the whole layout. Their children are looked up below.
        workOrderContainer = findViewById(R.id.work_order_container);
        selectVehicleContainer = findViewById(R.id.select_vehicle_container);
        selectDriverContainer = findViewById(R.id.select_driver_container);
        driverContactDetailContainer = findViewById(R.id.driver_contact_detail_container);
        selectStatusContainer = findViewById(R.id.status_container);
        selectFromDateContainer = findViewById(R.id.select_from_date_container);
        selectToDateContainer = findViewById(R.id.select_to_date_container);
        odometerStartReadingContainer = findViewById(R.id.odometer_start_reading_container);
        odometerEndReadingContainer = findViewById(R.id.odometer_end_reading_container);
        fuelBeforeContainer = findViewById(R.id.fuel_before_reading_container);
        fuelAfterContainer = findViewById(R.id.fuel_after_reading_container);
        selectFuelUnitContainer = findViewById(R.id.select_fuel_unit_container);
        selectFromSiteContainer = findViewById(R.id.select_from_site_container);
        selectToSiteContainer = findViewById(R.id.select_to_site_container);
        taskContainer = findViewById(R.id.task_container);
        counterReadingContainer = findViewById(R.id.counter_reading_container);
        remarkContainer = findViewById(R.id.remark_container);

        // All four search rows contain a child with id search_view, so each lookup is scoped to
        // its container.
        vehicleSearchView = selectVehicleContainer.findViewById(R.id.search_view);
        driverSearchView = selectDriverContainer.findViewById(R.id.search_view);
        fromSiteSearchView = selectFromSiteContainer.findViewById(R.id.search_view);
        toSiteSearchView = selectToSiteContainer.findViewById(R.id.search_view);

        // title_text_view is also shared by several rows, so each title comes from its own
        // container.
        workOrderTitleTextView = workOrderContainer.findViewById(R.id.title_text_view);
        vehicleTitleTextView = selectVehicleContainer.findViewById(R.id.title_text_view);
        vehicleTextView = selectVehicleContainer.findViewById(R.id.search_text_view);
        driverNameTitleTextView = selectDriverContainer.findViewById(R.id.title_text_view);
        driverNameTextView = selectDriverContainer.findViewById(R.id.search_text_view);
        driverContactTitleTextView = findViewById(R.id.driver_contact_title_text_view);
        driverContactTextView = findViewById(R.id.driver_contact_text_view);
        statusTitleTextView = findViewById(R.id.status_title_text_view);
        beginDateTitleTextView = findViewById(R.id.begin_date_title_text_view);
        beginDateTextView = findViewById(R.id.begin_date_text_view);
        endDateTitleTextView = findViewById(R.id.end_date_title_text_view);
        endDateTextView = findViewById(R.id.end_date_text_view);
        odometerStartReadingTitleTextView = odometerStartReadingContainer.findViewById(R.id.title_text_view);
        odometerEndReadingTitleTextView = odometerEndReadingContainer.findViewById(R.id.title_text_view);
        fuelBeforeReadingTitleTextView = fuelBeforeContainer.findViewById(R.id.title_text_view);
        fuelAfterReadingTitleTextView = fuelAfterContainer.findViewById(R.id.title_text_view);
        fuelUnitTitleTextView = findViewById(R.id.fuel_unit_title_text_view);
        fromSiteTitleTextView = selectFromSiteContainer.findViewById(R.id.title_text_view);
        fromSiteTextView = selectFromSiteContainer.findViewById(R.id.search_text_view);
        toSiteTitleTextView = selectToSiteContainer.findViewById(R.id.title_text_view);
        toSiteTextView = selectToSiteContainer.findViewById(R.id.search_text_view);
        taskTitleTextView = taskContainer.findViewById(R.id.title_text_view);
        counterReadingTitleTextView = counterReadingContainer.findViewById(R.id.title_text_view);
        remarkTitleTextView = findViewById(R.id.remark_title_text_view);
        oldRemarkTextView = findViewById(R.id.old_remark_text_view);
        remarkLengthTextView = findViewById(R.id.remark_length_text_view);

        // Every EditText row uses the id edit_text inside its own container.
        workOrderNumberEditText = workOrderContainer.findViewById(R.id.edit_text);
        odometerStartReadingEditText = odometerStartReadingContainer.findViewById(R.id.edit_text);
        odometerEndReadingEditText = odometerEndReadingContainer.findViewById(R.id.edit_text);
        // Disabled here and enabled only when setOdometerEndMandatory(true) is called. Fuel after
        // follows the same switch.
        odometerEndReadingEditText.setEnabled(false);
        fuelBeforeReadingEditText = fuelBeforeContainer.findViewById(R.id.edit_text);
        fuelAfterReadingEditText = fuelAfterContainer.findViewById(R.id.edit_text);
        fuelAfterReadingEditText.setEnabled(false);
        taskEditText = taskContainer.findViewById(R.id.edit_text);
        counterReadingEditText = counterReadingContainer.findViewById(R.id.edit_text);
        remarkEditText = findViewById(R.id.remark_edit_text);
        statusSpinner = findViewById(R.id.status_spinner);
        fuelUnitSpinner = findViewById(R.id.fuel_unit_spinner);

        cancelButton = findViewById(R.id.cancel_button);
        submitButton = findViewById(R.id.submit_button);

        // Hidden in EDIT mode by reloadWorksheetData, where the vehicle cannot be changed.
        vehicleSearchImageView = selectVehicleContainer.findViewById(R.id.search_image_view);

    }

    /**
     * To set text on View components.
     */
    private void setTextViewText() {
        // This plain driver title is overwritten with the starred version in setMandatoryFields,
        // which runs later in onCreate.
        driverNameTitleTextView.setText(getString(R.string.driver_name));
        odometerStartReadingTitleTextView.setText(R.string.odometer_start_reading);
        odometerEndReadingTitleTextView.setText(R.string.odometer_end_reading);
        fuelBeforeReadingTitleTextView.setText(R.string.fuel_before_reading);
        fuelAfterReadingTitleTextView.setText(R.string.fuel_after_reading);
        fuelUnitTitleTextView.setText(R.string.fuel_unit);
        taskTitleTextView.setText(R.string.task);
        counterReadingTitleTextView.setText(R.string.counter_reading);
        remarkTitleTextView.setText(R.string.remark);
        vehicleTextView.setText(getString(R.string.select_vehicle));
        driverNameTextView.setText(getString(R.string.select_driver));
        driverContactTitleTextView.setText(getString(R.string.driver_contact));
        fromSiteTextView.setText(getString(R.string.select_from_site));
        toSiteTextView.setText(getString(R.string.select_to_site));
        // maximum number of remark characters
        remarkLengthTextView.setText(String.valueOf(Constants.REMARK_CHARACTER_LENGTH));

    }

    /**
     * To set the mandatory field in Worksheet. These fields have color indicator, so while user create worksheet these fields required to be filled.
     */
    private void setMandatoryFields() {

        // Work Order Number Title
        workOrderTitleTextView.setText(getConvertedString(getString(R.string.work_order_number), getString(R.string.star)));

        // Vehicle Title
        vehicleTitleTextView.setText(getConvertedString(getString(R.string.vehicle), getString(R.string.star)));

        // Driver Title
        driverNameTitleTextView.setText(getConvertedString(getString(R.string.driver_name), getString(R.string.star)));

        // Status Title
        statusTitleTextView.setText(getConvertedString(getString(R.string.status_worksheet), getString(R.string.star)));

        // Begin Date Title
        beginDateTitleTextView.setText(getConvertedString(getString(R.string.begin_date), getString(R.string.star)));

        // End Date Title
        endDateTitleTextView.setText(getConvertedString(getString(R.string.end_date), getString(R.string.star)));

        // From Site Title
        fromSiteTitleTextView.setText(getConvertedString(getString(R.string.from_site), getString(R.string.star)));

        // To Site Title
        toSiteTitleTextView.setText(getConvertedString(getString(R.string.to_site), getString(R.string.star)));

    }

    /**
     * Appends a red colored star to a given string.
     *
     * @param mainText is a String in which star should be added.
     * @param star     is a String which is to be added in the mainText.
     * @return a SpannableStringBuilder which is consist of mainText and star.
     */
    private SpannableStringBuilder getConvertedString(String mainText, String star) {
        // The starred text is built by Utilities.getConvertedString. This wrapper keeps the many
        // call sites short.
        return Utilities.getConvertedString(mainText, star);
    }

    /**
     * To set different font on components.
     */
    private void applyFonts() {
        // Section titles and buttons use semi-bold, the two chosen date values use bold, and
        // entered or selected values use regular. Every typeface comes from the Typefaces
        // singleton.
        workOrderTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        vehicleTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        driverNameTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        driverContactTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        statusTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        beginDateTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        beginDateTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
        endDateTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        endDateTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
        odometerStartReadingTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        odometerEndReadingTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        fuelBeforeReadingTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        fuelAfterReadingTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        fuelUnitTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        fromSiteTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        toSiteTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        taskTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        counterReadingTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        remarkTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        vehicleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        driverNameTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        driverContactTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        fromSiteTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        toSiteTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        oldRemarkTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        workOrderNumberEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        odometerStartReadingEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        odometerEndReadingEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        fuelBeforeReadingEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        fuelAfterReadingEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        taskEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        counterReadingEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        remarkEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        remarkLengthTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        cancelButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        submitButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

    }

    /**
     * This method is used to initialize the hint for specific component. Hint is nothing but it displays the text which shows what
     * user needs to filled in specific component. we are setting the place holder when the component is being empty.
     */
    private void setHints() {
        // Numeric fields hint the zero resource because an empty numeric field is saved as 0, and
        // setWorksheetData shows a stored 0 as an empty field.
        workOrderNumberEditText.setHint(getString(R.string.enter_text_here));
        odometerStartReadingEditText.setHint(getString(R.string.zero));
        odometerEndReadingEditText.setHint(getString(R.string.zero));
        fuelBeforeReadingEditText.setHint(getString(R.string.zero));
        fuelAfterReadingEditText.setHint(getString(R.string.zero));
        taskEditText.setHint(getString(R.string.enter_text_here));
        counterReadingEditText.setHint(getString(R.string.zero));

    }

    /**
     * To set click listener on specific components.
     */
    private void setClickListener() {
        // Every listener is this activity, and onClick tells the sources apart by reference.
        vehicleSearchView.setOnClickListener(this);
        driverSearchView.setOnClickListener(this);
        fromSiteSearchView.setOnClickListener(this);
        toSiteSearchView.setOnClickListener(this);
        beginDateTextView.setOnClickListener(this);
        endDateTextView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * To set the spinner for Status and fuel unit field in worksheet.
     */
    private void setSpinnerData() {
        // The fuel unit strings are copied into a new ArrayList so the adapter owns its own list.
        // The status list is handed to the adapter as returned.
        List<String> fuelUnitList = new ArrayList<>(Enums.FuelUnit.fuelUnitList());
        fuelUnitSpinnerAdapter = setSpinnerItem(fuelUnitSpinner, fuelUnitList);
        statusSpinnerAdapter = setSpinnerItem(statusSpinner, Enums.Status.statusList());
    }

    /**
     * Helper method which is responsible to set data into specific spinner
     *
     * @param spinner   is Spinner component which is to be set up.
     * @param valueList is the List of String which needs to fill into spinner.
     * @return an ArrayAdapter in which all the items which is to filled in spinner.
     */
    private ArrayAdapter<String> setSpinnerItem(Spinner spinner, List<String> valueList) {
        // ArrayAdapter keeps the given list as its backing data, so the list passed in must stay
        // valid for as long as the spinner uses it.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, valueList);
        spinner.setAdapter(adapter);
        // The dropdown layout only matters when the dropdown opens, so setting it after setAdapter
        // still takes effect.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * To add listener on spinner. It helps to identify what user has chosen from the spinner.
     * It indicates after user choose an item from the spinner what operation should be done.
     */
    private void setSpinnerListeners() {
        // Spinner also fires onItemSelected for its initial selection and for programmatic
        // setSelection calls such as the one in setWorksheetData, so status gets a value without
        // the user touching the spinner.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Whatever the presenter maps the display string to, including null, becomes the
                // status that validate and submitWorksheetData use.
                status = addWorksheetPresenter.statusValueChange(statusSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // not in used
            }
        });

        // As with status, the initial selection and setWorksheetData both fire this listener, so
        // fuelUnit is overwritten from the spinner's current item.
        fuelUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // The mapped unit replaces the NONE default. A NONE result makes validate reject
                // any fuel reading that has been entered.
                fuelUnit = addWorksheetPresenter.fuelUnitValueChange(fuelUnitSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // not in used
            }
        });
    }

    /**
     * To add listener on editText. In case user changes in editText, than app will check whether that field is mandatory or not.
     */
    private void setEditTextListener() {

        // A non-empty fuel before value stars the fuel unit title, matching validate's rule that
        // fuel readings need a unit. Clearing this field restores the plain title.
        fuelBeforeReadingEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!StringUtils.isNullOrEmpty(charSequence)) {
                    fuelUnitTitleTextView.setText(getConvertedString(getString(R.string.fuel_unit), getString(R.string.star)));
                } else {
                    fuelUnitTitleTextView.setText(getString(R.string.fuel_unit));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // not in used
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // not in used
            }
        });
        // This watcher only adds the star. Clearing the fuel after field leaves the title as it
        // is.
        fuelAfterReadingEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!StringUtils.isNullOrEmpty(charSequence)) {
                    fuelUnitTitleTextView.setText(getConvertedString(getString(R.string.fuel_unit), getString(R.string.star)));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // not in used
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // not in used
            }
        });
        // Each edit sends the whole remark text to the presenter, which answers through
        // setRemarkData with the counter text. When setRemarkData replaces the text, that change
        // fires this watcher again.
        remarkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                addWorksheetPresenter.remarkValueChanged(charSequence.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // not in used
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // not in used
            }
        });
    }

    /**
     *To set input type for particular editText.
     */
    private void setInputType() {
        // Odometer fields take digits only because they are parsed as whole numbers. Fuel and
        // counter fields allow a decimal point because submitWorksheetData parses them with
        // Float.parseFloat.
        odometerStartReadingEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        odometerEndReadingEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        fuelBeforeReadingEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        fuelAfterReadingEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        counterReadingEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * This method is to set color background on all view components.
     */
    private void setBackgrounds() {
        // Rows alternate between the sky blue and red background colors from resources.
        workOrderContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_sky_blue));
        selectVehicleContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_red));
        selectDriverContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_sky_blue));
        driverContactDetailContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_sky_blue));
        selectStatusContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_red));
        selectFromDateContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_sky_blue));
        selectToDateContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_sky_blue));
        odometerStartReadingContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_red));
        odometerEndReadingContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_red));
        fuelBeforeContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_sky_blue));
        fuelAfterContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_sky_blue));
        selectFuelUnitContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_sky_blue));
        selectFromSiteContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_red));
        selectToSiteContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_red));
        taskContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_sky_blue));
        counterReadingContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_red));
        remarkContainer.setBackgroundColor(getResources().getColor(R.color.background_lite_sky_blue));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void finishActivity(final int result) {
        // Does nothing unless isUIUpdateAble() is true. The result is set before finish() so the
        // caller receives it.
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                setResult(result);
                finish();
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showSearchableList(final List<String> itemList, final int titleRes) {
        // The dialog is stored in the inherited dialog field so hideAlertDialog can dismiss it.
        // Passing this activity as the listener routes the chosen entry to onListItemClick.
        if (isUIUpdateAble()) {
            runOnUiThread(() -> dialog = AlertHelper.showSearchableListDialog(AddWorksheetActivity.this, getString(titleRes), getString(R.string.hint_search), AddWorksheetActivity.this, itemList));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showDateSelectDialog(final int titleRes, final long date) {
        if (isUIUpdateAble()) {
            // The date passed in is the starting value for the picker. This activity is the
            // OnDateSetListener, so the pick comes back through onDateSet.
            runOnUiThread(() -> AlertHelper.showDatePickerDialog(AddWorksheetActivity.this, getString(titleRes), date, AddWorksheetActivity.this));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showTimeSelectDialog(final int titleRes, final long time) {
        if (isUIUpdateAble()) {
            // This activity is the OnTimeSetListener, so the chosen time comes back through
            // onTimeSet.
            runOnUiThread(() -> AlertHelper.showTimePickerDialog(AddWorksheetActivity.this, getString(titleRes), time, AddWorksheetActivity.this));
        }
    }

    /**
     * Called when the date is set.
     */
    @Override
    public void onDateSet(DatePicker datePicker, final int year, final int month, final int day) {
        if (isUIUpdateAble()) {
            // DatePicker reports month zero-based (0 for January). The presenter gets the raw
            // parts and decides which field they belong to.
            runOnUiThread(() -> addWorksheetPresenter.dateSet(year, month, day));

        }
    }

    /**
     * Called when the time is set.
     */
    @Override
    public void onTimeSet(TimePicker timePicker, final int hourOfDay, final int minutes) {
        if (isUIUpdateAble()) {
            // hourOfDay is in 24-hour form, 0 to 23, as TimePicker reports it.
            runOnUiThread(() -> addWorksheetPresenter.timeSet(hourOfDay, minutes));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateBeginTime(final String timeString, final long time) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // The raw value kept here is what validate checks against zero and what
                // submitWorksheetData stores.
                beginDate = time;
                SpannableString spannedString = new SpannableString(timeString);
                // The underline covers the whole string. An empty string gets a zero-length span
                // and shows nothing.
                spannedString.setSpan(new UnderlineSpan(), 0, spannedString.length(), 0);
                beginDateTextView.setText(spannedString);
            });

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateEndTime(final String timeString, final long time) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // Same handling as updateBeginTime, but feeds endDate and the end date view.
                endDate = time;
                SpannableString spannedString = new SpannableString(timeString);
                spannedString.setSpan(new UnderlineSpan(), 0, spannedString.length(), 0);
                endDateTextView.setText(spannedString);
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showDriverAssignmentConfirmationDialog(final Driver driver, final String vehicleRegNo, final String worksheetOrderNumber) {
        if (isUIUpdateAble()) {
            // The message is filled with the driver name, vehicle reg no and work order number.
            // Both buttons first hide the dialog through the presenter, then report the user's
            // choice with the same driver object.
            runOnUiThread(() -> dialog = AlertHelper.showAlertDialog(AddWorksheetActivity.this, getString(R.string.confirm), String.format(getString(R.string.alert_message_driver_already_assign),
                    driver.getName(), vehicleRegNo, worksheetOrderNumber), getString(R.string.assign), (dialog1, which) -> {
                addWorksheetPresenter.hideAlertDialog();
                addWorksheetPresenter.driverConfirmation(driver, true);
            }, getString(R.string.cancel), (dialog12, which) -> {
                addWorksheetPresenter.hideAlertDialog();
                addWorksheetPresenter.driverConfirmation(driver, false);
            }));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOdometerStartMandatory(final boolean mandatory) {
        // Only swaps the starred and plain odometer start title. validate applies its own
        // status-based rule for this field.
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                if (mandatory) {
                    odometerStartReadingTitleTextView.setText(getConvertedString(getString(R.string.odometer_start_reading), getString(R.string.star)));
                } else {
                    odometerStartReadingTitleTextView.setText(getString(R.string.odometer_start_reading));
                }
            });

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOdometerEndMandatory(final boolean mandatory) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // Making the end reading mandatory also unlocks the fuel after field, and both
                // titles switch from the dimmed gray to the normal text color.
                if (mandatory) {
                    odometerEndReadingTitleTextView.setText(getConvertedString(getString(R.string.odometer_end_reading), getString(R.string.star)));
                    odometerEndReadingEditText.setEnabled(true);
                    fuelAfterReadingEditText.setEnabled(true);

                    odometerEndReadingTitleTextView.setTextColor(getResources().getColor(R.color.text_color_nero_gray));
                    fuelAfterReadingTitleTextView.setTextColor(getResources().getColor(R.color.text_color_nero_gray));

                } else {
                    // Disabling does not clear the fields, so any text already in them is still
                    // read by submitWorksheetData.
                    odometerEndReadingTitleTextView.setText(getString(R.string.odometer_end_reading));
                    odometerEndReadingEditText.setEnabled(false);
                    fuelAfterReadingEditText.setEnabled(false);
                    odometerEndReadingTitleTextView.setTextColor(getResources().getColor(R.color.text_color_gray_50));
                    fuelAfterReadingTitleTextView.setTextColor(getResources().getColor(R.color.text_color_gray_50));
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDriverDetails(final Driver driver) {
        // Picks the driver in priority order: the given driver, else the selected vehicle's
        // driver, else nothing.
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // A non-null driver from a list or presenter lookup always wins over the vehicle's
                // own driver.
                if (driver != null) { // Search Operation
                    selectedDriver = driver;
                    driverNameTextView.setText(driver.getName());
                    setDriverPhone(driver.getPhone());

                } else if (selectedVehicle != null && selectedVehicle.getDriver() != null) { // Driver is formed from vehicle.
                    selectedDriver = selectedVehicle.getDriver();
                    driverNameTextView.setText(selectedDriver.getName());
                    setDriverPhone(selectedDriver.getPhone());
                } else { // Driver is not available
                    // Clearing selectedDriver makes validate stop on the assign-driver toast until
                    // a driver is chosen.
                    selectedDriver = null;
                    driverNameTextView.setText(getString(R.string.select_driver));
                    driverContactTextView.setText(null);
                    driverContactDetailContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * To set details of driver's phone number.
     *
     * @param phone contact details of driver
     */
    private void setDriverPhone(Phone phone) {
        // The contact row is shown only when the phone exists and its first mobile number is
        // non-empty. Otherwise it is hidden.
        if (phone != null) {
            final String mobileNumber = phone.getMobile1();
            if (!StringUtils.isNullOrEmpty(mobileNumber)) {
                SpannableString spannableString = new SpannableString(mobileNumber);
                String fullText = spannableString.toString();
                // The text is the mobile number itself, so indexOf always returns 0 and end equals
                // the length. For a ten-character number the spans cover 0 to 10.
                int start = fullText.indexOf(mobileNumber);
                int end = start + mobileNumber.length();
                // Tapping the number calls onMobileNumberClicked with the captured number.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        onMobileNumberClicked(mobileNumber);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only the integer style of the semi-bold typeface is applied through StyleSpan,
                // not the font itself.
                spannableString.setSpan(new StyleSpan(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD).getStyle()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                driverContactTextView.setText(spannableString);
                // Without LinkMovementMethod, a TextView does not pass taps to ClickableSpan, so
                // the number would not respond.
                driverContactTextView.setMovementMethod(LinkMovementMethod.getInstance());
                driverContactDetailContainer.setVisibility(View.VISIBLE);
            } else {
                driverContactDetailContainer.setVisibility(View.GONE);
            }
        } else {
            driverContactDetailContainer.setVisibility(View.GONE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRemarkData(final String counterString, final String remarkString, final boolean clear) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // The counter text is always updated. The remark text is replaced only when clear
                // is true.
                remarkLengthTextView.setText(counterString);
                if (clear) {
                    // Replacing the text fires the remark watcher again. Moving the selection to
                    // the end keeps the cursor after the new text.
                    remarkEditText.setText(remarkString);
                    remarkEditText.setSelection(remarkEditText.getText().length());
                }
            });
        }
    }

    /**
     * To Set the confirmation alert dialog after clicking submit button for worksheet.
     */
    public void showSubmitWorksheetConfirmationDialog() {
        // Only reached from submitWorksheetData, after the worksheet has been filled from the
        // form.
        if (isUIUpdateAble()) {
            runOnUiThread(() -> dialog = AlertHelper.showAlertDialog(AddWorksheetActivity.this, getString(R.string.confirm), getString(R.string.alert_message_for_submit_worksheet),
                    getString(R.string.submit), (dialog1, which) -> {
                        addWorksheetPresenter.hideAlertDialog();
                        // ADD also passes the selected vehicle to the presenter. Any other
                        // operation sends just the worksheet for update.
                        if (worksheet != null) {
                            if (operation == Enums.Operation.ADD) {
                                addWorksheetPresenter.addWorksheet(worksheet, selectedVehicle);
                            } else {
                                addWorksheetPresenter.updateWorksheet(worksheet);
                            }
                        }
                    }, getString(R.string.cancel), (dialog1, which) -> addWorksheetPresenter.hideAlertDialog()));
        }
    }

    /**
     * To fill the View components with the data of the given worksheet.
     */
    public void setWorksheetData(final Worksheet worksheet) {
        // Fills every field from the given worksheet. The spinner setSelection calls also fire
        // their listeners, which updates status and fuelUnit.
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                workOrderNumberEditText.setText(worksheet.getWorkOrderNumber());
                vehicleTextView.setText(worksheet.getRegNo());
                // The vehicle is resolved from the reg no through the presenter, the same lookup a
                // list pick uses.
                selectedVehicle = addWorksheetPresenter.vehicleSelected(worksheet.getRegNo());
                if (worksheet.getStatus() != null) {
                    // The spinners hold display strings, so positions are found by the status
                    // display name and the fuel unit value.
                    statusSpinner.setSelection(statusSpinnerAdapter.getPosition(worksheet.getStatus().getDisplayName()));
                }
                if (worksheet.getFuelUnit() != null) {
                    fuelUnitSpinner.setSelection(fuelUnitSpinnerAdapter.getPosition(worksheet.getFuelUnit().getValue()));
                }
                // A stored 0 is shown as an empty field so the zero hint appears. This mirrors
                // submitWorksheetData saving an empty field as 0.
                odometerStartReadingEditText.setText(worksheet.getOdometerStart() == 0 ? "" : String.valueOf(worksheet.getOdometerStart()));
                odometerEndReadingEditText.setText(worksheet.getOdometerEnd() == 0 ? "" : String.valueOf(worksheet.getOdometerEnd()));
                fuelBeforeReadingEditText.setText(worksheet.getFuelBefore() == 0l ? "" : String.valueOf(worksheet.getFuelBefore()));
                fuelAfterReadingEditText.setText(worksheet.getFuelAfter() == 0l ? "" : String.valueOf(worksheet.getFuelAfter()));
                if (worksheet.getFromWaypoint() != null) {
                    fromSiteTextView.setText(worksheet.getFromWaypoint().getWpName());
                    fromSiteWaypoint = worksheet.getFromWaypoint();
                }
                if (worksheet.getToWaypoint() != null) {
                    toSiteTextView.setText(worksheet.getToWaypoint().getWpName());
                    toSiteWaypoint = worksheet.getToWaypoint();
                }
                taskEditText.setText(worksheet.getTask() == null ? "" : String.valueOf(worksheet.getTask()));
                counterReadingEditText.setText(worksheet.getCounterReading() == 0l ? "" : String.valueOf(worksheet.getCounterReading()));

                // Earlier remarks are shown read-only in oldRemarkTextView. The remark EditText is
                // left for new text, and the row is hidden when the formatted string is empty.
                String remarkString = Utilities.getRemarkString(this, worksheet.getRemarks());
                if (StringUtils.isNullOrEmpty(remarkString)) {
                    oldRemarkTextView.setText("");
                    oldRemarkTextView.setVisibility(View.GONE);
                } else {
                    oldRemarkTextView.setText(remarkString);
                    oldRemarkTextView.setVisibility(View.VISIBLE);
                }

                // A zero timestamp passes an empty label and keeps beginDate at zero, so validate
                // still asks for a begin date.
                updateBeginTime(worksheet.getBeginTimestamp() != 0L ? Utilities.getShortDateTime12HourFormat(worksheet.getBeginTimestamp()) : "", worksheet.getBeginTimestamp());
                updateEndTime(worksheet.getEndTimestamp() != 0L ? Utilities.getShortDateTime12HourFormat(worksheet.getEndTimestamp()) : "", worksheet.getEndTimestamp());
                // The driver goes through the presenter's driverSelected, with the resolved
                // vehicle, rather than being set directly, just as when it is picked from the
                // list.
                if (worksheet.getDriver() != null) {
                    addWorksheetPresenter.driverSelected(worksheet.getDriver().getName(), selectedVehicle);
                }
            });
        }
    }

    /**
     *To reload the worksheet after changes.
     */
    @Override
    public void reloadWorksheetData() {
        // Only acts in EDIT mode. ADD leaves the form as built in onCreate.
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                if (operation == Enums.Operation.EDIT) {
                    // In EDIT mode the vehicle row is locked: gray border, hidden search icon,
                    // dimmed text and a disabled click target, so onClick never receives it.
                    vehicleSearchView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_border_lite_gray));
                    vehicleSearchImageView.setVisibility(View.INVISIBLE);
                    vehicleTextView.setTextColor(getResources().getColor(R.color.text_color_gray_50));
                    vehicleSearchView.setEnabled(false);
                    oldRemarkTextView.setVisibility(View.VISIBLE);
                    // Fills the form from the worksheet read in onCreate.
                    setWorksheetData(worksheet);
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showNoDataDialog(final int messageRes) {
        if (isUIUpdateAble()) {
            // The error dialog's button closes the activity with RESULT_CANCELED.
            runOnUiThread(() -> AlertHelper.showErrorDialog(AddWorksheetActivity.this, getString(R.string.alert_title_error), getString(messageRes), (dialog1, which) -> finishActivity(Activity.RESULT_CANCELED)));
        }
    }

    /**
     * To check whether a particular input is valid or invalid. If there is any problem in input, then give a proper warning message in the form of toast.
     *
     * @return true if it is valid and false if it is invalid.
     */
    private boolean validate() {
        // Checks run in order, and the first failure shows one toast and stops. Required fields
        // come first, then status rules, then the fuel unit, then remark length.
        boolean isValid = false;

        // Trimming rejects a work order number made only of spaces.
        if (StringUtils.isNullOrEmpty(workOrderNumberEditText.getText().toString().trim())) {
            showToast(R.string.error_invalid_input_enter_work_order_number);
        } else if (selectedVehicle == null) {
            showToast(R.string.error_invalid_input_select_vehicle);
        } else if (selectedDriver == null) {
            showToast(R.string.error_invalid_input_assign_driver);
        } else if (beginDate == 0) {
            showToast(R.string.error_invalid_input_select_begin_date);
        } else if (endDate == 0) {
            showToast(R.string.error_invalid_input_select_end_date);
        } else if (fromSiteWaypoint == null) {
            showToast(R.string.error_invalid_input_select_from_site);
        } else if (toSiteWaypoint == null) {
            showToast(R.string.error_invalid_input_select_to_site);
        } else {
            isValid = true;
        }

        // Status-based odometer rules apply only once the required fields passed and a status is
        // known.
        if (isValid && status != null) {
            // STARTED needs a start reading. END needs an end reading, and when both readings are
            // present the start must not exceed the end.
            if (status == Enums.Status.STARTED && StringUtils.isNullOrEmpty(odometerStartReadingEditText.getText().toString().trim())) {
                showToast(R.string.error_invalid_input_enter_odometer_start_reading);
                isValid = false;
            } else if (status == Enums.Status.END && StringUtils.isNullOrEmpty(odometerEndReadingEditText.getText().toString().trim())) {
                showToast(R.string.error_invalid_input_enter_odometer_end_reading);
                isValid = false;
            } else if (status == Enums.Status.END && !StringUtils.isNullOrEmpty(odometerStartReadingEditText.getText().toString().trim()) && !StringUtils.isNullOrEmpty(odometerEndReadingEditText.getText().toString().trim())) {
                // Equal readings pass. For example, start 1200 with end 1150 shows the
                // end-less-than-start toast, while 1200 and 1200 is accepted.
                if (Integer.parseInt(odometerStartReadingEditText.getText().toString().trim()) > Integer.parseInt(odometerEndReadingEditText.getText().toString().trim())) {
                    showToast(R.string.error_invalid_input_odometer_end_reading_less_than_start_reading);
                    isValid = false;
                }
            }
        }

        // A value in either fuel field requires a unit other than NONE. For example, fuel before
        // 12.5 with the unit still NONE fails here.
        if (isValid && (!StringUtils.isNullOrEmpty(fuelBeforeReadingEditText.getText().toString().trim()) || !StringUtils.isNullOrEmpty(fuelAfterReadingEditText.getText())) && fuelUnit == Enums.FuelUnit.NONE) {
            showToast(R.string.error_invalid_input_select_fuel_unit);
            isValid = false;
        }

        // at most REMARK_CHARACTER_LENGTH remark characters are allowed
        if (isValid && !StringUtils.isNullOrEmpty(remarkEditText.getText().toString().trim()) && remarkEditText.getText().length() > Constants.REMARK_CHARACTER_LENGTH) {
            // The trimmed text only decides whether to check. The limit is compared with the
            // untrimmed length, so surrounding spaces count toward it.
            showToast(R.string.error_overflow_remark_characters);
            isValid = false;
        }
        return isValid;
    }

    /**
     * To add and fill Worksheet Data from View components, whatever data in them and check for valid input.
     */
    private void submitWorksheetData() {
        // Nothing is written unless every check passes. In ADD mode a fresh Worksheet is created
        // here, and otherwise the worksheet read in onCreate is changed in place.
        if (validate()) {
            if (operation == Enums.Operation.ADD) {
                worksheet = new Worksheet();
            }
            // Stored as typed, untrimmed, even though validate checked the trimmed text.
            worksheet.setWorkOrderNumber(workOrderNumberEditText.getText().toString());
            worksheet.setRegNo(selectedVehicle.getRegNo());
            worksheet.setDriver(selectedDriver);
            worksheet.setStatus(status);
            worksheet.setBeginTimestamp(beginDate);
            worksheet.setEndTimestamp(endDate);


            // An empty field is saved as 0, which setWorksheetData shows as empty again on reload.
            if (!StringUtils.isNullOrEmpty(odometerStartReadingEditText.getText().toString()))
                worksheet.setOdometerStart(Long.parseLong(odometerStartReadingEditText.getText().toString()));
            else {
                worksheet.setOdometerStart(0L);
            }

            if (!StringUtils.isNullOrEmpty(odometerEndReadingEditText.getText().toString()))
                worksheet.setOdometerEnd(Long.parseLong(odometerEndReadingEditText.getText().toString()));
            else {
                worksheet.setOdometerEnd(0L);
            }

            // Fuel readings are parsed as floats, matching the decimal input type set in
            // setInputType.
            if (!StringUtils.isNullOrEmpty(fuelBeforeReadingEditText.getText().toString()))
                worksheet.setFuelBefore(Float.parseFloat(fuelBeforeReadingEditText.getText().toString()));
            else {
                worksheet.setFuelBefore(0);
            }

            if (!StringUtils.isNullOrEmpty(fuelAfterReadingEditText.getText().toString()))
                worksheet.setFuelAfter(Float.parseFloat(fuelAfterReadingEditText.getText().toString()));
            else {
                worksheet.setFuelAfter(0);
            }

            if (!StringUtils.isNullOrEmpty(counterReadingEditText.getText().toString()))
                worksheet.setCounterReading(Float.parseFloat(counterReadingEditText.getText().toString()));
            else {
                worksheet.setCounterReading(0);
            }

            // May still be NONE when neither fuel field has a value, since validate allows that
            // case.
            worksheet.setFuelUnit(fuelUnit);
            worksheet.setFromWaypoint(fromSiteWaypoint);
            worksheet.setToWaypoint(toSiteWaypoint);
            worksheet.setTask(taskEditText.getText().toString());
            // The new remark text is stored raw. Earlier remarks shown in oldRemarkTextView are
            // not sent from here.
            worksheet.setRemarkString(remarkEditText.getText().toString());
            // Uses the last location from the shared GoogleApiHandler. When it is null, the
            // worksheet's coordinates are left untouched.
            Location location = GoogleApiHandler.getInstance(this).getLocation();
            if (location != null) {
                worksheet.setLattitude(location.getLatitude());
                worksheet.setLongitude(location.getLongitude());
            }

            // The worksheet is already filled when the dialog opens. Cancelling leaves those
            // values in the object without sending them.
            showSubmitWorksheetConfirmationDialog();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onListItemClick(View view, Object object) {
        // Closes the searchable list first, then routes the chosen string by which search view
        // opened it.
        if (isUIUpdateAble()) {
            hideAlertDialog();
            String selectedObjectString = object.toString();
            if (currentSelectionView == vehicleSearchView) {
                vehicleTextView.setText(object.toString());
                // Picking a vehicle also replaces the driver: its assigned driver is shown, or the
                // driver is cleared when it has none.
                selectedVehicle = addWorksheetPresenter.vehicleSelected(selectedObjectString);
                if (selectedVehicle.getDriver() != null) {
                    setDriverDetails(selectedVehicle.getDriver());
                } else {
                    setDriverDetails(null);
                }
            } else if (currentSelectionView == driverSearchView) {
                // The driver pick is passed to the presenter with the current vehicle. The result
                // reaches the form through the view callbacks, not a return value.
                addWorksheetPresenter.driverSelected(selectedObjectString, selectedVehicle);
            } else if (currentSelectionView == fromSiteSearchView) {
                fromSiteTextView.setText(selectedObjectString);
                // Both site pickers use the same siteSelected lookup, so the two waypoints differ
                // only by the string chosen.
                fromSiteWaypoint = addWorksheetPresenter.siteSelected(selectedObjectString);
            } else if (currentSelectionView == toSiteSearchView) {
                toSiteTextView.setText(selectedObjectString);
                toSiteWaypoint = addWorksheetPresenter.siteSelected(selectedObjectString);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The inherited permission handling runs for every request code before the
        // location-specific branch.
        validatePermissionStatus(requestCode, grantResults);
        // LOCATION_PERMISSION_REQUEST_CODE: location permission request for the worksheet
        if (requestCode == Constants.LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                // A grant retries the submission that hasLocationPermission blocked in onClick.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // permission granted
                    submitWorksheetData();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) { // permission denied
                    // The rationale dialog appears when at least one of the two location
                    // permissions returns false from shouldShowRequestPermissionRationale.
                    if (!(shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) & shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))) {
                        showPermissionRationaleDialog(getString(R.string.alert_message_location_permission_rationale_worksheet));
                    }
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // currentSelectionView is set after the presenter call. The list pick it guards only
        // arrives through a later onListItemClick.
        if (view == vehicleSearchView) {
            addWorksheetPresenter.searchVehicleClicked();
            currentSelectionView = vehicleSearchView;
        } else if (view == driverSearchView) {
            // Drivers are only searchable once a vehicle is chosen, because driver selection is
            // resolved against selectedVehicle.
            if (selectedVehicle == null) {
                showErrorMessage(R.string.alert_message_select_vehicle_before_driver);
            } else {
                addWorksheetPresenter.searchDriverClicked();
                currentSelectionView = driverSearchView;
            }
        } else if (view == fromSiteSearchView) {
            // Clearing focus takes the cursor off the work order field before the site list opens.
            workOrderNumberEditText.clearFocus();
            addWorksheetPresenter.searchFromSiteClicked();
            currentSelectionView = fromSiteSearchView;
        } else if (view == toSiteSearchView) {
            workOrderNumberEditText.clearFocus();
            addWorksheetPresenter.searchToSiteClicked();
            currentSelectionView = toSiteSearchView;
        } else if (view == beginDateTextView) {
            // The current value, 0 when unset, is passed so the presenter can start the picker
            // from it.
            addWorksheetPresenter.beginDateClicked(beginDate);
        } else if (view == endDateTextView) {
            addWorksheetPresenter.endDateClicked(endDate);
        } else if (view == cancelButton) {
            // Cancelling is left to the presenter.
            addWorksheetPresenter.cancelButtonClicked();
        } else if (view == submitButton) {
            // Submitting needs location permission; on a grant for request
            // LOCATION_PERMISSION_REQUEST_CODE the permission result handler calls
            // submitWorksheetData.
            if (hasLocationPermission()) {
                submitWorksheetData();
            }
        }
    }

    /**
     * Observer to notify any changes in activating GPS service.
     */
    private Observer gpsSwitchObserver = new GPSSwitchObserver() {
        /**
         * Called whenever the GPS switch state changes.
         *
         * @param o   the observable object.
         * @param arg the new GPS state.
         */
        @Override
        public void update(Observable o, Object arg) {
            // A null argument is ignored. Any other value is treated as the Boolean on or off
            // state of location.
            if (arg != null) {
                showLocationSettingInfoDialog((boolean) arg);
            }
        }

    };

    /**
     * To show setting info dialog if location or GPS is not enables, else dismiss it.
     *
     * @param isOnService boolean value is true if locationManager service is on else false, true if GPS service is on else false
     */
    private void showLocationSettingInfoDialog(boolean isOnService) {
        // When location comes back on, the dialog held in the shared dialog field is dismissed and
        // the Google API handler is set up again.
        if (isOnService) {

            // The dialog field is shared with the list and confirmation dialogs, so whichever
            // dialog was stored last is the one dismissed.
            AlertHelper.dismissDialog(dialog);
            initGoogleApiHandler();
        } else {

            // When location goes off, the handler is disconnected before prompting. Enable
            // re-checks location settings, and Cancel closes the activity.
            GoogleApiHandler.getInstance(this).disconnect();

            dialog = AlertHelper.showAlertDialog(AddWorksheetActivity.this, getString(R.string.alert_title_alert), getString(R.string.alert_message_enable_location_or_data_lost), getString(R.string.enable), (dialog1, which) -> {
                AlertHelper.dismissDialog(dialog1);
                checkLocationEnabled();
            }, getString(R.string.cancel), (dialog, which) -> {
                // Here the lambda parameter named dialog hides the field, so this dismisses the
                // dialog that was clicked.
                AlertHelper.dismissDialog(dialog);
                finish();
            });
        }
    }

    /**
     * A cancelled location settings request closes the form, matching the Cancel choice in the
     * location-off prompt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LOCATION_SETTINGS_REQUEST_CODE: location setting request
        if (requestCode == Constants.LOCATION_SETTINGS_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the setup from onCreate: disconnects the location handler and removes the same
        // GPS observer instance from the event hub.
        super.onDestroy();
        GoogleApiHandler.getInstance(this).disconnect();

        IClient client = GTApplication.getClient();
        if (client != null) {
            client.getEventHub().deleteObserver(gpsSwitchObserver);
        }
    }
}
