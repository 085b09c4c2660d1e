/*
 * Shows the vehicle list screen as the passive view of an MVP pair: it builds the UI and forwards
 * every user action to an IVehicleListPresenter, which pushes results back through the view
 * callbacks below. onCreateView finds the views, wires the search toolbar, installs an adapter
 * with an empty list, and only then creates and attaches the presenter. onResume asks the
 * presenter for data, and the presenter fills the list or the empty state. Most callbacks stop
 * early when isUIUpdateAble reports false and apply their changes through runOnUiThread.
 * Navigation, sharing and the menu are handed to the host when it is a GTMainActivity, and the
 * search toolbar is swapped with the default app bar by circular reveal animations.
 */
package com.gt.track.view.vehiclelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.model.Note;
import com.gt.track.model.OutputSensor;
import com.gt.track.model.Vehicle;
import com.gt.track.model.VehicleLoadMetadata;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Typefaces;
import com.gt.track.utils.Utilities;
import com.gt.track.view.AbstractFragment;
import com.gt.track.view.AlertHelper;
import com.gt.track.view.OnDialogInteractionListener;
import com.gt.track.view.OnListInteractionListener;
import com.gt.track.view.OnLocationClickListener;
import com.gt.track.view.main.GTMainActivity;

import framework.core.android.client.IClient;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of vehicles.
 */
public class VehicleListFragment extends AbstractFragment implements View.OnClickListener, IVehicleListMvpView, OnLocationClickListener, OnOutputControlClickListener {

    /**
     * Search action item of the search toolbar. It stays null if setSearchToolbar cannot find that
     * toolbar, so hideSearchBar checks it before use.
     */
    private MenuItem itemSearch;

    /**
     * Root parent view of fragment
     */
    private View fragmentParentView;

    /**
     * Swipe refresh listener for refreshing the results.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Reference to the {@link RecyclerView}
     */
    private RecyclerView recyclerView;

    /**
     * Reference to the {@link VehicleListAdapter}
     */
    private VehicleListAdapter vehicleListAdapter;

    /**
     * {@link TextView} to show the last updated time for the list.
     */
    private TextView lastUpdatedTimeTextView;

    /**
     * {@link ImageButton} reference for the viewChanger-button in top-right panel.
     */
    private ImageButton viewChangerImageButton;

    /**
     * Holds the list. refreshVehicleList and setNoDataView toggle it against noDataContainer, so
     * after either call exactly one of the two is visible.
     */
    private ViewGroup vehicleListContainer;

    private ViewGroup noDataContainer;

    /**
     * Menu inflated into the activity's search toolbar, assigned in setSearchToolbar.
     * initSearchView reads it, so it must run after that assignment.
     */
    private Menu menu;

    /**
     * Created in onCreateView, so onResume, onDestroy and every click handler depend on
     * onCreateView having run first.
     */
    IVehicleListPresenter<VehicleListFragment> vehicleListPresenter;

