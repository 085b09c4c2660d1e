/*
 * Shows the proof-of-delivery details of one consignment inside LoadDetailsActivity. onCreateView
 * inflates the layout, binds the views, and creates and attaches a presenter. It then takes one of
 * three paths: use the POD already held by the host activity, fetch it by the "id" argument, or
 * show the empty state. The presenter reports back through renderLoadPODDetails, setNoDataView or
 * setErrorView, and each of these switches which of the progress bar, scroll view and no-data
 * container is visible. Every lateinit view is bound in onCreateView, so none of these methods may
 * run before it.
 */
package com.gt.track.view.load

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.gt.track.R
import com.gt.track.model.ConsignmentPOD
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Utilities
import com.gt.track.view.AbstractFragment

import framework.core.android.utils.StringUtils

class ConsignmentPODDetailsFragment : AbstractFragment(), IConsignmentPODDetailsMvpView {

    /**
     * A new presenter is built on every onCreateView, so a recreated view gets its own presenter
     * rather than reusing an earlier one.
     */
    private lateinit var consignmentPODDetailsPresenter: IConsignmentPODDetailsPresenter<IConsignmentPODDetailsMvpView>
    /**
     * Stays null when the fragment has no arguments or the bundle has no "id" string, which leads
     * to the empty state unless the activity already holds a POD.
     */
    private var id: String? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var scrollView: ScrollView
    private lateinit var noDataContainer: ViewGroup
    private lateinit var noDataImageView: ImageView
    private lateinit var noDataTitleTextView: TextView

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): Fragment {
            val fragment = ConsignmentPODDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        id = arguments?.getString("id")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_load_pod_details, container, false)
        this.progressBar = view.findViewById(R.id.progress_bar)
        this.scrollView = view.findViewById(R.id.scroll_view)
        this.noDataContainer = view.findViewById(R.id.no_data_container)
        this.noDataImageView = view.findViewById(R.id.no_data_image_view)
        this.noDataTitleTextView = view.findViewById(R.id.no_data_title_text_view)
        setTypefaces()
        // The fragment is both the constructor argument and the attached view. The presenter's
        // callbacks call the constructor reference, and the attached state only decides whether
        // they call it.
        this.consignmentPODDetailsPresenter = ConsignmentPODDetailsPresenterImpl(this)
        this.consignmentPODDetailsPresenter.onAttach(this)
        // Use the POD already loaded by the host activity; otherwise fetch it by id
        val consignmentPOD: ConsignmentPOD? = (activity as LoadDetailsActivity).consignment?.consignmentPOD
        // This runs directly, not through runOnUiThread, because onCreateView is already on the
        // main thread. The freshly inflated view is passed in because getView() is still null
        // until this method returns.
        if (consignmentPOD != null) {
            progressBar.visibility = ViewGroup.GONE
            noDataContainer.visibility = ViewGroup.GONE
            scrollView.visibility = ViewGroup.VISIBLE
            setPODDetails(view, consignmentPOD)
        } else if (!StringUtils.isNullOrEmpty(this.id)) {
            consignmentPODDetailsPresenter.getLoadPODDetails(this.id!!)
        } else {
            setNoDataView()
        }
        return view
    }

    private fun setTypefaces() {
        noDataTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
    }

    /**
     * This can be called from the client's callback, so the UI work is posted to the UI thread.
     * The runnable needs the fragment's view to still exist when it runs, because view!! throws
     * otherwise.
     */
    override fun renderLoadPODDetails(consignmentPOD: ConsignmentPOD) {
        if (isUIUpdateAble()) {
            (activity as LoadDetailsActivity).runOnUiThread(Runnable {
                progressBar.visibility = ViewGroup.GONE
                noDataContainer.visibility = ViewGroup.GONE
                scrollView.visibility = ViewGroup.VISIBLE
                setPODDetails(view!!, consignmentPOD)
            })
        }
    }

    override fun setNoDataView() {
        setNoDataView(getString(R.string.no_pod_details_available), R.drawable.ic_not_available)
    }

    /**
     * The error and empty states share one container and differ only in text and icon; here the
     * text is the message built by Utilities.getExceptionMessage.
     */
    override fun setErrorView(ex: Exception) {
        if (ex != null) {
            setNoDataView(Utilities.getExceptionMessage(activity, ex), R.drawable.ic_error)
        } else {
            setNoDataView()
        }
    }

    /**
     * The progress bar and the details scroll view are both hidden here, so exactly one of the
     * three regions stays visible.
     */
    private fun setNoDataView(message: String, drawableResId: Int) {
        if (isUIUpdateAble()) {
            (activity as LoadDetailsActivity).runOnUiThread(Runnable {
                progressBar.visibility = ViewGroup.GONE
                scrollView.visibility = ViewGroup.GONE
                noDataContainer.visibility = ViewGroup.VISIBLE
                noDataImageView.setImageResource(drawableResId)
                noDataTitleTextView.text = message
            })
        }
    }

    /**
     * The rows are looked up under load_pod_details_container on each call, and every row gets a
     * value or a dash. Titles use the regular typeface and values use semi-bold.
     */
    private fun setPODDetails(view: View, consignmentPOD: ConsignmentPOD) {
        val consignmentPODDetailsContainer: ViewGroup = view.findViewById(R.id.load_pod_details_container)
        val podStatusTitleTextView: TextView = consignmentPODDetailsContainer.findViewById(R.id.pod_status_title_text_view)
        val podStatusTextView: TextView = consignmentPODDetailsContainer.findViewById(R.id.pod_status_text_view)
        val podDateTitleTextView: TextView = consignmentPODDetailsContainer.findViewById(R.id.pod_date_title_text_view)
        val podDateTextView: TextView = consignmentPODDetailsContainer.findViewById(R.id.pod_date_text_view)
        val dispatchToHoDocketTitleTextView: TextView = consignmentPODDetailsContainer.findViewById(R.id.dispatch_to_ho_docket_title_text_view)
        val dispatchToHoDocketTextView: TextView = consignmentPODDetailsContainer.findViewById(R.id.dispatch_to_ho_docket_text_view)
        val dispatchToHoDocketDateTitleTextView: TextView = consignmentPODDetailsContainer.findViewById(R.id.dispatch_to_ho_docket_date_title_text_view)
        val dispatchToHoDocketDateTextView: TextView = consignmentPODDetailsContainer.findViewById(R.id.dispatch_to_ho_docket_date_text_view)
        val receivedAtHoDateTitleTextView: TextView = consignmentPODDetailsContainer.findViewById(R.id.received_at_ho_date_title_text_view)
        val receivedAtHoDateTextView: TextView = consignmentPODDetailsContainer.findViewById(R.id.received_at_ho_date_text_view)
        setTitleTypeface(podStatusTitleTextView)
        setTitleTypeface(podDateTitleTextView)
        setTitleTypeface(dispatchToHoDocketTitleTextView)
        setTitleTypeface(dispatchToHoDocketDateTitleTextView)
        setTitleTypeface(receivedAtHoDateTitleTextView)
        setContentTypeface(podStatusTextView)
        setContentTypeface(podDateTextView)
        setContentTypeface(dispatchToHoDocketTextView)
        setContentTypeface(dispatchToHoDocketDateTextView)
        setContentTypeface(receivedAtHoDateTextView)
        // Null or empty text falls back to the dash string.
        podStatusTextView.text = if (!StringUtils.isNullOrEmpty(consignmentPOD.loadPODStatusDisplayText)) consignmentPOD.loadPODStatusDisplayText else getString(R.string.dash)
        // A date of zero or less counts as missing. For example, a date of 0 shows the dash, and
        // only a positive value is formatted by Utilities.getDateStringFormat.
        podDateTextView.text = if (consignmentPOD.date > 0) Utilities.getDateStringFormat(consignmentPOD.date) else getString(R.string.dash)
        dispatchToHoDocketTextView.text = if (!StringUtils.isNullOrEmpty(consignmentPOD.dispatchToHODocket)) consignmentPOD.dispatchToHODocket else getString(R.string.dash)
        dispatchToHoDocketDateTextView.text = if (consignmentPOD.dispatchToHODocketDate > 0) Utilities.getDateStringFormat(consignmentPOD.dispatchToHODocketDate) else getString(R.string.dash)
        // The received-at-HO row reads receivedAtHODocketDate, using the same positive-only rule
        // as the other dates.
        receivedAtHoDateTextView.text = if (consignmentPOD.receivedAtHODocketDate > 0) Utilities.getDateStringFormat(consignmentPOD.receivedAtHODocketDate) else getString(R.string.dash)
    }

    /**
     * The title typeface is regular, the opposite of the value rows and the no-data title, which
     * are semi-bold.
     */
    private fun setTitleTypeface(textView: TextView) {
        textView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
    }

    private fun setContentTypeface(textView: TextView) {
        textView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
    }
}
