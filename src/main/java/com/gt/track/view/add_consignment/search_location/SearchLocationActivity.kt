/*
 * Lets the user search for a location and returns the chosen one as this activity's result. Typing
 * in a SearchView on a second toolbar restarts a one-second CountDownTimer, and only when the
 * timer finishes does the presenter run a search with the latest text. The presenter answers
 * through setSearchData, setNoDataView or finishActivity, which switch between the result list and
 * the empty-state view, or close the activity. Tapping the default menu's search item swaps the
 * two toolbars with circular reveal animations. Collapsing the search or pressing navigation swaps
 * them back.
 */
package com.gt.track.view.add_consignment.search_location

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gt.track.R
import com.gt.track.model.LocationInfo
import com.gt.track.utils.Typefaces
import com.gt.track.view.AbstractActivity
import com.gt.track.view.RecyclerViewDividerItemDecoration

import framework.core.android.logger.Log
import framework.core.android.logger.LoggerConfig
import framework.core.android.utils.StringUtils

import java.util.ArrayList

class SearchLocationActivity : AbstractActivity(), ISearchLocationMVPView {

    private lateinit var noDataTitleTextView: TextView
    private lateinit var noDataSubtitleTextView: TextView
    private lateinit var noDataImageView: ImageView
    private lateinit var noDataContainer: ViewGroup
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchLocationPresenter: ISearchLocationPresenter<ISearchLocationMVPView>
    private lateinit var itemSearch: MenuItem
    private var searchLocationListAdapter: SearchLocationListAdapter? = null
    private lateinit var searchView: SearchView
    private var defaultMenu: Menu? = null
    private lateinit var menu: Menu
    /**
     * Read from the launching intent under the LocationInfo class's simple name. If it carries a
     * non-empty name, that name is searched as soon as onCreate runs.
     */
    private var locationInfo: LocationInfo? = null
    /**
     * Latest query text, written on each text change and read when the debounce timer finishes.
     */
    private var searchText = ""