    /**
     * Creates the fragment and sets the given arguments.
     *
     * @param args {@link Bundle}
     * @return {@link Fragment}
     */
    public static Fragment newInstance(Bundle args) {
        // Arguments must be set before the fragment is added, so they go on right after
        // construction.
        Fragment fragment = new VehicleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment without arguments.
     *
     * @return {@link Fragment}
     */
    public static Fragment newInstance() {
        // Passing null to setArguments leaves the fragment with no argument bundle.
        return newInstance(null);
    }

    /**
     * Order matters: the views are found before fonts and the adapter touch them. The presenter is
     * created after findViews, which is fine because the refresh lambda reads the field only when
     * a refresh happens.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup formatDocumentContainer, Bundle savedInstanceState) {
        // Inflated with no parent and not attached. The fragment manager attaches the returned
        // view, so the root's layout params are not resolved against the container here.
        fragmentParentView = inflater.inflate(R.layout.fragment_vehicle_list, null, false);

        // Show the option menu in action bar.
        setHasOptionsMenu(true);

        // Initialize all the views.
        findViews();

        // Set the search toolbar.
        setSearchToolbar();

        // Apply custom fonts to views.
        applyFonts();

        // Initialize the vehicle list.
        setupVehicleListRecyclerView();

        // Show the instruction to swipe to refresh.
        showToast(R.string.pull_down_to_refresh);

        // Setup the presenter
        vehicleListPresenter = new VehicleListPresenterImpl<>(this);
        // Attaches this fragment as the presenter's view before any data is requested in onResume.
        vehicleListPresenter.onAttach(this);

        // Display last updated time in label.
        IClient client = GTApplication.getClient();
        // With no client the label is left empty until a later updateLastUpdatedTime call.
        if (client != null) {
            // The cast requires the application client to be a GTClient.
            GTClient gtClient = (GTClient) client;
            long lastVehicleUpdateTimestamp = gtClient.getLastVehicleUpdateTimestamp();

            String time = Utilities.getLongDateTime12HourFormat(lastVehicleUpdateTimestamp);
            updateLastUpdatedTime(time);
        }
        return fragmentParentView;
    }

    /**
     * Runs on every return to the screen: refreshes the timestamp label from the client, then asks
     * the presenter to reload the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Update last updated time in label.
        IClient client = GTApplication.getClient();
        if (client != null) {
            GTClient gtClient = (GTClient) client;
            long lastVehicleUpdateTimestamp = gtClient.getLastVehicleUpdateTimestamp();

            String time = Utilities.getLongDateTime12HourFormat(lastVehicleUpdateTimestamp);
            updateLastUpdatedTime(time);
        }
        vehicleListPresenter.getData();
    }

    @Override
    public void onPause() {
        // Collapsing the search item here fires onMenuItemActionCollapse, which restores swipe
        // refresh and the view changer, so the screen never resumes stuck in search mode.
        super.onPause();
        hideSearchBar();
    }

    private void findViews() {
        // Vehicle list container
        vehicleListContainer = (ViewGroup) fragmentParentView.findViewById(R.id.vehicle_list_container);

        // Recycler view for vehicle list.
        recyclerView = (RecyclerView) fragmentParentView.findViewById(R.id.recycler_view);

        // Last updated time text view.
        lastUpdatedTimeTextView = (TextView) fragmentParentView.findViewById(R.id.last_updated_time_text_view);

        // View changer button.
        viewChangerImageButton = (ImageButton) fragmentParentView.findViewById(R.id.view_changer_image_button);
        // onClick dispatches by view identity, and this button is the only view it handles.
        viewChangerImageButton.setOnClickListener(this);

        // Swipe refresh
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentParentView.findViewById(R.id.swipe_refresh_layout);
        // The lambda looks up vehicleListPresenter when the user pulls to refresh, not when it is
        // registered, so a presenter assigned later in onCreateView is still used.
        swipeRefreshLayout.setOnRefreshListener(() -> vehicleListPresenter.onSwipeRefresh());

        // No data container
        noDataContainer = (ViewGroup) fragmentParentView.findViewById(R.id.no_data_container);
    }

    /**
     * Only the timestamp label gets a custom typeface; updateLastUpdatedTime then bolds its prefix
     * with a span.
     */
    private void applyFonts() {
        lastUpdatedTimeTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.ITALIC));
    }

    /**
     * Initializes the {@link RecyclerView} with custom settings.
     * Also sets the {@link LinearLayoutManager} and {@link VehicleListAdapter}
     */
    private void setupVehicleListRecyclerView() {
        // The list starts in PLAIN mode until the presenter passes another type through
        // refreshVehicleList.
        Enums.ListViewType initialListViewType = Enums.ListViewType.PLAIN;

        // Set a LinearLayoutManager with default vertical orientation.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Set default item animator.
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Initialize VehicleListAdapter and provide empty list.
        vehicleListAdapter = new VehicleListAdapter(getActivity(), new ArrayList<>(), initialListViewType, onListInteractionListener, this, (GTMainActivity) getActivity(), this);
        // The adapter starts empty and is filled by addAll in refreshVehicleList. The constructor
        // above casts the host to GTMainActivity, so this fragment must be hosted by one.
        recyclerView.setAdapter(vehicleListAdapter);
    }

    /**
     * Shows/Hides view changer option.
     *
     * @param shouldShowViewChanger - true, if view changer need to show; false otherwise.
     */
    private void showViewChanger(boolean shouldShowViewChanger) {
        // INVISIBLE rather than GONE keeps the button's space in the panel, so the layout does not
        // shift while searching.
        viewChangerImageButton.setVisibility(shouldShowViewChanger ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Stops the pull-to-refresh spinner. The change is posted through runOnUiThread, and a missing
     * activity or layout turns it into a no-op.
     */
    @Override
    public void hideSwipeRefresh() {
        // Update UI: stop the refresh indicator.
        if (!isUIUpdateAble()) {
            return;
        }

        if (swipeRefreshLayout == null) {
            return;
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
        }
    }

    /**
     * Unlike hideSwipeRefresh, this applies the change directly without runOnUiThread. The search
     * expand/collapse listener calls it as well.
     */
    @Override
    public void enableSwipeRefresh() {
        if (!isUIUpdateAble()) {
            return;
        }

        if (swipeRefreshLayout == null) {
            return;
        }
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void disableSwipeRefresh() {
        if (!isUIUpdateAble()) {
            return;
        }

        if (swipeRefreshLayout == null) {
            return;
        }
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Closes search only when the item exists and is expanded. Collapsing fires the collapse
     * listener set up in setSearchToolbar.
     */
    @Override
    public void hideSearchBar() {
        if (!isUIUpdateAble()) {
            return;
        }
        if (itemSearch != null && itemSearch.isActionViewExpanded()) {
            itemSearch.collapseActionView();
        }
    }

    /**
     * Detaches the presenter before the fragment is destroyed so it stops calling back into this
     * view.
     */
    @Override
    public void onDestroy() {
        vehicleListPresenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The adapter's current selection is passed so the presenter can decide the next list
        // mode.
        if (view == viewChangerImageButton) {
            List<Vehicle> selectedVehiclesList = vehicleListAdapter.getSelectedVehicles();
            vehicleListPresenter.viewChangerImageButtonClick(selectedVehiclesList);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item belongs to the default app bar's options menu, which onCreateView
        // enables through setHasOptionsMenu.
        if (item.getItemId() == R.id.search) {
            // Grows the search toolbar out of the icon position (one button from the right,
            // overflow excluded), shrinks the default app bar away, then expands the search item,
            // which disables swipe refresh and hides the view changer.
            circleReveal(R.id.search_toolbar, 1, true, true);
            circleReveal(R.id.app_bar_default, 1, false, false);
            itemSearch.expandActionView();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The presenter's result callback. It swaps the empty state for the list and loads the
     * vehicles.
     */
    @Override
    public void refreshVehicleList(final List<Vehicle> vehicleList, final Enums.ListViewType viewType) {

        // Update UI: show the vehicle list
        if (!isUIUpdateAble()) {
            return;
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                noDataContainer.setVisibility(View.GONE);
                vehicleListContainer.setVisibility(View.VISIBLE);
                // The view type is set before addAll so the new items are bound with the requested
                // PLAIN or DETAILED layout.
                vehicleListAdapter.setViewType(viewType);
                vehicleListAdapter.addAll(vehicleList);
            });
        }
    }

    @Override
    public void enableViewChangerImageButton(final boolean enable) {
        // Update UI: enable/disable the view changer icon
        if (!isUIUpdateAble()) {
            return;
        }

        if (viewChangerImageButton == null) {
            return;
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> viewChangerImageButton.setEnabled(enable));
        }
    }

    /**
     * For a label L from updated_on and a time T, the text becomes "L T", and only L, from index 0
     * up to L.length(), gets the bold-italic style.
     */
    @Override
    public void updateLastUpdatedTime(final String lastUpdatedTime) {
        // Update UI: last updated time
        if (!isUIUpdateAble()) {
            return;
        }

        if (lastUpdatedTimeTextView == null) {
            return;
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                String string = getString(R.string.updated_on);

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(string);
                spannableStringBuilder.append(" ");
                spannableStringBuilder.append(lastUpdatedTime);

                // StyleSpan takes the style flags of the bold-italic typeface, not the typeface
                // itself, so only the bold and italic bits are applied.
                StyleSpan styleSpan = new StyleSpan(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD_ITALIC).getStyle());
                spannableStringBuilder.setSpan(styleSpan, 0, string.length(), 0);

                lastUpdatedTimeTextView.setText(spannableStringBuilder);
            });
        }
    }

    /**
     * Switches the icon to match the current mode. List types other than DETAILED and PLAIN leave
     * the icon as it is.
     */
    @Override
    public void changeViewChangerImageButtonBackground(Enums.ListViewType listViewType) {
        // Update UI: icon background
        if (!isUIUpdateAble()) {
            return;
        }
        if (listViewType == Enums.ListViewType.DETAILED) {
            viewChangerImageButton.setImageResource(R.drawable.ic_list_detailed);
        } else if (listViewType == Enums.ListViewType.PLAIN) {
            viewChangerImageButton.setImageResource(R.drawable.ic_list_collapsed);
        }
    }

    /**
     * Must run after menu has been assigned in setSearchToolbar. It styles the SearchView's inner
     * close button and text field and connects typing to the adapter's filter.
     */
    private void initSearchView() {
        // Init Search view.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_filter_search).getActionView();
        searchView.setSubmitButtonEnabled(false);

        // Search close icon.
        ImageView searchCloseIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchCloseIcon.setImageResource(R.drawable.ic_close);

        // Search text view.
        EditText searchTextView = (EditText) searchView.findViewById(R.id.search_src_text);

        // Search hint text.
        searchTextView.setHint(R.string.hint_search);

        // Search text colors.
        searchTextView.setBackgroundResource(R.color.background_white);
        searchTextView.setHintTextColor(getResources().getColor(R.color.text_color_charcoal));
        searchTextView.setTextColor(getResources().getColor(R.color.text_color_black_pearl));

        // Search text cursor.
        try {
            // Sets TextView's private cursor drawable field by reflection. If the field is missing
            // or not accessible, the exception is printed and the default cursor stays.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(searchTextView, R.drawable.search_cursor);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Search listener.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                vehicleListAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                vehicleListAdapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    /**
     * The search toolbar lives in the activity layout, not in this fragment's view, so it is
     * looked up through getActivity and may be absent.
     */
    private void setSearchToolbar() {
        if (getActivity() != null) {
            Toolbar mSearchToolBar = (Toolbar) getActivity().findViewById(R.id.search_toolbar);
            if (mSearchToolBar != null) {
                mSearchToolBar.inflateMenu(R.menu.menu_search);
                menu = mSearchToolBar.getMenu();

                // The navigation button reverses the swap: it hides the search toolbar and reveals
                // the default app bar.
                mSearchToolBar.setNavigationOnClickListener((v) -> {
                    circleReveal(R.id.search_toolbar, 1, true, false);
                    circleReveal(R.id.app_bar_default, 1, true, true);
                });

                itemSearch = menu.findItem(R.id.action_filter_search);
                // Expanding trades swipe refresh and the view changer for the search field.
                // Collapsing animates the bars back and restores both.
                itemSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        circleReveal(R.id.search_toolbar, 1, true, false);
                        circleReveal(R.id.app_bar_default, 1, true, true);
                        enableSwipeRefresh();
                        showViewChanger(true);
                        // Returning true lets the collapse go ahead. Returning false would keep
                        // the item expanded.
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        disableSwipeRefresh();
                        showViewChanger(false);
                        return true;
                    }
                });
                // Called here because it needs menu, which was assigned a few lines above.
                initSearchView();

            } else {
                Log.d(LoggerConfig.logTag(), "setSearchToolbar: NULL");
            }
        }
    }

    /**
     * Animates a view in or out with a circle centred on a toolbar action button. The radius is
     * the x distance of that centre from the left edge.
     */
    private void circleReveal(int viewId, int posFromRight, boolean containsOverflow, final boolean isShow) {
        if (getActivity() != null) {

            final View myView = getActivity().findViewById(viewId);
            int width = myView.getWidth();

            // With A as the action button minimum width, the centre moves left by posFromRight*A -
            // A/2, using integer division. For posFromRight 1 and a width W of 1080 with A 96,
            // that is 96 - 48 = 48, giving 1032.
            if (posFromRight > 0)
                width -= (posFromRight * getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)) - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
            // Views with an overflow button also lose its width. With 72 in the example above,
            // 1032 becomes 960, so cx is 960 and cy is half the view height.
            if (containsOverflow)
                width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);

            int cx = width;
            int cy = myView.getHeight() / 2;

            Animator anim;
            // Showing grows the radius from 0 to width, and hiding shrinks it from width to 0.
            if (isShow)
                anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, width);
            else
                anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, width, 0);

            // Each reveal or hide lasts 220 milliseconds.
            anim.setDuration((long) 220);

            // hide the view after animation is finished
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!isShow) {
                        myView.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // make the view visible and start the animation
            if (isShow)
                myView.setVisibility(View.VISIBLE);

            // start the animation
            anim.start();
        }
    }

    /**
     * Location taps from list items go to the presenter, which decides what to open.
     */
    @Override
    public void onLocationClick(double latitude, double longitude, String locationName) {
        vehicleListPresenter.locationTextViewOnClick(latitude, longitude, locationName);
    }

    /**
     * Each load method does nothing unless the host is a GTMainActivity. A null activity also
     * fails the instanceof test.
     */
    @Override
    public void loadVehicleLoadMetadataActivity(VehicleLoadMetadata vehicleLoadMetadata) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof GTMainActivity) {
            GTMainActivity gtMainActivity = (GTMainActivity) fragmentActivity;
            gtMainActivity.launchVehicleLoadMetadataActivity(vehicleLoadMetadata);
        }
    }

    @Override
    public void loadCreateTagActivity(Vehicle vehicle) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof GTMainActivity) {
            GTMainActivity gtMainActivity = (GTMainActivity) fragmentActivity;
            gtMainActivity.launchCreateTagActivity(vehicle);
        }
    }

    @Override
    public void loadTrackItActivity(boolean isLiveModePreselected, Vehicle vehicle) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof GTMainActivity) {
            GTMainActivity gtMainActivity = (GTMainActivity) fragmentActivity;
            gtMainActivity.launchTrackItActivity(isLiveModePreselected, vehicle);
        }
    }

    @Override
    public void loadTripHistoryActivity(Vehicle vehicle) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof GTMainActivity) {
            GTMainActivity gtMainActivity = (GTMainActivity) fragmentActivity;
            gtMainActivity.launchTripHistoryActivity(vehicle);
        }
    }

    @Override
    public void loadDailySummaryReport(Vehicle vehicle) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof GTMainActivity) {
            GTMainActivity gtMainActivity = (GTMainActivity) fragmentActivity;
            gtMainActivity.launchDailySummaryActivity(vehicle);
        }
    }

    @Override
    public void loadTemperatureReport(Vehicle vehicle) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof GTMainActivity) {
            GTMainActivity gtMainActivity = (GTMainActivity) fragmentActivity;
            gtMainActivity.launchTemperatureReportActivity(vehicle);
        }
    }

    @Override
    public void showNoteEditDialog(Vehicle vehicle, Note note) {
        // Skipped when the UI cannot be updated or the fragment is detached. Otherwise the dialog
        // is shown on the UI thread and kept in dialog.
        if (!isUIUpdateAble() || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            dialog = AlertHelper.showNoteDialog(getActivity(), vehicle.getRegNo(), note, new OnNoteDialogListener() {
                @Override
                public void onNoteAction(Enums.NoteAction noteAction, Note note) {
                    // Both callbacks ask the presenter to hide the dialog first. A note action is
                    // then passed on together with the vehicle captured from this call.
                    vehicleListPresenter.hideAlertDialog();
                    vehicleListPresenter.onNoteAction(noteAction, vehicle, note);
                }

                @Override
                public void onCancel() {
                    vehicleListPresenter.hideAlertDialog();
                }
            });
        });
    }

    /**
     * Sharing requires a GTMainActivity host, a client and a logged-in user. If any of them is
     * missing, it returns silently.
     */
    @Override
    public void shareVehicleData(Vehicle vehicle) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof GTMainActivity) {
            IClient client = GTApplication.getClient();
            if (client == null) {
                return;
            }

            GTClient gtClient = (GTClient) client;
            if (gtClient.getUser() == null) {
                return;
            }
            Utilities.shareVehicleData(fragmentActivity, vehicle, gtClient.getUser());
        }
    }

    @Override
    public void showNoteDeleteConfirmationDialog(Vehicle vehicle, Note note) {
        if (!isUIUpdateAble() || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // The registration number in the message comes from the note's own vehicle, not from
            // the vehicle parameter.
            String message = String.format(getString(R.string.alert_message_delete_note), note.getVehicle().getRegNo());
            dialog = AlertHelper.showAlertDialog(getActivity(), getString(R.string.alert_title_delete), message, getString(
                    R.string.delete), (di, which) -> {
                vehicleListPresenter.hideAlertDialog();
                vehicleListPresenter.deleteNote(note);
            }, getString(R.string.cancel), (di, which) -> {
                vehicleListPresenter.hideAlertDialog();
                vehicleListPresenter.showNoteEditDialog(vehicle, note);
            });
        });
    }

    @Override
    public void showNewAppVersionAvailableDialog(String message) {
        if (!isUIUpdateAble() || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // The dialog is not kept in the dialog field. Each button dismisses it itself, and
            // Update also sends the user to the store through the host.
            AlertHelper.showCustomDialog(getActivity(), Enums.AlertType.INFO,
                    getString(R.string.alert_title_new_version),
                    getString(R.string.alert_message_new_app_version),
                    getString(R.string.update),
                    (di, which) -> {
                        AlertHelper.dismissDialog(di);
                        ((GTMainActivity) getActivity()).launchPlayStore();
                    },
                    getString(R.string.skip),
                    (di, which) -> AlertHelper.dismissDialog(di));
        });
    }

    @Override
    public void enableMenu(boolean enable) {
        if (!isUIUpdateAble()) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // The host type is checked inside the UI-thread task, right before calling
                // enableMenu on it.
                if (activity instanceof GTMainActivity) {
                    ((GTMainActivity) activity).enableMenu(enable);
                }
            });
        }
    }

    @Override
    public void setNoDataView() {
        if (!isUIUpdateAble()) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            // Hides the list and fills the empty state with the no-vehicles image and title. The
            // subtitle is hidden, and the title is set to semi-bold.
            activity.runOnUiThread(() -> {
                vehicleListContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);
                ImageView noDataImageView = (ImageView) noDataContainer.findViewById(R.id.no_data_image_view);
                TextView noDataTitleTextView = (TextView) noDataContainer.findViewById(R.id.no_data_title_text_view);
                TextView noDataSubTitleTextView = (TextView) noDataContainer.findViewById(R.id.no_data_subtitle_text_view);
                noDataImageView.setImageResource(R.drawable.ic_no_vehicles);
                noDataTitleTextView.setText(R.string.vehicles_not_available);
                noDataSubTitleTextView.setVisibility(View.GONE);
                noDataTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
            });
        }
    }

    @Override
    public void onOutputViewClicked(Vehicle vehicle, OutputSensor outputSensor) {
        if (getContext() == null) {
            return;
        }
        // The prompt combines the sensor's custom title with the ON or OFF string, chosen by
        // getRaiseOutput.
        String title = getString(R.string.output_control_confirmation_message, outputSensor.getCustomTitle(),
                getString(outputSensor.getRaiseOutput() ? R.string.on : R.string.off));
        dialog = AlertHelper.showOutputControlConfirmationDialog(getContext(), getString(
                R.string.confirm), title, getString(R.string.submit), getString(R.string.cancel), new OnDialogInteractionListener() {
            @Override
            public void onClick(Object data) {
                // data carries the duration chosen in the dialog. A value of -1 means none was
                // chosen. When the sensor shows a timer, that case shows a toast and keeps the
                // dialog open.
                int duration = (int) data;
                if (outputSensor.getShowTimer() && duration == -1) {
                    showToast(getString(R.string.error_please_duration_for_output_control, outputSensor.getCustomTitle()));
                    return;
                }
                // Otherwise the dialog closes, the duration is stored on the sensor (still -1 when
                // no timer is shown) and the presenter submits the control request.
                AlertHelper.dismissDialog(dialog);
                outputSensor.setDurationInSeconds(duration);
                vehicleListPresenter.submitOutputControlData(vehicle, outputSensor);
            }

            @Override
            public void onCancel() {
                AlertHelper.dismissDialog(dialog);
            }
        }, outputSensor);
    }

    /**
     * Both arguments are ignored. The whole list is reloaded through getData to reflect the new
     * output state.
     */
    @Override
    public void updateOutputControlView(OutputSensor outputSensor, Vehicle vehicle) {
        if (!isUIUpdateAble()) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                vehicleListPresenter.getData();
            });
        }
    }

    @Override
    public void finishActivity() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof GTMainActivity) {
            GTMainActivity gtMainActivity = (GTMainActivity) fragmentActivity;
            gtMainActivity.finishActivity();
        }
    }

    /**
     * Handles clicks from list items. Only the overflow icon is handled, and clicks on any other
     * view id are ignored.
     */
    private OnListInteractionListener onListInteractionListener = (view, item) -> {
        switch (view.getId()) {
            case R.id.overflow_menu_image_view:
                if (getActivity() == null) {
                    return;
                }

                IClient client = GTApplication.getClient();
                if (client == null) {
                    return;
                }
                // show popup
                PopupMenu menu = new PopupMenu(getActivity(), view);
                menu.inflate(R.menu.menu_overflow);

                // show the appropriate menu according to permissions
                Menu menuItems = menu.getMenu();

                // Vehicles flagged as being in no-data have their live tracking, map and share
                // entries hidden further below.
                boolean hideDorItem = false;
                if (item instanceof Vehicle) {
                    if (((Vehicle) item).getIsVehicleInNoData()) {
                        hideDorItem = true;
                    }
                }

                // Live track and show-on-map are made visible first. The remaining entries depend
                // on showMenu and on the user's GtLite flag.
                menuItems.findItem(R.id.live_track).setVisible(true);
                menuItems.findItem(R.id.show_on_map).setVisible(true);

                GTClient gtClient = (GTClient) client;
                if (gtClient.showMenu()) {
                    menuItems.findItem(R.id.trip_history).setVisible(true);
                    menuItems.findItem(R.id.daily_summary_report).setVisible(true);
                    menuItems.findItem(R.id.note).setVisible(true);
                    menuItems.findItem(R.id.share).setVisible(true);
                    if (!gtClient.getUser().isGtLite()) {
                        menuItems.findItem(R.id.create_tag).setVisible(true);
                    }
                    // Consignments are offered only when the vehicle carries load metadata.
                    if (item instanceof Vehicle) {
                        if (((Vehicle) item).getVehicleLoadMetadata() != null) {
                            menuItems.findItem(R.id.show_consignments).setVisible(true);
                        } else {
                            menuItems.findItem(R.id.show_consignments).setVisible(false);
                        }
                    }
                }

                // Applied last so it overrides share, which may have been made visible just above.
                if (hideDorItem) {
                    menuItems.findItem(R.id.live_track).setVisible(false);
                    menuItems.findItem(R.id.show_on_map).setVisible(false);
                    menuItems.findItem(R.id.share).setVisible(false);
                }

                // The selected id and the original list item go to the presenter. Any open search
                // is then collapsed, and returning false leaves the click unconsumed.
                menu.setOnMenuItemClickListener(item1 -> {
                    vehicleListPresenter.onMenuItemClicked(item1.getItemId(), item);
                    hideSearchBar();
                    return false;
                });
                menu.show();
                break;
        }
    };
}
