/*
 * Hosts four tabbed fragments for one consignment, each given the same id from the launching
 * intent, and opens on the tab named by the intent's index. It also answers share-tag clicks with
 * a dialog offering message, WhatsApp or email. Permission results are passed on to the base-class
 * check.
 */
package com.gt.track.view.load

import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.gt.track.R
import com.gt.track.model.Consignment
import com.gt.track.model.ConsignmentItem
import com.gt.track.utils.Enums
import com.gt.track.utils.Utilities
import com.gt.track.view.AbstractActivity
import com.gt.track.view.AlertHelper
import com.gt.track.view.OnDialogInteractionListener
import com.gt.track.view.OnShareTagClickListener

class LoadDetailsActivity : AbstractActivity(), OnShareTagClickListener {
    private var id : String? = null
    var consignmentItems: List<ConsignmentItem>? = null
    var consignment: Consignment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_load_details)
        // Either extra may be absent: id then stays null and is still passed on, and a missing
        // index opens the first tab.
        id = intent?.extras?.getString("id")
        val selectedIndex = intent?.extras?.getInt("index") ?: 0
        toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.details)
        setToolbar(toolbar)
        enableHomeAsUp(true)
        val viewPager: ViewPager = findViewById(R.id.view_pager)
        val tabLayout: TabLayout = findViewById(R.id.tabs_container)
        val adapter = TabsAdapter(supportFragmentManager)
        val bundle = Bundle()
        bundle.putString("id", id)
        // Tab positions follow the order of adding: 0 consignment, 1 goods, 2 POD, 3 invoice. The
        // index extra selects from these positions.
        adapter.addFragment(ConsignmentDetailsFragment.newInstance(bundle), this.getString(R.string.consignment_details))
        adapter.addFragment(GoodsDetailsFragment.newInstance(bundle), this.getString(R.string.goods_details))
        adapter.addFragment(ConsignmentPODDetailsFragment.newInstance(bundle), this.getString(R.string.pod_details))
        adapter.addFragment(ConsignmentInvoiceDetailsFragment.newInstance(bundle), this.getString(R.string.invoice_details))
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        // Passing false jumps straight to the tab without the scroll animation.
        viewPager.setCurrentItem(selectedIndex, false)

    }

    /**
     * Does nothing once isUIUpdateAble is false. Otherwise finish is posted to the UI thread, so
     * callers on other threads can use it.
     */
    fun finishActivity() {
        if (isUIUpdateAble) {
            runOnUiThread {
                finish()
            }
        }
    }

    override fun onShareTagClicked(shareTagMessage: String, mobile: String?, email: String?) {
        if (isUIUpdateAble) {
            dialog = AlertHelper.showMobileAndEmailOptionsDialog(this, mobile, email, object : OnDialogInteractionListener {
                override fun onClick(data: Any?) {
                    // The dialog is dismissed before acting, and any data other than the three
                    // share actions is ignored.
                    hideAlertDialog()
                    when (data) {
                        Enums.ShareTagAction.MESSAGE -> Utilities.sendInfoByMessage(this@LoadDetailsActivity, shareTagMessage, mobile)
                        Enums.ShareTagAction.WHATS_APP -> Utilities.sendInfoByWhatsApp(this@LoadDetailsActivity, shareTagMessage, mobile)
                        Enums.ShareTagAction.EMAIL -> Utilities.sendInfoByEmail(this@LoadDetailsActivity, shareTagMessage, email, getString(R.string.share_tag_template_subject))
                    }
                }

                override fun onCancel() {
                    hideAlertDialog()
                }
            })
        }
    }

    /**
     * Forwards only the request code and grant results to the base-class check.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        validatePermissionStatus(requestCode, grantResults)
    }
}
