/*
 * Shows a consignment's invoice inside LoadDetailsActivity in one of three states: the scrollable
 * invoice fields, a no-data panel with an icon and message, or the progress bar while loading.
 * onCreate reads an id from the arguments. onCreateView binds the views and attaches a presenter,
 * then does one of three things: renders the invoice the activity already holds, asks the
 * presenter to fetch it by id, or shows the no-data panel. The presenter answers through
 * renderLoadInvoiceDetails, setNoDataView or setErrorView, which switch visibility on the UI
 * thread and only when isUIUpdateAble allows it.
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
import com.gt.track.model.ConsignmentInvoice
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Utilities
import com.gt.track.view.AbstractFragment

import framework.core.android.utils.StringUtils

import kotlin.jvm.JvmStatic

/**
 * Implements the invoice view contract so that the presenter created in onCreateView can call back
 * into this fragment.
 */
class ConsignmentInvoiceDetailsFragment : AbstractFragment(), IConsignmentInvoiceDetailsMvpView {
    private lateinit var progressBar: ProgressBar
    private lateinit var scrollView: ScrollView
    private lateinit var noDataContainer: ViewGroup
    private lateinit var noDataImageView: ImageView
    private lateinit var noDataTitleTextView: TextView
    /**
     * Consignment id from the "id" argument. It stays null when there are no arguments or no such
     * key, which sends onCreateView to the no-data panel unless the activity already holds an
     * invoice.
     */
    private var id: String? = null

    /**
     * Created and attached anew in onCreateView, so each new view hierarchy gets its own presenter
     * bound to this fragment.
     */
    private lateinit var consignmentInvoiceDetailsPresenter: IConsignmentInvoiceDetailsPresenter<IConsignmentInvoiceDetailsMvpView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        id = arguments?.getString("id")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        val view = inflater.inflate(R.layout.fragment_load_invoice_details, container, false)
        progressBar = view.findViewById(R.id.progress_bar)
        scrollView = view.findViewById(R.id.scroll_view)
        noDataContainer = view.findViewById(R.id.no_data_container)
        noDataImageView = view.findViewById(R.id.no_data_image_view)
        noDataTitleTextView = view.findViewById(R.id.no_data_title_text_view)
        // Must run after the lookups above, since it writes to noDataTitleTextView.
        setTypefaces()

