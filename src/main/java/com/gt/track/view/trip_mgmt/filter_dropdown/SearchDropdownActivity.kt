/*
 * Lets the user pick entries of one filter type from a searchable, paged list and returns the
 * picks to the calling screen. onCreate reads the filter type and the earlier picks from the
 * intent, builds the views and the debounce timer, then attaches the presenter and gives it a copy
 * of those picks. The presenter answers through setSearchData, setNoDataView, setPaginationView
 * and finishActivity. Each query change restarts a one-second countdown, so a search is sent only
 * once typing pauses; the search view stays disabled from then until a result or no-data callback
 * enables it again. A second toolbar holding the search view swaps places with the default app bar
 * through circular reveal animations.
 */
package com.gt.track.view.trip_mgmt.filter_dropdown

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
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
import com.gt.track.view.AlertHelper
import com.gt.track.view.RecyclerViewDividerItemDecoration

import framework.core.android.logger.Log
import framework.core.android.logger.LoggerConfig
import framework.core.android.utils.StringUtils

class SearchDropdownActivity : AbstractActivity(), ISearchDropdownMvpView, View.OnClickListener {

    /**
     * Assigned in onCreate only after the views and timer exist; the adapter listener, the spinner
     * listener and the timer all call it, and none of them can fire before it is set.
     */
    private lateinit var searchDropDownPresenter: ISearchDropdownPresenter<ISearchDropdownMvpView>
    private lateinit var recyclerView: RecyclerView
    private lateinit var noDataContainer: ViewGroup
    /**
     * Created in setRecyclerView; it holds both the selected list and the current result list that
     * setSearchData passes in.
     */
    private var dropDownListAdapter: DropDownListAdapter? = null
    /**
     * The activity's options menu (the default app bar), kept apart from menu, which is the search
     * toolbar's own menu set in setSearchToolbar.
     */
    private var defaultMenu: Menu? = null
    private lateinit var menu: Menu
    private lateinit var itemSearch: MenuItem
    private lateinit var searchView: SearchView
    private lateinit var type: Enums.FilterSearchType
    private lateinit var resultPerPageTextView: TextView
    private lateinit var pageNumberTextView: TextView
    private lateinit var spinner: Spinner
    private lateinit var previousButton: Button
    private lateinit var nextButton: Button
    private lateinit var doneButton: Button
    private lateinit var clearButton: Button
    /**
     * The timer ticks every 100 ms but does nothing on a tick; only onFinish, 1000 ms after the
     * last start, runs the search.
     */
    private val interval: Long = 100
    private val millisInFuture: Long = 1000
    /**
     * Latest query text, kept as "" when the query is cleared, and read by the timer when it
     * finishes.
     */
    private var searchText = ""
    private lateinit var apiCallTimer: CountDownTimer

    /**
     * Called when first time activity is created.
     * @param savedInstanceState :Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_dropdown)
        // The same "action" key carries the type back in finishActivity, so the caller can tell
        // which filter the result belongs to; the cast throws if the extra is missing or of
        // another type.
        type = intent.getSerializableExtra("action") as Enums.FilterSearchType
        // Earlier picks arrive under the DropDown class's simple name, the same key finishActivity
        // uses for the result.
        val selectedDropdownList: ArrayList<DropDown> = intent.getParcelableArrayListExtra(DropDown::class.java.simpleName)
        toolbar = findViewById(R.id.toolbar)
        toolbar.title = type.displayText
        setToolbar(toolbar)
        enableHomeAsUp(true)
        findViews()
        setTypeFace()
        setListeners()
        setRecyclerView()
        // onFinish disables the search view before searching, so no new query can start while a
        // request is pending, and it sends whatever searchText holds at that moment.
        apiCallTimer = object : CountDownTimer(millisInFuture, interval) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                searchView.isEnabled = false
                searchDropDownPresenter.search(searchText)
            }
        }
        // The presenter is attached and seeded with a copy of the earlier picks before any list or
        // page callbacks can reach it.
        searchDropDownPresenter = SearchDropdownPresenterImpl(this)
        searchDropDownPresenter.onAttach(this)
        searchDropDownPresenter.setPreviousData(type, ArrayList(selectedDropdownList))
        // A Spinner reports its initial selection to onItemSelected after layout, so the presenter
        // has to exist before this runs; that first callback passes the default page size.
        setSpinnerData()
        setSearchToolbar()
    }

    override fun onDestroy() {
        // Stops a pending countdown so its onFinish cannot start a search after the activity is
        // gone.
        apiCallTimer.cancel()
        super.onDestroy()
    }

    /**
     * Finds the XML views.
     */
    private fun findViews() {
        recyclerView = findViewById(R.id.recycler_view)
        noDataContainer = findViewById(R.id.no_data_container)
        resultPerPageTextView = findViewById(R.id.result_per_page_text_view)
        pageNumberTextView = findViewById(R.id.page_number_text_view)
        spinner = findViewById(R.id.spinner)
        nextButton = findViewById(R.id.next_button)
        previousButton = findViewById(R.id.previous_button)
        doneButton = findViewById(R.id.done_button)
        clearButton = findViewById(R.id.clear_button)
    }

