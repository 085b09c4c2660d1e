/*
 * Shows consignments for trip management as a paged list and passes every user action (page
 * buttons, page-size spinner, pull-to-refresh, menus, row taps) to a presenter. The presenter
 * answers through the view methods here, which fill the list, the pager, the empty state, the
 * refresh indicator and the delete dialog. Each of those callbacks checks isUIUpdateAble and posts
 * its work with runOnUiThread, so the presenter may call them from any thread. A consignment
 * chosen for details or editing is passed on through the shared client's consignment property. The
 * filter request goes out as a parcelable extra and comes back in onActivityResult.
 */
package com.gt.track.view.trip_mgmt

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.gt.track.GTApplication
import com.gt.track.R
import com.gt.track.client.GTClient
import com.gt.track.model.Consignment
import com.gt.track.model.ConsignmentRequest
import com.gt.track.utils.Constants
import com.gt.track.utils.Typefaces
import com.gt.track.view.AbstractActivity
import com.gt.track.view.AlertHelper
import com.gt.track.view.OnListInteractionListener
import com.gt.track.view.add_consignment.AddConsignmentActivity

import framework.core.android.utils.StringUtils

class TripManagementActivity : AbstractActivity(), ITripManagementMvpView, View.OnClickListener {

    /**
     * Created and attached at the end of onCreate. Every click, spinner, refresh and menu path in
     * this class calls into it.
     */
    private lateinit var tripManagementPresenter: ITripManagementPresenter<ITripManagementMvpView>

    private lateinit var recyclerView: RecyclerView
    /**
     * Set in setRecyclerView. The data and delete callbacks reach it through ?. so they do nothing
     * while it is unset.
     */
    private var consignmentsListAdapter: ConsignmentsListAdapter? = null

    private lateinit var noDataContainer: ViewGroup
    private lateinit var resultPerPageTextView: TextView
    private lateinit var pageNumberTextView: TextView
    private lateinit var spinner: Spinner
    private lateinit var nextButton: Button
    private lateinit var previousButton: Button
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Whether the filter screen last reported a filter as applied. onActivityResult sets it, and
     * onCreateOptionsMenu reads it when invalidateOptionsMenu rebuilds the menu.
     */
    private var applyFilter = false