        consignmentInvoiceDetailsPresenter = ConsignmentInvoiceDetailsPresenterImpl(this)
        // The fragment is attached as the presenter's view before any fetch is started below.
        consignmentInvoiceDetailsPresenter.onAttach(this)
        // Casting the host to LoadDetailsActivity means this fragment only works inside that
        // activity. An invoice the activity already holds is shown directly, with no request.
        val consignment = (activity as LoadDetailsActivity).consignment
        val consignmentInvoice = consignment?.consignmentInvoice
        if (consignmentInvoice != null) {
            progressBar.visibility = View.GONE
            noDataContainer.visibility = View.GONE
            scrollView.visibility = View.VISIBLE
            setInvoiceDetails(view, consignmentInvoice)
        } else if (!StringUtils.isNullOrEmpty(id)) {
            consignmentInvoiceDetailsPresenter.getLoadInvoiceDetails(id!!)
        } else {
            // With neither a held invoice nor an id, the fragment goes straight to the
            // not-available message.
            setNoDataView()
        }
        return view
    }

    private fun setTypefaces() {
        noDataTitleTextView.typeface =
            Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
    }

    override fun renderLoadInvoiceDetails(consignmentInvoice: ConsignmentInvoice) {
        if (isUIUpdateAble()) {
            (activity as LoadDetailsActivity).runOnUiThread {
                progressBar.visibility = View.GONE
                noDataContainer.visibility = View.GONE
                scrollView.visibility = View.VISIBLE
                // Relies on the fragment's view still existing when the posted block runs, since
                // view!! throws otherwise.
                setInvoiceDetails(view!!, consignmentInvoice)
            }
        }
    }

    override fun setNoDataView() {
        // Empty-data state: the not-available icon with the no-invoice message.
        val message = getString(R.string.no_invoice_details_available)
        setNoDataView(message, R.drawable.ic_not_available)
    }

    override fun setErrorView(ex: Exception) {
        if (ex != null) {
            // Utilities derives the displayed message from the activity and the exception, and it
            // is shown beside the error icon.
            val message = Utilities.getExceptionMessage(activity, ex)
            setNoDataView(message, R.drawable.ic_error)
        } else {
            setNoDataView()
        }
    }

    /**
     * Shared by the no-data and error paths. It hides both the progress bar and the details, then
     * shows the panel with the given icon and text; a null message leaves the title empty.
     */
    private fun setNoDataView(message: String?, iconResourceId: Int) {
        if (isUIUpdateAble()) {
            (activity as LoadDetailsActivity).runOnUiThread {
                progressBar.visibility = View.GONE
                scrollView.visibility = View.GONE
                noDataContainer.visibility = View.VISIBLE
                noDataImageView.setImageResource(iconResourceId)
                noDataTitleTextView.text = message
            }
        }
    }

    /**
     * Looks up every field view on each call and fills it in, using the dash string for each
     * missing text or date.
     */
    private fun setInvoiceDetails(
        view: View,
        consignmentInvoice: ConsignmentInvoice
    ) {
        // The invoice number views are found from the root view, and the remaining fields from
        // this container.
        val loadInvoiceDetailsView =
            view.findViewById<ViewGroup>(R.id.load_invoice_details_container)
        val invoiceNumberTitleTextView =
            view.findViewById<TextView>(R.id.invoice_number_title_text_view)
        val invoiceNumberTextView = view.findViewById<TextView>(R.id.invoice_number_text_view)
        val invoiceStatusTitleTextView =
            loadInvoiceDetailsView.findViewById<TextView>(R.id.invoice_status_title_text_view)
        val invoiceStatusTextView =
            loadInvoiceDetailsView.findViewById<TextView>(R.id.invoice_status_text_view)
        val invoiceDateTitleTextView =
            loadInvoiceDetailsView.findViewById<TextView>(R.id.invoice_date_title_text_view)
        val invoiceDateTextView =
            loadInvoiceDetailsView.findViewById<TextView>(R.id.invoice_date_text_view)
        val invoiceDispatchDocketTitleTextView =
            loadInvoiceDetailsView.findViewById<TextView>(R.id.invoice_dispatch_docket_title_text_view)
        val invoiceDispatchDocketTextView =
            loadInvoiceDetailsView.findViewById<TextView>(R.id.invoice_dispatch_docket_text_view)
        val invoiceDispatchDocketDateTitleTextView =
            loadInvoiceDetailsView.findViewById<TextView>(R.id.invoice_dispatch_docket_date_title_text_view)
        val invoiceDispatchDocketDateTextView =
            loadInvoiceDetailsView.findViewById<TextView>(R.id.invoice_dispatch_docket_date_text_view)
        val amountTitleTextView =
            loadInvoiceDetailsView.findViewById<TextView>(R.id.amount_title_text_view)
        val amountTextView = loadInvoiceDetailsView.findViewById<TextView>(R.id.amount_text_view)
        val amountReceivedTitleTextView =
            loadInvoiceDetailsView.findViewById<TextView>(R.id.amount_received_title_text_view)
        val amountReceivedTextView =
            loadInvoiceDetailsView.findViewById<TextView>(R.id.amount_received_text_view)
        val amountReceivedDateTitleTextView =
            loadInvoiceDetailsView.findViewById<TextView>(R.id.amount_received_date_title_text_view)
        val amountReceivedDateTextView =
            loadInvoiceDetailsView.findViewById<TextView>(R.id.amount_received_date_text_view)
        // Titles get the regular face and values the semi-bold one; the invoice number value is
        // not restyled and keeps the layout's typeface.
        setTitleTypeface(invoiceNumberTitleTextView)
        setTitleTypeface(invoiceStatusTitleTextView)
        setTitleTypeface(invoiceDateTitleTextView)
        setTitleTypeface(invoiceDispatchDocketTitleTextView)
        setTitleTypeface(invoiceDispatchDocketDateTitleTextView)
        setTitleTypeface(amountTitleTextView)
        setTitleTypeface(amountReceivedTitleTextView)
        setTitleTypeface(amountReceivedDateTitleTextView)
        setContentTypeface(invoiceStatusTextView)
        setContentTypeface(invoiceDateTextView)
        setContentTypeface(invoiceDispatchDocketTextView)
        setContentTypeface(invoiceDispatchDocketDateTextView)
        setContentTypeface(amountTextView)
        setContentTypeface(amountReceivedTextView)
        setContentTypeface(amountReceivedDateTextView)
        // Text fields fall back to the dash string when null or empty.
        invoiceNumberTextView.text = if (!StringUtils.isNullOrEmpty(
                consignmentInvoice.invoiceNumber
            )
        ) {
            consignmentInvoice.invoiceNumber
        } else {
            getString(R.string.dash)
        }
        invoiceStatusTextView.text = if (!StringUtils.isNullOrEmpty(
                consignmentInvoice.loadInvoiceStatusDisplayText
            )
        ) {
            consignmentInvoice.loadInvoiceStatusDisplayText
        } else {
            getString(R.string.dash)
        }
        // Dates of zero or below are treated as unset. For example, a date of 0 shows the dash,
        // while any positive value is formatted by Utilities.getDateStringFormat.
        invoiceDateTextView.text = if (consignmentInvoice.date > 0) {
            Utilities.getDateStringFormat(
                consignmentInvoice.date
            )
        } else {
            getString(R.string.dash)
        }
        invoiceDispatchDocketTextView.text = if (!StringUtils.isNullOrEmpty(
                consignmentInvoice.dispatchDocket
            )
        ) {
            consignmentInvoice.dispatchDocket
        } else {
            getString(R.string.dash)
        }
        invoiceDispatchDocketDateTextView.text = if (consignmentInvoice.dispatchDocketDate > 0) {
            Utilities.getDateStringFormat(
                consignmentInvoice.dispatchDocketDate
            )
        } else {
            getString(R.string.dash)
        }
        // Amounts have no dash fallback, so a zero amount is printed as its number via toString.
        amountTextView.text = consignmentInvoice.amount.toString()
        amountReceivedTextView.text = consignmentInvoice.amountReceived.toString()
        amountReceivedDateTextView.text = if (consignmentInvoice.amountReceivedDate > 0) {
            Utilities.getDateStringFormat(
                consignmentInvoice.amountReceivedDate
            )
        } else {
            getString(R.string.dash)
        }
    }

    private fun setTitleTypeface(textView: TextView) {
        textView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
    }

    /**
     * Uses the same semi-bold face as the no-data title.
     */
    private fun setContentTypeface(textView: TextView) {
        textView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
    }

    companion object {
        /**
         * Uses the given bundle as the fragment's arguments, and onCreate later reads its "id"
         * key. A null bundle leaves id null.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): Fragment {
            val consignmentInvoiceDetailsFragment = ConsignmentInvoiceDetailsFragment()
            consignmentInvoiceDetailsFragment.arguments = bundle
            return consignmentInvoiceDetailsFragment
        }
    }
}