    /**
     * Sets Typeface to xml views.
     */
    private fun setTypeFace() {
        resultPerPageTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        pageNumberTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        doneButton.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD)
        clearButton.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD)
    }

    /**
     * Sets the associated listeners to the UI components.
     */
    private fun setListeners() {
        nextButton.setOnClickListener(this)
        previousButton.setOnClickListener(this)
        doneButton.setOnClickListener(this)
        clearButton.setOnClickListener(this)
    }


    /**
     * Fills the results-per-page spinner and listens for selection changes.
     */
    private fun setSpinnerData() {
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            resources.getStringArray(R.array.record_per_page_array)
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The chosen entry text is parsed as an Int; an entry in record_per_page_array
                // that isn't numeric would throw NumberFormatException here.
                searchDropDownPresenter.updateResultPerPage(spinner.selectedItem.toString().toInt())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    /**
     * Handles the returned result from presenter in case of searching an item list
     */
    override fun setSearchData(selectedList: List<DropDown>, newList: List<DropDown>) {
        // Runs only while isUIUpdateAble holds, and posts the work to the UI thread so the
        // presenter may call from any thread.
        if (isUIUpdateAble) {
            runOnUiThread {
                // Enables the search view again after the timer disabled it, so the user can type
                // the next query.
                searchView.isEnabled = true
                noDataContainer.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE

                // The adapter is given both lists, and notifyDataSetChanged redraws every row
                // instead of diffing them.
                dropDownListAdapter?.let {
                    it.setNewList(selectedList, newList)
                    it.notifyDataSetChanged()
                }

            }
        }
    }

    /**
     * Sets the pagination view part with the received data
     * @param currentPageIndex : Int
     * @param totalNumberOfPages : Int
     * @param isPreviousEnable :Boolean
     * @param isNextEnable : Boolean
     */
    override fun setPaginationView(currentPageIndex: Int, totalNumberOfPages: Int, isPreviousEnable: Boolean, isNextEnable: Boolean) {
        if (isUIUpdateAble) {
            runOnUiThread {
                // A negative index shows the dash string; otherwise the page_count format string
                // gets both numbers, for example index 2 and total 5.
                pageNumberTextView.text = if (currentPageIndex > -1) String.format(getString(R.string.page_count), currentPageIndex, totalNumberOfPages) else getString(R.string.dash)
                previousButton.isEnabled = isPreviousEnable
                nextButton.isEnabled = isNextEnable
            }
        }
    }

    /**
     * Sets up the recycler view.
     */
    private fun setRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()

        // Starts with two empty lists and is filled later by setSearchData; each change the
        // adapter makes to the selection is passed on to the presenter as the whole updated list.
        dropDownListAdapter =
            DropDownListAdapter(this, ArrayList<DropDown>(), ArrayList<DropDown>(), object : OnDropDownInteractionListener {
                override fun onDropDownListUpdate(items: List<DropDown>) {
                    searchDropDownPresenter.updateSelectedDropDown(items)
                }
            })

        recyclerView.addItemDecoration(RecyclerViewDividerItemDecoration(this))
        recyclerView.adapter = dropDownListAdapter
        dropDownListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Displays no data available view
     */
    override fun setNoDataView() {
        // Same guard and UI-thread posting as setSearchData; it also enables the search view
        // again, because an empty result ends a pending search too.
        if (isUIUpdateAble) {
            runOnUiThread {
                searchView.isEnabled = true
                recyclerView.visibility = View.GONE
                noDataContainer.visibility = View.VISIBLE

                // These three views live in the no-data container and are looked up again on every
                // call.
                val imageView: ImageView = noDataContainer.findViewById(R.id.no_data_image_view)
                val titleTextView: TextView = noDataContainer.findViewById(R.id.no_data_title_text_view)
                val subTitleTextView: TextView = noDataContainer.findViewById(R.id.no_data_subtitle_text_view)

                imageView.setImageResource(R.drawable.ic_not_available)

                titleTextView.setText(R.string.data_not_available)
                subTitleTextView.setText(R.string.try_another_search)

                titleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
                subTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)

            }
        }

    }

    /**
     * Setup the search Toolbar.
     */
    private fun setSearchToolbar() {
        // When the layout has no search_toolbar, only a debug line is logged and the search menu
        // and search view are not set up.
        val toolbar: Toolbar? = findViewById(R.id.search_toolbar)
        toolbar?.let {
            it.inflateMenu(R.menu.menu_search)
            menu = it.menu
            // The navigation icon and collapsing the search item both run the same pair of
            // animations: hide the search toolbar, show the default app bar.
            it.setNavigationOnClickListener { _ ->
                circleReveal(R.id.search_toolbar, 1, true, false)
                circleReveal(R.id.app_bar_default, 1, true, true)
            }
            itemSearch = menu.findItem(R.id.action_filter_search)
            itemSearch.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    circleReveal(R.id.search_toolbar, 1, true, false)
                    circleReveal(R.id.app_bar_default, 1, true, true)
                    return true
                }

                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    return true
                }
            })
            initSearchView()
        } ?: Log.d(LoggerConfig.logTag(), "setSearchToolbar: NULL")
    }

    /**
     * performs the reveal animation on show hide actions
     * @param viewID toolbar view id
     * @param posFromRight position of the menu item the animation is centred on, counted from the right
     * @param containsOverflow contains the overflow menu icon
     * @param isShow flag to handle animation manipulation
     */
    private fun circleReveal(viewID: Int, posFromRight: Int, containsOverflow: Boolean, isShow: Boolean) {
        val myView: View = findViewById(viewID)
        var width = myView.width

        // Moves the reveal centre left from the right edge; because of operator order this
        // subtracts posFromRight·w − w/2. With a 1080 px view and w = 144 px, posFromRight 1 gives
        // 1080 − (144 − 72) = 1008.
        if (posFromRight > 0) width -= posFromRight * resources.getDimensionPixelSize(androidx.appcompat.R.dimen.abc_action_button_min_width_material) - resources.getDimensionPixelSize(androidx.appcompat.R.dimen.abc_action_button_min_width_material) / 2

        // Also leaves room for the overflow button; an overflow width of 108 px would turn 1008
        // into 900.
        if (containsOverflow) width -= resources.getDimensionPixelSize(androidx.appcompat.R.dimen.abc_action_button_min_width_overflow_material)

        val cx = width

        val cy = myView.height / 2

        // cx doubles as the full radius: a show grows the circle from 0 to width, a hide shrinks
        // it from width to 0, both centred at mid-height.
        val anim: Animator = if (isShow) ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0f, width.toFloat()) else ViewAnimationUtils.createCircularReveal(myView, cx, cy, width.toFloat(), 0f)

        anim.duration = 220

        // make the view invisible when the animation is done
        anim.addListener(object : AnimatorListenerAdapter() {
            // Only a hide sets INVISIBLE, and only once the shrink is over; a show makes the view
            // VISIBLE before the animation starts so the growing circle can be seen.
            override fun onAnimationEnd(animation: Animator) {
                if (!isShow) {
                    super.onAnimationEnd(animation)
                    myView.visibility = View.INVISIBLE
                }
            }
        })

        // make the view visible and start the animation
        if (isShow) myView.visibility = View.VISIBLE
        anim.start()
    }

    /**
     * Initialize the search view
     */
    private fun initSearchView() {
        val rootMenuItem: MenuItem = menu.findItem(R.id.action_filter_search)
        // The search item's action view must be an appcompat SearchView, or this cast throws.
        searchView = rootMenuItem.actionView as SearchView
        searchView.isSubmitButtonEnabled = false
        // search_close_btn and search_src_text are the ids of SearchView's inner close button and
        // text field.
        val closeButton: ImageView = searchView.findViewById(R.id.search_close_btn)
        closeButton.setImageResource(R.drawable.ic_close)

        val searchEditText: EditText = searchView.findViewById(R.id.search_src_text)
        searchEditText.hint = getString(R.string.hint_search_for, type.displayText)
        searchEditText.setBackgroundResource(R.color.background_white)
        searchEditText.setHintTextColor(Color.LTGRAY)
        searchEditText.setTextColor(ContextCompat.getColor(this, R.color.text_color_prussian_blue))

        // Reflection sets TextView's private cursor drawable field; if the field doesn't exist or
        // access is refused, the exception is printed and the default cursor stays.
        try {
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f.set(searchEditText, R.drawable.search_cursor)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submit does nothing here; searches start only from the debounce timer, and returning
            // false leaves submit to SearchView's default handling.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // Each keystroke stores the text and restarts the countdown, so typing "abc" quickly
            // sends one search for "abc" one second after the last letter.
            override fun onQueryTextChange(query: String): Boolean {
                searchText =
                    if (StringUtils.isNullOrEmpty(query)) "" else query
                apiCallTimer.cancel()
                apiCallTimer.start()
                return false
            }
        })
    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the default menu whose R.id.search item opens the search toolbar in
        // onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_default, menu)
        defaultMenu = menu
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Called whenever an item in your options menu is selected.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Reverses the collapse path: reveals the search toolbar, hides the default bar, then
            // expands the search item so its view takes input.
            R.id.search -> {
                circleReveal(R.id.search_toolbar, 1, true, true)
                circleReveal(R.id.app_bar_default, 1, true, false)
                itemSearch.expandActionView()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Finishes activity with passing back the argument.
     * @param items :List<DropDown>
     */
    override fun finishActivity(items: List<DropDown>) {
        // Returns RESULT_OK with the filter type under "action" and the items under the DropDown
        // simple name; an empty list means the selection was cleared.
        if (isUIUpdateAble) {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putSerializable("action", type)
            // Send result to caller activity
            intent.putParcelableArrayListExtra(DropDown::class.java.simpleName, ArrayList(items))
            intent.putExtras(bundle)
            setResult(RESULT_OK, intent)
            finish() // close this activity and return to previous activity (if there is any)
        }
    }

    /**
     * Asks before clearing: Yes closes the dialog and finishes with an empty list, No only closes
     * it. The dialog is kept in this.dialog.
     */
    private fun showClearSelectionDialog() {
        if (isUIUpdateAble) {
            runOnUiThread {
                this.dialog = AlertHelper.showAlertDialog(this, getString(R.string.confirm),
                    getString(R.string.alert_message_clear_selection),
                    getString(R.string.yes), DialogInterface.OnClickListener { dialog, which ->
                        AlertHelper.dismissDialog(dialog)
                        finishActivity(ArrayList<DropDown>())
                    }, getString(R.string.no), DialogInterface.OnClickListener { dialog, which ->
                        AlertHelper.dismissDialog(dialog)
                    })
            }
        }
    }

    /**
     * Handles the onClick event for the
     * views with which this listener is associated.
     */
    override fun onClick(view: View?) {
        // Matches the clicked view by identity against the four buttons and ignores any other
        // view; paging and done are left to the presenter, which answers through this activity's
        // callbacks.
        when (view) {
            previousButton -> {
                searchDropDownPresenter.previousButtonClicked()
            }
            nextButton -> {
                searchDropDownPresenter.nextButtonClicked()
            }
            doneButton -> {
                searchDropDownPresenter.doneButtonClicked()
            }
            clearButton -> {
                showClearSelectionDialog()
            }
        }
    }
}
