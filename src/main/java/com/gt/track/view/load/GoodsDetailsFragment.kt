/*
 * Shows the goods of one consignment as a list. It takes items already cached on the hosting
 * LoadDetailsActivity, or else asks a presenter to fetch them by the "id" argument. onCreateView
 * wires the presenter, then either fills the list at once or waits for the presenter to call back
 * through renderGoodsDetails, setNoDataView or setErrorView. Each of those outcomes sets the
 * progress bar, the list and the no-data panel so that only one of them is shown. Items the
 * presenter loads are stored back on the activity.
 */
package com.gt.track.view.load

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gt.track.R
import com.gt.track.model.ConsignmentItem
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Utilities
import com.gt.track.view.AbstractFragment
import framework.core.android.utils.StringUtils

class GoodsDetailsFragment : AbstractFragment(), IGoodsDetailsMvpView {

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): Fragment {
            val fragment = GoodsDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var id: String? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var noDataContainer: ViewGroup
    private lateinit var noDataImageView: ImageView
    private lateinit var noDataTitleTextView: TextView

    private lateinit var goodsDetailsPresenter: IGoodsDetailsPresenter<IGoodsDetailsMvpView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        id = arguments?.getString("id")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_goods_details, container, false)

        progressBar = view.findViewById(R.id.progress_bar)
        recyclerView = view.findViewById(R.id.recycler_view)
        noDataContainer = view.findViewById(R.id.no_data_container)
        noDataImageView = view.findViewById(R.id.no_data_image_view)
        noDataTitleTextView = view.findViewById(R.id.no_data_title_text_view)
        setTypefaces()

        // A new presenter is made each time the view is created, and it receives this fragment
        // twice: through its constructor and through onAttach.
        goodsDetailsPresenter = GoodsDetailsPresenterImpl(this)
        goodsDetailsPresenter.onAttach(this)

        // The host must be LoadDetailsActivity, because the cast throws otherwise. A non-empty
        // cached list is shown directly. A null or empty list leads to a fetch when id is
        // non-empty, and to the no-data message otherwise.
        val loadDetailsActivity = activity as LoadDetailsActivity
        val consignmentItems = loadDetailsActivity.consignmentItems
        if (consignmentItems?.isNotEmpty() == true) {
            progressBar.visibility = View.GONE
            noDataContainer.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            setGoodsDetails(consignmentItems)
        } else {
            if (!StringUtils.isNullOrEmpty(id)) {
                goodsDetailsPresenter.getLoadItems(id!!)
            } else {
                setNoDataView()
            }
        }

        return view
    }

    private fun setTypefaces() {
        noDataTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
    }

    override fun renderGoodsDetails(items: List<ConsignmentItem?>?) {
        // Drops a null list and any null entries, so [a, null, b] becomes [a, b] and null becomes
        // an empty list. An empty list still shows the list view, not the no-data panel.
        val consignmentItems = items.orEmpty().filterNotNull()
        if (isUIUpdateAble()) {
            (activity as LoadDetailsActivity).runOnUiThread {
                (activity as LoadDetailsActivity).consignmentItems = consignmentItems
                progressBar.visibility = View.GONE
                noDataContainer.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                setGoodsDetails(consignmentItems)
            }
        }
    }

    override fun setNoDataView() {
        val message = getString(R.string.no_goods_details_available)
        setNoDataView(message, R.drawable.ic_not_available)
    }

    override fun setErrorView(ex: Exception) {
        if (ex != null) {
            val message = Utilities.getExceptionMessage(activity, ex)
            setNoDataView(message, R.drawable.ic_error)
        } else {
            setNoDataView()
        }
    }

    /**
     * The no-data and error paths share this method. Posting to the UI thread means the views are
     * changed on the main thread, whichever thread calls it.
     */
    private fun setNoDataView(message: String, resId: Int) {
        if (isUIUpdateAble()) {
            (activity as LoadDetailsActivity).runOnUiThread {
                progressBar.visibility = View.GONE
                recyclerView.visibility = View.GONE
                noDataContainer.visibility = View.VISIBLE
                noDataImageView.setImageResource(resId)
                noDataTitleTextView.text = message
            }
        }
    }

    private fun setGoodsDetails(consignmentItems: List<ConsignmentItem>) {
        // Each call sets a new layout manager and adapter, which replace any earlier list instead
        // of updating it.
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val goodsDetailsListAdapter = GoodsDetailsListAdapter(activity as LoadDetailsActivity, consignmentItems)
        recyclerView.adapter = goodsDetailsListAdapter
    }
}
