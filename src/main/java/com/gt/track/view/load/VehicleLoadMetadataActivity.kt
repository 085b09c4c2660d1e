/*
 * Shows one vehicle's load metadata, passed in as a parcelable extra: its arrival status and
 * deviation, its previous and next stop, and its list of consignments. onCreate reads the extra,
 * binds the views, styles them and fills the screen through setDetails, then creates the presenter
 * and attaches this activity as its view. The refresh menu item asks the presenter for the
 * vehicle's load data. Fresh data arrives through updateVehicleLoadMetadata, which redraws the
 * screen or closes it. A tap on a consignment goes to the presenter, and loadLoadDetails opens the
 * detail screen for users allowed to see it.
 */
package com.gt.track.view.load

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gt.track.GTApplication
import com.gt.track.R
import com.gt.track.client.GTClient
import com.gt.track.model.ConsignmentMetadata
import com.gt.track.model.VehicleLoadMetadata
import com.gt.track.utils.Enums.ArrivalStatus
import com.gt.track.utils.IconFactory
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Utilities
import com.gt.track.view.AbstractActivity
import com.gt.track.view.AlertHelper
import com.gt.track.view.OnListInteractionListener

import framework.core.android.utils.DateUtils
import framework.core.android.utils.StringUtils

class VehicleLoadMetadataActivity : AbstractActivity(), IVehicleLoadMetadataMvpView {
    /**
     * Nullable because the extra may be missing. Every read uses safe calls, so a null object
     * still renders: on-time status, dashes for both stops and the no-data view.
     */
    private var vehicleLoadMetadata: VehicleLoadMetadata? = null
    /**
     * Assigned only after the first setDetails call. That is still in time, because the adapter
     * listener built there reads this field only when a row is clicked.
     */
    private lateinit var vehicleLoadMetadataPresenter:IVehicleLoadMetadataPresenter<IVehicleLoadMetadataMvpView>