    /**
     * Each text change cancels and restarts this timer, so a search fires only 1000 ms after the
     * last change. For example, typing "a" then "b" 300 ms later sends a single search for "ab" at
     * about 1300 ms.
     */
    private lateinit var apiCallTimer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_location)
        toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.search_location)
        setToolbar(toolbar)
        enableHomeAsUp(true)
        locationInfo = intent.getParcelableExtra(LocationInfo::class.java.simpleName)

        searchLocationPresenter = SearchLocationPresenterImpl(this)
        searchLocationPresenter.onAttach(this)
        // Debounces search requests while the user is typing
        apiCallTimer = object : CountDownTimer(1000L, 100L) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // The search view stays disabled until setSearchData or setNoDataView re-enables
                // it with the presenter's answer.
                searchView.isEnabled = false
                searchLocationPresenter.searchLocation(searchText)
            }
        }

        // Order matters: setNoDataView touches searchView, which only initSearchView (called from
        // setSearchToolbar) assigns, so the empty state is shown only after both have run.
        findViews()
        setRecyclerView()
        setSearchToolbar()
        setNoDataView()

        if (!StringUtils.isNullOrEmpty(locationInfo?.name)) {
            // This first search goes straight to the presenter, skipping the debounce timer.
            searchLocationPresenter.searchLocation(locationInfo!!.name!!)
        }
    }

    override fun onDestroy() {
        // Cancelled so a pending countdown cannot start a presenter search after the activity is
        // gone.
        apiCallTimer.cancel()
        super.onDestroy()
    }

    private fun findViews() {
        recyclerView = findViewById(R.id.recycler_view)
        noDataContainer = findViewById(R.id.no_data_container)
        noDataImageView = noDataContainer.findViewById(R.id.no_data_image_view)
        noDataTitleTextView = noDataContainer.findViewById(R.id.no_data_title_text_view)
        noDataSubtitleTextView = noDataContainer.findViewById(R.id.no_data_subtitle_text_view)
        noDataImageView.setImageResource(R.drawable.ic_not_available)
        noDataTitleTextView.setText(R.string.location_not_available)
        noDataSubtitleTextView.setText(R.string.try_another_search)
        noDataTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        noDataSubtitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
    }

    private fun setRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        // The adapter starts empty; a tapped row is passed on to the presenter, which decides what
        // follows.
        searchLocationListAdapter = SearchLocationListAdapter(this, ArrayList(), object : OnLocationSelectionListener {
            override fun onLocationSelect(locationInfo: LocationInfo?) {
                searchLocationPresenter.locationSelected(locationInfo)
            }
        })
        recyclerView.addItemDecoration(RecyclerViewDividerItemDecoration(this))
        recyclerView.adapter = searchLocationListAdapter
        searchLocationListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Presenter callback that is gated by isUIUpdateAble and posted to the UI thread. It shows the
     * list, hides the empty state, and drops null entries before handing the items to the adapter.
     */
    override fun setSearchData(newList: List<LocationInfo?>?) {
        if (isUIUpdateAble()) {
            runOnUiThread {
                searchView.isEnabled = true
                noDataContainer.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                if (searchLocationListAdapter != null) {
                    searchLocationListAdapter!!.setItems(newList?.filterNotNull())
                    searchLocationListAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Shows the empty-state view in place of the list and re-enables searching, both on the UI
     * thread.
     */
    override fun setNoDataView() {
        if (isUIUpdateAble()) {
            runOnUiThread {
                searchView.isEnabled = true
                recyclerView.visibility = View.GONE
                noDataContainer.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Returns the selection with RESULT_OK under the runtime class's simple name, the same kind of
     * key onCreate reads. The argument must be non-null; the empty bundle adds no extras.
     */
    override fun finishActivity(locationInfo: Parcelable?) {
        if (isUIUpdateAble()) {
            runOnUiThread {
                val intent = Intent()
                val bundle = Bundle()
                intent.putExtra(locationInfo!!::class.java.simpleName, locationInfo)
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun setSearchToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.search_toolbar)
        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.menu_search)
            menu = toolbar.menu
            // Navigation hides the search toolbar and reveals the default app bar, the reverse of
            // choosing the search menu item.
            toolbar.setNavigationOnClickListener {
                circleReveal(R.id.search_toolbar, 1, true, false)
                circleReveal(R.id.app_bar_default, 1, true, true)
            }
            itemSearch = menu.findItem(R.id.action_filter_search)
            // Collapsing the action view, for example with back, runs the same swap back to the
            // default app bar.
            itemSearch.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    return true
                }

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
     * The reveal centre x is the view width, minus space for posFromRight action buttons (less
     * half a button), minus the overflow button when containsOverflow is set. That x is also the
     * full radius. If a button were 144 px and the overflow 108 px, a 1080 px view would give x =
     * 1080 - (144 - 72) - 108 = 900, with y at half the height.
     */
    private fun circleReveal(viewID: Int, posFromRight: Int, containsOverflow: Boolean, isShow: Boolean) {
        val myView = findViewById<View>(viewID)

        var width = myView.width
        if (posFromRight > 0) width -= posFromRight * resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2
        if (containsOverflow) width -= resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material)

        val cy = myView.height / 2

        val anim: Animator
        // Showing grows the radius from 0 to x; hiding shrinks it from x to 0.
        anim = if (isShow)
            ViewAnimationUtils.createCircularReveal(myView, width, cy, 0f, width.toFloat())
        else
            ViewAnimationUtils.createCircularReveal(myView, width, cy, width.toFloat(), 0f)
        anim.duration = 220

        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Only a hiding animation sets its view INVISIBLE when it ends; a shown view is
                // made visible before start so the growth can be seen.
                if (!isShow) {
                    super.onAnimationEnd(animation)
                    myView.visibility = View.INVISIBLE
                }
            }
        })
        if (isShow)
            myView.visibility = View.VISIBLE

        anim.start()
    }

    private fun initSearchView() {
        // The SearchView comes from the action view of the search toolbar's menu item; a missing
        // one throws here.
        searchView = menu.findItem(R.id.action_filter_search).actionView as SearchView?
                ?: throw TypeCastException("null cannot be cast to non-null type androidx.appcompat.widget.SearchView")
        searchView.isSubmitButtonEnabled = false

        val closeButton = searchView.findViewById<ImageView>(R.id.search_close_btn)
        closeButton.setImageResource(R.drawable.ic_close)

        val searchEditText = searchView.findViewById(R.id.search_src_text) as EditText
        searchEditText.hint = getString(R.string.search_location)
        searchEditText.setBackgroundResource(R.color.background_white)
        searchEditText.setHintTextColor(Color.LTGRAY)
        searchEditText.setTextColor(ContextCompat.getColor(this, R.color.text_color_prussian_blue))
        // If the private field is not found or cannot be set, the exception is only printed and
        // the platform cursor stays.
        try {
            // Custom cursor drawable via reflection on the private TextView field
            val mCursorDrawableRes = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            mCursorDrawableRes.isAccessible = true
            mCursorDrawableRes[searchEditText] = R.drawable.search_cursor
        } catch (e: Exception) {
            e.printStackTrace()
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling; searches start
            // only from text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                // An empty query still restarts the timer, so an empty string is searched too.
                searchText = if (StringUtils.isNullOrEmpty(query)) "" else query
                apiCallTimer.cancel()
                apiCallTimer.start()
                return false
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_default, menu)
        // Kept separately from the search toolbar's menu, which is stored in menu.
        defaultMenu = menu
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.search -> {
                circleReveal(R.id.search_toolbar, 1, true, true)
                circleReveal(R.id.app_bar_default, 1, true, false)
                // Expanding the action view opens the SearchView for typing, after the search
                // toolbar has been revealed and the default bar hidden.
                itemSearch.expandActionView()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
