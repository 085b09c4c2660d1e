/*
 * Shows a screen where the user creates a tag for the vehicle passed in the launching intent, or
 * edits an existing tag picked from a tag list. The activity is a passive view. onCreate builds
 * the views and wires the listeners, then creates the presenter, attaches it and hands it the
 * vehicle. Clicks and picker callbacks pass raw field values to the presenter, which answers
 * through the view methods resetData, updateTagData, updateExpiryDate, showDateSelectDialog and
 * showTimeSelectDialog. Each of those checks isUIUpdateAble and posts its work with runOnUiThread.
 * Create mode shows only the generate button, and update mode shows cancel and update instead.
 */
package com.gt.track.view.tag_mgmt

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker

import com.gt.track.R
import com.gt.track.model.Tag
import com.gt.track.model.Vehicle
import com.gt.track.utils.Constants
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Utilities
import com.gt.track.view.AbstractActivity
import com.gt.track.view.AlertHelper
import com.gt.track.view.tag_mgmt.tag_list.TagListActivity

class CreateTagActivity : AbstractActivity(), ICreateTagMvpView, View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Assigned only at the end of onCreate, after the listeners are set, so a listener may use it
     * but nothing that runs inside onCreate before the assignment may.
     */
    private lateinit var createTagPresenter: ICreateTagPresenter<ICreateTagMvpView>

    private lateinit var messageTextView: TextView

    private lateinit var mobileTitleTextView: TextView
    private lateinit var mobilesEditText: EditText

    private lateinit var emailTileTextView: TextView
    private lateinit var emailsEditText: EditText

    private lateinit var customMessageTitleTextView: TextView
    private lateinit var customMessageEditText: EditText

    private lateinit var noExpiryCheckBox: CheckBox

    private lateinit var expiryDateContainer: ViewGroup
    private lateinit var expiryDateTitleTextView: TextView
    private lateinit var expiryDateTextView: TextView

    private lateinit var cancelButton: Button
    private lateinit var updateButton: Button

    private lateinit var generateTagButton: Button

    /**
     * Read from the intent extras. resetData and updateTagData dereference it with !!, so those
     * calls need a vehicle extra to have been supplied.
     */
    private var vehicle: Vehicle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_create_tag)

        // The extra key is the vehicle class's simple name, the same key used when the vehicle is
        // forwarded to TagListActivity in onOptionsItemSelected.
        vehicle = intent.getParcelableExtra(Vehicle::class.java.simpleName)

        toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.create_tag)
        toolbar.subtitle = vehicle?.regNo
        setToolbar(toolbar)

        enableHomeAsUp(true)

        findViews()
        setTypefaces()
        setInitialData()
        setListener()
        // Puts the screen into create mode before the presenter exists, which works because
        // resetData never touches the presenter.
        resetData()

        // The presenter is built, then attached to this view, then given the vehicle; presenter
        // calls that use the vehicle need this order.
        createTagPresenter = CreateTagPresenterImpl(this)
        createTagPresenter.onAttach(this)
        createTagPresenter.setVehicle(vehicle)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_create_tag, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the active_tag item, and only while the UI can be updated, opens the tag list;
        // super is called for every item either way.
        if (item.itemId == R.id.active_tag && isUIUpdateAble) {
            hideKeyboard()

            val intent1 = Intent(this, TagListActivity::class.java)
            val bundle = Bundle()
            intent1.putExtra(Vehicle::class.java.simpleName, vehicle)

            intent1.putExtras(bundle)
            // The request code TAG_LIST_ACTIVITY_REQUEST_CODE must match the check in
            // onActivityResult, or a selected tag is ignored.
            startActivityForResult(intent1, Constants.TAG_LIST_ACTIVITY_REQUEST_CODE)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The mobiles, emails and custom message blocks share the same child IDs, so each title and
     * edit text is looked up inside its own container; an activity-wide lookup would return the
     * first match only.
     */
    private fun findViews() {
        messageTextView = findViewById(R.id.message_text_view)
        val mobilesContainer = findViewById<ViewGroup>(R.id.mobiles_container)
        mobileTitleTextView = mobilesContainer.findViewById(R.id.title_text_view)
        mobilesEditText = mobilesContainer.findViewById(R.id.edit_text)

        val emailsContainer = findViewById<ViewGroup>(R.id.emails_container)
        emailTileTextView = emailsContainer.findViewById(R.id.title_text_view)
        emailsEditText = emailsContainer.findViewById(R.id.edit_text)

        val customMessageContainer = findViewById<ViewGroup>(R.id.custom_message_container)
        customMessageTitleTextView = customMessageContainer.findViewById(R.id.title_text_view)
        customMessageEditText = customMessageContainer.findViewById(R.id.edit_text)

        noExpiryCheckBox = findViewById(R.id.no_expiry_checkbox)

        expiryDateContainer = findViewById(R.id.expiry_date_container)
        expiryDateTitleTextView = expiryDateContainer.findViewById(R.id.expiry_date_title_text_view)
        expiryDateTextView = expiryDateContainer.findViewById(R.id.expiry_date_text_view)

        cancelButton = findViewById(R.id.cancel_button)
        updateButton = findViewById(R.id.update_button)

        generateTagButton = findViewById(R.id.generate_tag_button)


        // Only the emails and mobiles blocks get a visible subtitle; the custom message block's
        // subtitle view is left as it is.
        val emailSubtitle = emailsContainer.findViewById<TextView>(R.id.sub_title_text_view)
        emailSubtitle.setText(R.string.fleet_supervisor_emails_subtitle)
        emailSubtitle.visibility = View.VISIBLE

        val mobileTitle = mobilesContainer.findViewById<TextView>(R.id.sub_title_text_view)
        mobileTitle.setText(R.string.fleet_supervisor_mobiles_subtitle)
        mobileTitle.visibility = View.VISIBLE
    }

    private fun setTypefaces() {
        messageTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)

        expiryDateTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        expiryDateTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD)

        emailTileTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        mobileTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        customMessageTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)

        emailsEditText.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        mobilesEditText.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        customMessageEditText.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)

        cancelButton.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        updateButton.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)

        generateTagButton.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
    }

    private fun setInitialData() {
        emailTileTextView.text = getString(R.string.emails)
        mobileTitleTextView.text = getString(R.string.mobiles)
        customMessageTitleTextView.text = getString(R.string.custom_message)

        emailsEditText.hint = getString(R.string.emails)
        mobilesEditText.hint = getString(R.string.mobiles)
        customMessageEditText.hint = getString(R.string.custom_message_hint)
    }

    private fun setListener() {
        // When checked, the expiry date row is hidden, otherwise shown, and the presenter is told
        // the new checked state.
        noExpiryCheckBox.setOnClickListener {
            if (noExpiryCheckBox.isChecked)
                expiryDateContainer.visibility = View.GONE
            else
                expiryDateContainer.visibility = View.VISIBLE
            createTagPresenter.noExpiryClicked(noExpiryCheckBox.isChecked)
        }
        expiryDateTextView.setOnClickListener(this)
        cancelButton.setOnClickListener(this)
        updateButton.setOnClickListener(this)
        generateTagButton.setOnClickListener(this)
    }

    /**
     * Switches to create mode: the heading names the vehicle, all three text fields are emptied,
     * cancel and update are hidden and generate is shown.
     */
    override fun resetData() {
        if (isUIUpdateAble) {
            runOnUiThread {
                messageTextView.text = getString(R.string.create_tag_for_vehicle, vehicle!!.regNo)
                mobilesEditText.text.clear()
                emailsEditText.text.clear()
                customMessageEditText.text.clear()

                findViewById<ViewGroup>(R.id.cancel_button_container).visibility = View.GONE
                findViewById<ViewGroup>(R.id.update_button_container).visibility = View.GONE

                findViewById<ViewGroup>(R.id.generate_tag_button_container).visibility = View.VISIBLE
            }
        }
    }

    /**
     * titleId is a string resource ID. This activity is passed as the listener, so the chosen date
     * comes back through onDateSet.
     */
    override fun showDateSelectDialog(titleId: Int, time: Long) {
        if (isUIUpdateAble) {
            runOnUiThread { AlertHelper.showDatePickerDialog(this, getString(titleId), time, this) }
        }
    }

    /**
     * Same pattern as the date dialog; the chosen time comes back through onTimeSet.
     */
    override fun showTimeSelectDialog(titleId: Int, time: Long) {
        if (isUIUpdateAble) {
            runOnUiThread { AlertHelper.showTimePickerDialog(this, getString(titleId), time, this) }
        }
    }

    /**
     * The date parts are passed on unchanged, so month stays zero-based as DatePickerDialog
     * reports it; the presenter combines the date with the later timeSet.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        createTagPresenter.dateSet(year, month, dayOfMonth)
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        createTagPresenter.timeSet(hourOfDay, minute)
    }

    /**
     * A positive value is treated as an expiry time and a value of zero or less as no expiry. For
     * example, 0 checks the no-expiry box and hides the date row. Setting isChecked from code does
     * not fire the checkbox's click listener, so the presenter is not told again.
     */
    override fun updateExpiryDate(dateInMillis: Long) {
        if (isUIUpdateAble) {
            runOnUiThread {
                if (dateInMillis > 0) {
                    val psbFrom = SpannableString(Utilities.getShortDateTime12HourFormat(dateInMillis))
                    // Underlines the whole formatted date so it reads as tappable; tapping it
                    // reaches expiryDateClicked through onClick.
                    psbFrom.setSpan(UnderlineSpan(), 0, psbFrom.length, 0)
                    println("fromTimeSpan$psbFrom")
                    expiryDateTextView.text = psbFrom
                    expiryDateContainer.visibility = View.VISIBLE
                    noExpiryCheckBox.isChecked = false
                } else {
                    noExpiryCheckBox.isChecked = true
                    expiryDateContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Switches to update mode and fills the fields from the tag. tag must be non-null because of
     * the !!. The nested updateExpiryDate call runs inline, since this block is already on the UI
     * thread.
     */
    override fun updateTagData(tag: Tag?) {
        if (isUIUpdateAble) {
            runOnUiThread {
                messageTextView.text = getString(R.string.update_tag_for_vehicle, vehicle!!.regNo)
                updateExpiryDate(tag!!.validTill)
                mobilesEditText.setText(tag.mobiles)
                emailsEditText.setText(tag.emails)
                customMessageEditText.setText(tag.customMessage)

                // The opposite button layout to resetData: cancel and update are shown and
                // generate is hidden.
                findViewById<ViewGroup>(R.id.cancel_button_container).visibility = View.VISIBLE
                findViewById<ViewGroup>(R.id.update_button_container).visibility = View.VISIBLE

                findViewById<ViewGroup>(R.id.generate_tag_button_container).visibility = View.GONE
            }
        }
    }

    /**
     * The keyboard is hidden for every click. The clicked view is matched by identity against the
     * stored views, and a view matching none of them only hides the keyboard.
     */
    override fun onClick(v: View) {
        hideKeyboard()
        if (v == expiryDateTextView) {
            createTagPresenter.expiryDateClicked()
        } else if (v == generateTagButton) {
            // Field values are read as strings, and an untouched field gives an empty string;
            // checking them is left to validateDetails.
            val emails = emailsEditText.text?.toString()
            val mobiles = mobilesEditText.text?.toString()
            val customMessage = customMessageEditText.text?.toString()
            val isNoExpiry = noExpiryCheckBox.isChecked
            createTagPresenter.validateDetails(emails, mobiles, customMessage, isNoExpiry)
        } else if (v == updateButton) {
            val emails = emailsEditText.text?.toString()
            val mobiles = mobilesEditText.text?.toString()
            val customMessage = customMessageEditText.text?.toString()
            val isNoExpiry = noExpiryCheckBox.isChecked
            // Identical to the generate branch apart from the extra true argument, which is the
            // only way the presenter can tell an update from a new tag.
            createTagPresenter.validateDetails(emails, mobiles, customMessage, isNoExpiry, true)
        } else if (v == cancelButton) {
            createTagPresenter.cancelButtonClicked()
        }
    }

    /**
     * The result is ignored unless the request code matches, the result is RESULT_OK and both the
     * data and its Tag extra are present; only then is the presenter told to load that tag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == Constants.TAG_LIST_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val tag = data.getParcelableExtra<Tag>(Tag::class.java.simpleName)
            if (tag != null) {
                createTagPresenter.tagSelectedForUpdate(tag)
            }
        }
    }
}