    /**
     * The listeners wired in findViews, setListeners and setSpinnerData read the presenter only
     * when they fire, which is after the presenter is assigned below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consignments)

        toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar.setTitle(R.string.action_consignments)
        setToolbar(toolbar)
        enableHomeAsUp(true)

        findViews()
        setTypefaces()
        setListeners()
        setSpinnerData()
        setRecyclerView()

        tripManagementPresenter = TripManagementPresenterImpl(this)
        tripManagementPresenter.onAttach(this)
    }

    private fun findViews() {
        recyclerView = findViewById(R.id.recycler_view) as RecyclerView
        noDataContainer = findViewById(R.id.no_data_container)
        resultPerPageTextView = findViewById(R.id.result_per_page_text_view)
        pageNumberTextView = findViewById(R.id.page_number_text_view)
        spinner = findViewById(R.id.spinner)
        nextButton = findViewById(R.id.next_button)
        previousButton = findViewById(R.id.previous_button)
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        // A pull-to-refresh asks the presenter to reload with getLoads(false).
        swipeRefreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { tripManagementPresenter.getLoads(false) })
    }

    private fun setTypefaces() {
        resultPerPageTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        pageNumberTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
    }

    private fun setListeners() {
        nextButton.setOnClickListener(this)
        previousButton.setOnClickListener(this)
    }

    /**
     * Each entry of record_per_page_array must parse as an Int, because the selected text goes
     * through toInt. For example, "25" becomes updateResultPerPage(25), and text that is not a
     * number throws NumberFormatException. Android also reports the first selection when the
     * spinner is laid out, so the presenter gets a page size without any user action.
     */
    private fun setSpinnerData() {
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, resources.getStringArray(R.array.record_per_page_array))
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                tripManagementPresenter?.updateResultPerPage(spinner.selectedItem.toString().toInt())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    /**
     * The adapter starts with an empty ArrayList and is filled later by setConsignmentsData. Row
     * taps go to onListInteractionListener.
     */
    private fun setRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this@TripManagementActivity)
        recyclerView.itemAnimator = DefaultItemAnimator()
        consignmentsListAdapter = ConsignmentsListAdapter(this@TripManagementActivity,
                ArrayList(), onListInteractionListener)
        recyclerView.adapter = consignmentsListAdapter
    }

    /**
     * Compares the clicked view with the two pager buttons and ignores any other view.
     */
    override fun onClick(view: View?) {
        if (view == nextButton) {
            tripManagementPresenter?.nextButtonClicked()
        } else if (view == previousButton) {
            tripManagementPresenter?.previousButtonClicked()
        }
    }

    /**
     * Hides the empty-state container, shows the list and hands the consignments to the adapter's
     * addAll.
     */
    override fun setConsignmentsData(consignments: List<Consignment>) {
        if (isUIUpdateAble) {
            runOnUiThread {
                noDataContainer.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE

                consignmentsListAdapter?.addAll(consignments)
            }
        }
    }

    /**
     * A currentPageIndex above -1 is formatted with page_count. For example, 2 and 5 give the
     * page_count text for page 2 of 5, while -1 shows the dash string. Each button's enabled state
     * follows its flag exactly.
     */
    override fun setPaginationView(currentPageIndex: Int, totalNumberOfPages: Int, isPreviousEnable: Boolean, isNextEnable: Boolean) {
        if (isUIUpdateAble) {
            runOnUiThread {
                pageNumberTextView.text = if (currentPageIndex > -1) String.format(getString(R.string.page_count), currentPageIndex, totalNumberOfPages) else getString(R.string.dash)
                previousButton.isEnabled = isPreviousEnable
                nextButton.isEnabled = isNextEnable
            }
        }
    }

    /**
     * Hides the list and fills the empty-state container. Its image, title and subtitle views are
     * looked up again on each call, and the subtitle stays hidden.
     */
    override fun setNoDataView() {
        if (isUIUpdateAble) {
            runOnUiThread {
                recyclerView.visibility = View.GONE
                noDataContainer.visibility = View.VISIBLE

                val noDataImageView = noDataContainer.findViewById(R.id.no_data_image_view) as ImageView
                val noDataTitleTextView = noDataContainer.findViewById(R.id.no_data_title_text_view) as TextView
                val noDataSubtitleTextView = noDataContainer.findViewById(R.id.no_data_subtitle_text_view) as TextView

                noDataImageView.setImageResource(R.drawable.ic_not_available)
                noDataTitleTextView.text = getString(R.string.no_consignments_available)
                noDataSubtitleTextView.visibility = View.GONE

                noDataTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
            }
        }
    }

    /**
     * The filter icon shows applyFilter. The item is null-checked because the menu may lack it.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_activity_consignments, menu)

        val filterItem = menu?.findItem(R.id.filter)
        if (filterItem != null) {
            if (applyFilter) {
                filterItem.setIcon(R.drawable.ic_filter_on)
            } else {
                filterItem.setIcon(R.drawable.ic_filter_off)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Every non-null item id goes to the presenter, including ids the base class also handles, and
     * the base class's result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if(item != null)
            tripManagementPresenter?.onMenuItemClicked(item.itemId)
        return super.onOptionsItemSelected(item)
    }

    /**
     * The request, which may be null, is stored under ConsignmentRequest's simple class name.
     * onActivityResult reads it back under the same key.
     */
    override fun launchConsignmentsFilterActivity(consignmentRequest: ConsignmentRequest?) {
        val intent = Intent(this, TripManagementConsignmentsFilterActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable(ConsignmentRequest::class.java.simpleName, consignmentRequest)
        intent.putExtras(bundle)
        // Request code CONSIGNMENTS_FILTER_ACTIVITY_REQUEST_CODE is matched in onActivityResult to
        // read the chosen filter.
        startActivityForResult(intent, Constants.CONSIGNMENTS_FILTER_ACTIVITY_REQUEST_CODE)
    }

    /**
     * The consignment is handed over through the shared client, not the intent, and no result is
     * expected.
     */
    override fun launchTripMgmtConsignmentDetailsActivity(consignment: Consignment) {
        val client = GTApplication.getClient() as GTClient
        client.consignment = consignment
        val intent = Intent(this, TripMgmtConsignmentDetailsActivity::class.java)
        startActivity(intent)
    }

    /**
     * A non-null consignment is stored as a new Consignment built from it, and null is stored as
     * null. The add screen's RESULT_OK is handled in onActivityResult.
     */
    override fun launchAddConsignmentActivity(consignment: Consignment?) {
        val client = GTApplication.getClient() as GTClient
        client.consignment = if(consignment == null) consignment else Consignment(consignment)
        val intent = Intent(this, AddConsignmentActivity::class.java)
        startActivityForResult(intent, Constants.ADD_CONSIGNMENT_ACTIVITY_REQUEST_CODE)
    }

    /**
     * The dialog is kept in the inherited dialog field. Confirm dismisses it and then asks the
     * presenter to delete; No only dismisses.
     */
    override fun showConsignmentDeleteConfirmationDialog(consignment: Consignment) {
        if (isUIUpdateAble) {
            runOnUiThread {
                dialog = AlertHelper.showAlertDialog(this@TripManagementActivity, getString(R.string.confirm),
                        getString(R.string.alert_message_for_delete_consignment),
                        getString(R.string.confirm), DialogInterface.OnClickListener { dialog, which ->
                    AlertHelper.dismissDialog(dialog)
                    tripManagementPresenter?.deleteConsignment(consignment)
                }, getString(R.string.no), DialogInterface.OnClickListener { dialog, which ->
                    AlertHelper.dismissDialog(dialog)
                })
            }
        }
    }

    /**
     * Removes the consignment from the adapter's items by equality and redraws the whole list.
     */
    override fun deleteConsignment(consignment: Consignment) {
        if (isUIUpdateAble) {
            runOnUiThread {
                consignmentsListAdapter?.items?.remove(consignment)
                consignmentsListAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * isRefreshing is written only when it differs from the requested state.
     */
    override fun showSwipeRefreshLoadingDialog(isShow: Boolean) {
        if (isUIUpdateAble) {
            runOnUiThread {
                if (swipeRefreshLayout.isRefreshing != isShow) swipeRefreshLayout.isRefreshing = isShow
            }
        }
    }

    /**
     * Results other than RESULT_OK are ignored. A filter result is read under the same key used in
     * launchConsignmentsFilterActivity and forwarded to the presenter. Its "isFilterApplied" flag
     * defaults to false, and invalidateOptionsMenu then redraws the filter icon. A successful add
     * triggers getLoads with its default argument.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // CONSIGNMENTS_FILTER_ACTIVITY_REQUEST_CODE: consignments filter screen,
        // ADD_CONSIGNMENT_ACTIVITY_REQUEST_CODE: add consignment screen
        if(requestCode == Constants.CONSIGNMENTS_FILTER_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            val consignmentRequest = data!!.getParcelableExtra<ConsignmentRequest>(ConsignmentRequest::class.java.simpleName)
            tripManagementPresenter?.updateConsignmentRequest(consignmentRequest)
            applyFilter = data.getBooleanExtra("isFilterApplied", false)
            invalidateOptionsMenu()
        } else if(requestCode == Constants.ADD_CONSIGNMENT_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            tripManagementPresenter.getLoads()
        }
    }

    /**
     * Filter data held on the shared client is cleared when this screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        val client = GTApplication.getClient() as GTClient
        client.clearConsignmentFilterData()
    }

    /**
     * Handles taps on list rows. A tap on the overflow icon opens a popup, and the chosen id is
     * sent to the presenter together with the row's item. Any other tap treats the item as a
     * Consignment.
     */
    private val onListInteractionListener = object : OnListInteractionListener {
        override fun onListItemClick(v: View, item: Any?) {
            if(v.id == R.id.overflow_menu_image_view) {
                // show context menu
                val popup = PopupMenu(this@TripManagementActivity, v)
                //inflating menu from xml resource
                popup.inflate(R.menu.menu_overflow_activity_trip_mgmt)
                //adding click listener
                popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { menuItem ->
                    tripManagementPresenter?.onMenuItemClicked(menuItem.itemId, item!!)
                    // Returning false reports the popup click as not consumed.
                    return@OnMenuItemClickListener false
                })
                //displaying the popup
                popup.show()

            } else {

                val consignment = item as Consignment
                // Comparing with Boolean.TRUE treats a null disabled flag as not disabled.
                if (java.lang.Boolean.TRUE == consignment.disabled) {
                    val message: String
                    val vehicle = consignment.vehicle
                    // The blocked message names the vehicle's gtRegNo when it is present and
                    // non-empty. Otherwise the generic blocked message is shown and the presenter
                    // is not told of the tap.
                    if (vehicle != null && !StringUtils.isNullOrEmpty(vehicle.gtRegNo)) {
                        message = getString(R.string.consignment_vehicle_blocked_message, vehicle.gtRegNo)
                    } else {
                        message = getString(R.string.consignment_blocked_message)
                    }

                    showErrorMessage(message)
                } else {
                    tripManagementPresenter?.onListItemClicked(item)
                }
            }
        }
    }

}
