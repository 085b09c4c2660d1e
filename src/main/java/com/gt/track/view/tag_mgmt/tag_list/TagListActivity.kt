/*
 * Shows a paged list of tags for a vehicle received in the launching intent and passes each user
 * action (swipe refresh, page-size choice, next and previous, row menu items) to a presenter. The
 * presenter answers through the view methods below, which fill the list, show an empty state,
 * update the page label and buttons, ask for confirmation or return a chosen tag to the caller.
 * onCreate creates the presenter, attaches this view and sets the vehicle before looking up any
 * widget, so a callback made during that setup would reach lateinit fields that are not yet set.
 * Each view method checks isUIUpdateAble and then posts its work with runOnUiThread, so the
 * presenter can call it from any thread.
 */
package com.gt.track.view.tag_mgmt.tag_list

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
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

import com.gt.track.R
import com.gt.track.model.Tag
import com.gt.track.model.Vehicle
import com.gt.track.utils.Typefaces
import com.gt.track.view.AbstractActivity
import com.gt.track.view.AlertHelper
import com.gt.track.view.OnListInteractionListener

class TagListActivity : AbstractActivity(), ITagListMvpView, View.OnClickListener {

    /**
     * Created and attached in onCreate; every listener below forwards to it, so none of them may
     * run before onCreate.
     */
    internal lateinit var tagListPresenter: ITagListPresenter<ITagListMvpView>
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var noDataContainer: ViewGroup
    private lateinit var resultPerPageTextView: TextView
    private lateinit var pageNumberTextView: TextView
    private lateinit var spinner: Spinner
    private lateinit var nextButton: Button
    private lateinit var previousButton: Button

    /**
     * Null when the intent has no Vehicle extra under the expected key; it is passed to the
     * presenter as is.
     */
    private var vehicle: Vehicle? = null
    /**
     * Nullable until setRecyclerView creates it; setTagsData skips adding rows while it is null.
     */
    private var tagListAdapter: TagListAdapter? = null
    /**
     * Only a click on a row's overflow icon is handled; the popup sends the chosen menu item id
     * and that row's data object to the presenter, which picks the action.
     */
    private val onListInteractionListener = object : OnListInteractionListener {
        override fun onListItemClick(view: View, data: Any) {
            when (view.id) {
                R.id.overflow_menu_image_view -> {
                    val popupMenu = PopupMenu(this@TagListActivity, view)
                    popupMenu.inflate(R.menu.menu_overflow_activity_tag_list)
                    popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem): Boolean {
                            tagListPresenter.onMenuItemClicked(item.itemId, data)
                            // Returning false leaves the click reported as not consumed.
                            return false
                        }
                    })

                    popupMenu.show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tags)

        // The extra key is the simple class name of Vehicle, so the caller must put the vehicle
        // under that same key.
        vehicle = intent.getParcelableExtra<Vehicle>(Vehicle::class.java.simpleName)

        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.title = getString(R.string.active_tags)
        setToolbar(toolbar)
        enableHomeAsUp(true)

        tagListPresenter = TagListPresenterImpl(this)
        tagListPresenter.onAttach(this)
        tagListPresenter.setVehicle(vehicle)