    private lateinit var arrivalStatusTextView: TextView
    private lateinit var deviationTextView: TextView
    private lateinit var nextStopTitleTextView: TextView
    private lateinit var nextStopTextView: TextView
    private lateinit var previousStopTitleTextView: TextView
    private lateinit var previousStopTextView: TextView
    private lateinit var consignmentsContainer: ViewGroup
    private lateinit var consignmentsTitleTextView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var noDataContainer: ViewGroup
    private lateinit var noDataImageView: ImageView
    private lateinit var noDataTitleTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_load_metadata)

        val bundle = intent?.extras
        // The key is the class's simple name, so the sender must use the same key. A missing extra
        // leaves the field null and the toolbar without a subtitle.
        vehicleLoadMetadata = bundle?.getParcelable(VehicleLoadMetadata::class.java.simpleName)

        toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.consignments)
        toolbar.subtitle = vehicleLoadMetadata?.regNo
        setToolbar(toolbar)
        enableHomeAsUp(true)

        // findViews must come first, because setTypefaces and setDetails touch lateinit views that
        // would throw if still unassigned.
        findViews()
        setTypefaces()
        setDetails()

        vehicleLoadMetadataPresenter = VehicleLoadMetadataPresenterImpl(this)
        vehicleLoadMetadataPresenter.onAttach(this)
    }

    private fun findViews() {
        arrivalStatusTextView = findViewById(R.id.arrival_status_text_view)
        deviationTextView = findViewById(R.id.deviation_text_view)
        nextStopTitleTextView = findViewById(R.id.next_stop_title_text_view)
        nextStopTextView = findViewById(R.id.next_stop_text_view)
        previousStopTitleTextView = findViewById(R.id.previous_stop_title_text_view)
        previousStopTextView = findViewById(R.id.previous_stop_text_view)
        consignmentsContainer = findViewById(R.id.consignments_container)
        consignmentsTitleTextView = findViewById(R.id.consignments_title_text_view)
        recyclerView = findViewById(R.id.recycler_view)
        noDataContainer = findViewById(R.id.no_data_container)
        noDataImageView = findViewById(R.id.no_data_image_view)
        noDataTitleTextView = findViewById(R.id.no_data_title_text_view)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_vehicle_load_metadata, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * A refresh is requested only when metadata exists, its regNo is non-empty, the item is
     * refresh and the UI can be updated. Every item is still passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        vehicleLoadMetadata?.let{
            if (!StringUtils.isNullOrEmpty(it.regNo)) {
                if(item.itemId == R.id.refresh){
                    if (isUIUpdateAble()) {
                        vehicleLoadMetadataPresenter.getVehicleLoadData(it)
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each view gets a fixed style from the shared Typefaces instance. The status and stop values
     * use semi-bold, while their titles use regular.
     */
    private fun setTypefaces() {
        arrivalStatusTextView.typeface = Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
        deviationTextView.typeface = Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD_ITALIC)
        nextStopTitleTextView.typeface = Typefaces.getInstance()
                .getTypeface(Typefaces.Style.REGULAR)
        nextStopTextView.typeface = Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
        previousStopTitleTextView.typeface = Typefaces.getInstance()
                .getTypeface(Typefaces.Style.REGULAR)
        previousStopTextView.typeface = Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
        consignmentsTitleTextView.typeface = Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
        noDataTitleTextView.typeface = Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
    }

    /**
     * The view work is posted with runOnUiThread, so this can be called from any thread. The new
     * value replaces the held metadata and the screen is redrawn in full. A null value finishes
     * the activity instead of clearing the screen.
     */
    override fun updateVehicleLoadMetadata(vehicleLoadMetadata: VehicleLoadMetadata?) {
        if (isUIUpdateAble()) {
            runOnUiThread {
                vehicleLoadMetadata?.let {
                    this.vehicleLoadMetadata = vehicleLoadMetadata
                    setDetails()
                } ?: run{
                    closeActivity()
                }
            }
        }
    }

    /**
     * Like the update, this is guarded by isUIUpdateAble and runs finish on the UI thread.
     */
    override fun closeActivity() {
        if (isUIUpdateAble()) {
            runOnUiThread {
                finish()
            }
        }
    }

    /**
     * A null status, or one whose code equals ON_TIME's, shows the ON_TIME label and hides the
     * deviation. Any other status shows its display text only when that text is non-empty, and
     * always shows a deviation line. For example, a null arrivalStatus yields ON_TIME.displayText
     * with no deviation line.
     */
    private fun setDetails() {
        if(vehicleLoadMetadata?.arrivalStatus == null
                || vehicleLoadMetadata?.arrivalStatus?.code == ArrivalStatus.ON_TIME.code){
            arrivalStatusTextView.text = ArrivalStatus.ON_TIME.displayText
            arrivalStatusTextView.visibility = View.VISIBLE
            arrivalStatusTextView.setBackgroundResource(
                    IconFactory.getVehicleLoadArrivalStatusBackground(ArrivalStatus.ON_TIME))
            deviationTextView.visibility = View.GONE
        }else{
            if(!StringUtils.isNullOrEmpty(vehicleLoadMetadata?.arrivalStatusDisplayText)){
                arrivalStatusTextView.text = vehicleLoadMetadata?.arrivalStatusDisplayText ?: ""
                arrivalStatusTextView.visibility = View.VISIBLE
                arrivalStatusTextView.setBackgroundResource(
                        IconFactory.getVehicleLoadArrivalStatusBackground(vehicleLoadMetadata?.arrivalStatus))
            }else {
                arrivalStatusTextView.visibility = View.GONE
            }
            // A null deviationMillis is treated as 0. The millis are turned into a period, and
            // that period is formatted into the deviation_by string.
            val period = DateUtils.fromMillis(vehicleLoadMetadata?.deviationMillis ?: 0L)
            deviationTextView.visibility = View.VISIBLE
            deviationTextView.text = getString(R.string.deviation_by
                    , Utilities.getFormattedDuration(period, 1))
        }
        previousStopTitleTextView.setText(R.string.previous_stop)
        // A null name and an empty name both show the dash string.
        previousStopTextView.text = vehicleLoadMetadata?.lastVisitedLocationName?.let{
            if(StringUtils.isNullOrEmpty(it)) getString(R.string.dash) else it
        } ?: getString(R.string.dash)
        nextStopTitleTextView.setText(R.string.next_stop)
        nextStopTextView.text = vehicleLoadMetadata?.nextVisitingLocationName?.let{
            if(StringUtils.isNullOrEmpty(it)) getString(R.string.dash) else it
        } ?: getString(R.string.dash)

        // A non-empty list shows the consignments container and hides the no-data view. It builds
        // a new layout manager and adapter on each call, so a refresh replaces the whole list. A
        // null or empty list falls back to setNoDataView.
        vehicleLoadMetadata?.loadsMetadata?.let{
            if(it.isNotEmpty()){
                consignmentsContainer.visibility = View.VISIBLE
                noDataContainer.visibility = View.GONE
                recyclerView.layoutManager = LinearLayoutManager(this)
                val loadsMetadataListAdapter = LoadsMetadataListAdapter(this, it,
                        object: OnListInteractionListener{
                            override fun onListItemClick(view: View, obj: Any) {
                                // The tapped row's object goes to the presenter untyped. The
                                // activity does not open details directly.
                                vehicleLoadMetadataPresenter.onListItemClicked(obj)
                            }
                        }, this)
                recyclerView.adapter = loadsMetadataListAdapter
            }else{
                setNoDataView()
            }
        } ?: run {
            setNoDataView()
        }
    }

    /**
     * Hides the consignment list and fills the placeholder with a fixed image and message. Both
     * values are set on every call, so the same view serves a null list and an empty one.
     */
    private fun setNoDataView() {
        consignmentsContainer.visibility = View.GONE
        noDataContainer.visibility = View.VISIBLE
        noDataImageView.setImageResource(R.drawable.ic_no_load)
        noDataTitleTextView.setText(R.string.vehicle_does_not_carry_consignment)
    }

    override fun loadLoadDetails(consignmentMetadata: ConsignmentMetadata) {
        // Only fleet-manager admins may open the load details; everyone else, or no client, gets a toast
        val client = GTApplication.getClient()
        // The admin check goes through a cast of the application client to GTClient.
        if(client != null && (client as GTClient).user.isFmAdmin){
            val bundle = Bundle()
            // LoadDetailsActivity receives only the consignment id, under the plain key "id", not
            // the metadata object.
            bundle.putString("id", consignmentMetadata.id)
            val loadDetailsIntent = Intent(this, LoadDetailsActivity::class.java)
            loadDetailsIntent.putExtras(bundle)
            startActivity(loadDetailsIntent)
        }else{
            AlertHelper.showToast(this, getString(R.string.alert_message_you_are_not_allowed_to_access_this_page))
        }
    }

    /**
     * Only the request code and the grant results are forwarded to validatePermissionStatus. The
     * permissions array is not passed, and the superclass method is not called here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        validatePermissionStatus(requestCode, grantResults)
    }
}
