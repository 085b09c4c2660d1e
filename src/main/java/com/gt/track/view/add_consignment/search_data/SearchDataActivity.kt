/*
 * Shows a searchable, paged list of DropDown entries for one filter type and returns the chosen
 * entry to the activity that started it. onCreate reads the filter type and the starting list from
 * the intent, sets up the views, and hands the list to the presenter. The presenter then calls
 * back through setSearchData, setNoDataView, setPaginationView and finishActivity. Typing restarts
 * a one-second timer whose finish runs the presenter's search, while the paging buttons and the
 * results-per-page spinner forward paging changes. A default toolbar and a search toolbar share
 * the app bar and are swapped with circular reveal animations.
 */
package com.gt.track.view.add_consignment.search_data

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gt.track.R
import com.gt.track.model.DropDown
import com.gt.track.utils.Enums
import com.gt.track.utils.Typefaces
import com.gt.track.view.AbstractActivity
import com.gt.track.view.RecyclerViewDividerItemDecoration
import framework.core.android.logger.Log
import framework.core.android.logger.LoggerConfig
import framework.core.android.utils.StringUtils

class SearchDataActivity : AbstractActivity(), ISearchDataMvpView, View.OnClickListener {

    /**
     * Read from the launching intent under "action"; it sets the toolbar title and the search
     * hint, and is sent back in the result.
     */
    private lateinit var type: Enums.FilterSearchType
    private lateinit var recyclerView: RecyclerView
    /**
     * Nullable because it is only created in setRecyclerView; setSearchData checks it before
     * pushing a new list.
     */
    private var searchDataListAdapter: SearchDataListAdapter? = null
    private lateinit var noDataContainer: ViewGroup
    private lateinit var resultPerPageTextView: TextView
    private lateinit var pageNumberTextView: TextView
    private lateinit var resultsPerPageSpinner: Spinner
    private lateinit var nextButton: Button
    private lateinit var previousButton: Button


    //Search menu
    private lateinit var searchView: SearchView
    /**
     * Assigned only when the layout has a search toolbar; the default toolbar's search item
     * expands it.
     */
    private lateinit var itemSearch: MenuItem
    private lateinit var menu: Menu
    private var defaultMenu: Menu? = null

    /**
     * Created in onCreate before the spinner listener is attached, because that listener calls it.
     */
    private lateinit var searchDataPresenter: ISearchDataPresenter<ISearchDataMvpView>
    /**
     * Holds the latest query, with null or empty text stored as "", and is read when the debounce
     * timer finishes.
     */
    private var searchText = ""