        // Widgets are found first because the typeface, listener, spinner and list setup that
        // follow all use the lateinit fields set there.
        findViews()
        setTypefaces()
        setListeners()
        setSpinnerData()
        setRecyclerView()
    }

    private fun findViews() {
        recyclerView = findViewById<View>(R.id.recycler_view) as RecyclerView
        noDataContainer = findViewById<View>(R.id.no_data_container) as ViewGroup
        resultPerPageTextView = findViewById<View>(R.id.result_per_page_text_view) as TextView
        pageNumberTextView = findViewById<View>(R.id.page_number_text_view) as TextView
        spinner = findViewById<View>(R.id.spinner) as Spinner
        nextButton = findViewById<View>(R.id.next_button) as Button
        previousButton = findViewById<View>(R.id.previous_button) as Button

        swipeRefreshLayout = findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull-to-refresh reloads the tags through the presenter.
                tagListPresenter.getTags(false)
            }
        })
    }

    private fun setTypefaces() {
        resultPerPageTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        pageNumberTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
    }

    private fun setListeners() {
        nextButton.setOnClickListener(this)
        previousButton.setOnClickListener(this)
    }

    private fun setSpinnerData() {
        // Each entry of the page-size array must be a plain integer, since the selection listener
        // converts the chosen text with toInt.
        val spinnerArrayAdapter = ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                resources.getStringArray(R.array.record_per_page_array))

        spinnerArrayAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = spinnerArrayAdapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The selected text is read from the spinner and converted, so an entry "25" would
                // call updateResultPerPage(25); a non-numeric entry would throw
                // NumberFormatException here.
                tagListPresenter.updateResultPerPage(spinner.selectedItem.toString().toInt())
            }

            // Clearing the selection changes nothing; the last page size stays in effect.
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun setRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        // The adapter starts with an empty list, and setTagsData fills it later.
        tagListAdapter = TagListAdapter(this, ArrayList<Tag>(), onListInteractionListener)
        recyclerView.adapter = tagListAdapter
    }

    override fun onClick(view: View?) {
        // Views are compared by reference with the two paging buttons; a click from any other view
        // is ignored.
        if (view == nextButton) {
            tagListPresenter.nextButtonClicked()
        } else if (view == previousButton) {
            tagListPresenter.previousButtonClicked()
        }
    }

    // ITagListMvpView
    override fun showSwipeRefreshLoadingDialog(isShow: Boolean) {
        // When isUIUpdateAble returns false, the request is dropped and nothing is queued.
        if (isUIUpdateAble()) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    // The refreshing flag is written only when it differs from the requested
                    // state.
                    if (swipeRefreshLayout.isRefreshing != isShow) {
                        swipeRefreshLayout.isRefreshing = isShow
                    }
                }
            })
        }
    }

    /**
     * Hides the list, shows the empty-state container and fills its image and title, hiding the
     * subtitle.
     */
    override fun setNoDataView() {
        if (isUIUpdateAble()) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    recyclerView.visibility = View.GONE
                    noDataContainer.visibility = View.VISIBLE

                    val noDataImageView = noDataContainer.findViewById<ImageView>(R.id.no_data_image_view)
                    val noDataTitleTextView = noDataContainer.findViewById<TextView>(R.id.no_data_title_text_view)
                    val noDataSubtitleTextView = noDataContainer.findViewById<TextView>(R.id.no_data_subtitle_text_view)

                    noDataImageView.setImageResource(R.drawable.ic_not_available)
                    noDataTitleTextView.text = getString(R.string.no_tags_available)
                    noDataSubtitleTextView.visibility = View.GONE
                    noDataTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
                }
            })
        }
    }

    override fun setPaginationView(currentPageIndex: Int, totalNumberOfPages: Int, isPreviousEnable: Boolean, isNextEnable: Boolean) {
        if (isUIUpdateAble()) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    // Any index of -1 or less shows the dash string; for example, 2 and 5 fill the
                    // page_count format with those two numbers, while -1 shows only the dash.
                    if (currentPageIndex > -1) {
                        pageNumberTextView.text = String.format(getString(R.string.page_count), currentPageIndex, totalNumberOfPages)
                    } else {
                        pageNumberTextView.text = getString(R.string.dash)
                    }

                    // The presenter decides whether each button is enabled; this method only
                    // applies the two flags.
                    previousButton.isEnabled = isPreviousEnable
                    nextButton.isEnabled = isNextEnable

                }
            })
        }
    }

    override fun setTagsData(tags: List<Tag>) {
        if (isUIUpdateAble()) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    // The list is made visible before rows are added, so an empty tags list still
                    // hides the empty-state view.
                    noDataContainer.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE

                    if (tagListAdapter != null) {
                        tagListAdapter!!.addAll(tags)
                    }
                }
            })
        }
    }

    override fun editTag(tag: Tag) {
        if (isUIUpdateAble()) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    // The chosen tag goes back to the caller as an OK result under the simple
                    // class name of Tag, and finish closes this screen.
                    val returnIntent = Intent()
                    val bundle = Bundle()
                    returnIntent.putExtra(Tag::class.java.simpleName, tag)
                    returnIntent.putExtras(bundle)
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
            })
        }
    }

    override fun showDeleteTagConfirmation(tag: Tag) {
        if (isUIUpdateAble()) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    // The dialog is stored in the inherited dialog field; the delete button closes
                    // it and asks the presenter to delete the captured tag, while the no button
                    // only closes it.
                    dialog = AlertHelper.showAlertDialog(this@TagListActivity,
                            getString(R.string.confirm),
                            getString(R.string.alert_message_for_delete_tag),
                            getString(R.string.delete),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialogInterface: DialogInterface, which: Int) {
                                    AlertHelper.dismissDialog(dialogInterface)
                                    tagListPresenter.deleteTag(tag)
                                }
                            },
                            getString(R.string.no),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialogInterface: DialogInterface, which: Int) {
                                    AlertHelper.dismissDialog(dialogInterface)
                                }
                            })
                }
            })
        }
    }

    override fun showResendTagURLConfirmation(tag: Tag) {
        if (isUIUpdateAble()) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    // Same confirmation pattern as delete: the resend button closes the dialog and
                    // asks the presenter to resend the tag URL; the no button only closes it.
                    dialog = AlertHelper.showAlertDialog(this@TagListActivity,
                            getString(R.string.confirm),
                            getString(R.string.alert_message_for_resend_tag_url),
                            getString(R.string.resend_url),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialogInterface: DialogInterface, which: Int) {
                                    AlertHelper.dismissDialog(dialogInterface)
                                    tagListPresenter.resendTagURL(tag)
                                }
                            },
                            getString(R.string.no),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialogInterface: DialogInterface, which: Int) {
                                    AlertHelper.dismissDialog(dialogInterface)
                                }
                            })
                }
            })
        }
    }
}