    //Delays the search call while typing
    private lateinit var apiCallTimer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_data)
        // The caller must pass the filter type under "action" and the list under the simple class
        // name of DropDown; finishActivity sends results back under the same keys.
        type = intent.getSerializableExtra("action") as Enums.FilterSearchType
        val data = intent.getParcelableArrayListExtra<DropDown>(DropDown::class.java.simpleName)

        //Default tool bar
        toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(type.displayText)
        setToolbar(toolbar)
        enableHomeAsUp(true)

        findViews()

        setTypeFace()

        setListeners()

        setRecyclerView()

        // Counts down 1000 ms in 100 ms ticks that do nothing; only onFinish matters, so each
        // search waits for one second without typing.
        apiCallTimer = object : CountDownTimer(1000L, 100L) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                // The search view stays disabled until setSearchData or setNoDataView turns it
                // back on.
                searchView.isEnabled = false
                searchDataPresenter.search(searchText)
            }
        }

        searchDataPresenter = SearchDataPresenterImpl(this)
        searchDataPresenter.onAttach(this)
        // Wraps the incoming list in a new ArrayList before handing it to the presenter along with
        // the filter type.
        searchDataPresenter.setPreviousData(type, ArrayList(data!!))

        // Runs after the presenter exists, because selecting a spinner item calls
        // updateResultPerPage on it.
        setSpinnerData()

        // Runs last because initSearchView uses type for the hint and needs apiCallTimer for the
        // query listener.
        setSearchToolbar()
    }

    override fun onDestroy() {
        // Cancels any pending countdown so onFinish cannot call the presenter after the activity
        // is gone.
        apiCallTimer.cancel()
        super.onDestroy()
    }

    private fun findViews() {
        recyclerView = findViewById(R.id.recycler_view)
        noDataContainer = findViewById(R.id.no_data_container)
        resultPerPageTextView = findViewById(R.id.result_per_page_text_view)
        pageNumberTextView = findViewById(R.id.page_number_text_view)
        resultsPerPageSpinner = findViewById(R.id.spinner)
        nextButton = findViewById(R.id.next_button)
        previousButton = findViewById(R.id.previous_button)
    }

    private fun setTypeFace() {
        resultPerPageTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        pageNumberTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
    }

    private fun setListeners() {
        nextButton.setOnClickListener(this)
        previousButton.setOnClickListener(this)
    }

    private fun setSpinnerData() {
        val adapter = ArrayAdapter(
                this, android.R.layout.simple_spinner_item,
                resources.getStringArray(R.array.record_per_page_array)
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        resultsPerPageSpinner.adapter = adapter
        // Starts on the "20" entry of record_per_page_array; the listener is attached after this
        // selection is made.
        resultsPerPageSpinner.setSelection(adapter.getPosition("20"))
        resultsPerPageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Parses the selected label as an Int, so every entry in record_per_page_array has
                // to be numeric text.
                val noOfRecords = Integer.parseInt(resultsPerPageSpinner.selectedItem.toString())
                searchDataPresenter.updateResultPerPage(noOfRecords)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    /**
     * Called by the presenter; runOnUiThread lets it be called from any thread. It shows the list,
     * hides the empty view and re-enables searching.
     */
    override fun setSearchData(newList: List<DropDown?>?) {
        if (isUIUpdateAble()) {
            runOnUiThread {
                searchView.isEnabled = true
                noDataContainer.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                if (null != searchDataListAdapter) {
                    // Replaces the adapter's list and then redraws every row; no diff is computed.
                    searchDataListAdapter!!.setNewList(newList)
                    searchDataListAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun setPaginationView(currentPageIndex: Int, totalNumberOfPages: Int, isPreviousEnable: Boolean, isNextEnable: Boolean) {
        if (isUIUpdateAble()) {
            runOnUiThread {
                // A negative index shows the dash text instead of a count; for example, index 2 of
                // 5 pages fills page_count with 2 and 5.
                pageNumberTextView.text = if (currentPageIndex > -1) String.format(getString(R.string.page_count), currentPageIndex, totalNumberOfPages) else getString(R.string.dash)
                previousButton.isEnabled = isPreviousEnable
                nextButton.isEnabled = isNextEnable
            }
        }
    }

    private fun setRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Starts with an empty list; tapping a row goes to the presenter's itemSelected, which may
        // lead to finishActivity.
        searchDataListAdapter = SearchDataListAdapter(this, ArrayList(),
                object : OnSearchDataInteractionListener {
                    override fun itemSelected(items: DropDown?) {
                        searchDataPresenter.itemSelected(items)
                    }
                })
        recyclerView.addItemDecoration(RecyclerViewDividerItemDecoration(this))
        recyclerView.adapter = searchDataListAdapter
        searchDataListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Hides the list and fills the shared empty-state container with the "not available" image and
     * texts, then re-enables the search view.
     */
    override fun setNoDataView() {
        if (isUIUpdateAble()) {
            runOnUiThread {
                searchView.isEnabled = true
                recyclerView.visibility = View.GONE
                noDataContainer.visibility = View.VISIBLE
                val noDataImageView = noDataContainer.findViewById<ImageView>(R.id.no_data_image_view)
                val noDataTitle = noDataContainer.findViewById<TextView>(R.id.no_data_title_text_view)
                val noDataSubTitle = noDataContainer.findViewById<TextView>(R.id.no_data_subtitle_text_view)
                noDataImageView.setImageResource(R.drawable.ic_not_available)
                noDataTitle.setText(R.string.data_not_available)
                noDataSubTitle.setText(R.string.try_another_search)
                noDataTitle.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
                noDataSubTitle.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
            }
        }

    }

    private fun setSearchToolbar() {
        val searchToolbar = findViewById<Toolbar?>(R.id.search_toolbar)
        // The search toolbar is optional in the layout; without it the search menu is not set up
        // and only a debug line is logged.
        if (searchToolbar != null) {
            searchToolbar.inflateMenu(R.menu.menu_search)
            menu = searchToolbar.menu
            // Tapping back hides the search toolbar and reveals the default app bar, the reverse
            // of what the search option does.
            searchToolbar.setNavigationOnClickListener {
                circleReveal(R.id.search_toolbar, 1, true, false)
                circleReveal(R.id.app_bar_default, 1, true, true)
            }
            itemSearch = menu.findItem(R.id.action_filter_search)
            itemSearch.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    return true
                }

                // Collapsing the search item runs the same swap back to the default toolbar, so
                // both exits leave the same state.
                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    circleReveal(R.id.search_toolbar, 1, true, false)
                    circleReveal(R.id.app_bar_default, 1, true, true)
                    return true
                }
            })
            initSearchView()
        } else {
            Log.d(LoggerConfig.logTag(), "setSearchToolbar: NULL")
        }
    }

    /**
     * Builds a circular reveal centred near the right end of the view, at half its height, and
     * hides the view at the end when isShow is false.
     */
    private fun circleReveal(viewID: Int, posFromRight: Int, containsOverflow: Boolean, isShow: Boolean) {
        val view = findViewById<View>(viewID)

        var width = view.width
        if (posFromRight > 0)
            // Subtracts posFromRight button widths minus half a button; with posFromRight 1 and a
            // 96 px button, a 1000 px view gives 1000 - (96 - 48) = 952.
            width -= posFromRight * resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2
        if (containsOverflow)
            // Also moves the centre left past the overflow button; with a 72 px overflow, 952
            // becomes 880, which is both the x centre and the full radius.
            width -= resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material)

        val cy = view.height / 2

        val anim: Animator
        if (isShow)
            // Showing grows the circle from radius 0 to width, and hiding shrinks it from width to
            // 0.
            anim = ViewAnimationUtils.createCircularReveal(view, width, cy, 0f, width.toFloat())
        else
            anim = ViewAnimationUtils.createCircularReveal(view, width, cy, width.toFloat(), 0f)

        anim.duration = 220

        // make the view invisible when the animation is done
        anim.addListener(object : AnimatorListenerAdapter() {
            // Only a hide sets INVISIBLE at the end; a show leaves the view as it is.
            override fun onAnimationEnd(animation: Animator) {
                if (!isShow) {
                    super.onAnimationEnd(animation)
                    view.visibility = View.INVISIBLE
                }
            }
        })


        // make the view visible and start the animation
        if (isShow)
            // A show must make the view visible before the animation starts, or the growing circle
            // would not be seen.
            view.visibility = View.VISIBLE

        // start the animation
        anim.start()
    }

    //search menu

    private fun initSearchView() {
        val myActionMenuItem = menu.findItem(R.id.action_filter_search)
        // The search item's action view must be an appcompat SearchView for this cast to work.
        searchView = myActionMenuItem.getActionView() as SearchView

        //Disable default submit button from search
        searchView.setSubmitButtonEnabled(false)

        // change the close icon
        val searchIcon = searchView.findViewById<ImageView>(R.id.search_close_btn)
        searchIcon.setImageResource(R.drawable.ic_close)

        //change the text style
        val editext = searchView.findViewById<EditText>(R.id.search_src_text)
        editext.hint = getString(R.string.hint_search_for, type.displayText)
        editext.setBackgroundResource(R.color.background_white)
        editext.setHintTextColor(Color.LTGRAY)
        editext.setTextColor(ContextCompat.getColor(this, R.color.text_color_prussian_blue))
        //change the cursor colour
        try {
            // Uses reflection to set TextView's private cursor drawable field; any exception is
            // caught and printed, so the search still works with the default cursor.
            val mCursorDrawableRes = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            mCursorDrawableRes.isAccessible = true
            mCursorDrawableRes.set(editext, R.drawable.search_cursor)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(query: String): Boolean {
                // Every change, clearing included, stores the text and restarts the countdown, so
                // each keystroke pushes the search back by a full second.
                searchText = if (StringUtils.isNullOrEmpty(query)) "" else query
                apiCallTimer.cancel()
                apiCallTimer.start()
                return false
            }

            // Submitting does nothing extra because searches run only from the timer.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
    }

    // Default toolbar
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_default, menu)
        // Kept so the default toolbar's menu stays reachable after inflation.
        defaultMenu = menu
        return super.onCreateOptionsMenu(menu)
    }

    // OptionsItemSelected of default toolbar
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Swaps the default bar for the search toolbar and expands the search item so it is
            // ready for typing.
            R.id.search -> {
                circleReveal(R.id.search_toolbar, 1, true, true)
                circleReveal(R.id.app_bar_default, 1, true, false)
                itemSearch.expandActionView()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Sends the filter type back under "action" and the selection under the DropDown simple name
     * with RESULT_OK, then closes on the UI thread.
     */
    override fun finishActivity(selectedData: Parcelable?) {
        if (isUIUpdateAble()) {
            runOnUiThread {
                val bundle = Bundle()
                val returnIntent = Intent()
                bundle.putSerializable("action", type)
                returnIntent.putExtra(DropDown::class.java.simpleName, selectedData)
                returnIntent.putExtras(bundle)
                setResult(RESULT_OK, returnIntent)
                finish()
            }
        }
    }

    override fun onClick(view: View?) {
        // Compares the clicked view with the two paging buttons; clicks on other views are
        // ignored.
        if (view == previousButton) {
            searchDataPresenter.previousButtonClicked()
        } else if (view == nextButton) {
            searchDataPresenter.nextButtonClicked()
        }
    }

}
