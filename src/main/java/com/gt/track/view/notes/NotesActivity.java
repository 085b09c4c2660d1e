/*
 * Screen that lists notes and lets the user search, edit and delete them. onCreate builds the main
 * toolbar, the search toolbar and an empty list, then creates the presenter and attaches itself.
 * From then on the presenter drives the screen through the view methods, most of which check
 * isUIUpdateAble and post their work with runOnUiThread. Tapping a row's edit icon collapses
 * search and goes to the presenter, and dialogs report back through NotesDialogListener or their
 * button handlers. Searching swaps the two toolbars with a circular reveal and filters the adapter
 * as the query changes.
 */
package com.gt.track.view.notes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gt.track.R;
import com.gt.track.model.Note;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Typefaces;
import com.gt.track.view.AbstractActivity;
import com.gt.track.view.AlertHelper;
import com.gt.track.view.OnListInteractionListener;

import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NotesActivity extends AbstractActivity implements INotesMvpView {
    private NotesListAdapter notesListAdapter;

    /**
     * Package-private so NotesDialogListener can reach it; it stays null until onCreate assigns
     * it.
     */
    INotesPresenter<NotesActivity> notesPresenter;
    /**
     * Collapses any open search before forwarding the tapped note, so the search toolbar is put
     * away whatever the presenter does next.
     */
    private OnListInteractionListener onListInteractionListener = (view, data) -> {
        hideSearchBar();
        notesPresenter.onListItemClicked(data);
    };
    /**
     * Search item of the secondary toolbar; it stays null if that toolbar is absent, and
     * hideSearchBar checks for that.
     */
    private MenuItem item_search;
    private Menu menu;
    /**
     * Menu of the main app bar, kept from onCreateOptionsMenu so setNotesData can reveal its
     * search item later; null until then.
     */
    private Menu defaultMenu;
    private ViewGroup noDataContainer;
    private RecyclerView recyclerView;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.action_notes);
        setToolbar(toolbar);
        enableHomeAsUp(true);
        findViews();
        setSearchToolbar();
        setupNoteListRecyclerView();
        // The presenter is created and attached last, so the views, adapter and search menu it can
        // reach through the view methods are already set.
        notesPresenter = new NotesPresenterImpl<>(this);
        notesPresenter.onAttach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        noDataContainer = (ViewGroup) findViewById(R.id.no_data_container);
    }

    private void setupNoteListRecyclerView() {
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(NotesActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts empty and setNotesData fills it; one listener instance handles the
        // edit tap of every row.
        notesListAdapter = new NotesListAdapter(NotesActivity.this, new ArrayList<>(), onListInteractionListener);
        recyclerView.setAdapter(notesListAdapter);
    }

    public void setSearchToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.search_toolbar);
        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.menu_search);
            menu = toolbar.getMenu();
            // Back navigation and collapsing the search item both run the same reverse animation:
            // the search toolbar shrinks away while the default app bar grows back.
            toolbar.setNavigationOnClickListener(v -> {
                circleReveal(R.id.search_toolbar, 1, true, false);
                circleReveal(R.id.app_bar_default, 1, true, true);
            });
            item_search = menu.findItem(R.id.action_filter_search);
            item_search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    circleReveal(R.id.search_toolbar, 1, true, false);
                    circleReveal(R.id.app_bar_default, 1, true, true);
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }
            });
            initSearchView();
        } else {
            Log.d(LoggerConfig.logTag(), "setSearchToolbar: NULL");
        }
    }

    /**
     * The circle is centred at cx, measured in from the right edge, and its radius equals cx. With
     * illustrative sizes of a 1000 px wide view, 100 px action buttons and an 80 px overflow
     * button, posFromRight 1 subtracts 100 - 100/2 = 50 and the overflow subtracts 80, giving cx =
     * 870. The radius then grows from 0 to 870 on a show or shrinks from 870 to 0 on a hide, and
     * cy is half the view height.
     */
    public void circleReveal(int viewID, int posFromRight,
                             boolean containsOverflow, final boolean isShow) {
        final View myView = findViewById(viewID);
        int width = myView.getWidth();

        if (posFromRight > 0)
            width -= (posFromRight * getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)) - (getResources().
                    getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
        if (containsOverflow)
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);

        int cx = width;
        int cy = myView.getHeight() / 2;

        Animator anim;
        if (isShow)
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, (float) 0, (float) width);
        else
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, (float) width, (float) 0);

        anim.setDuration((long) 220);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A show needs nothing at the end, because the view was made visible before the
                // animation started.
                if (!isShow) {
                    super.onAnimationEnd(animation);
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

    public void initSearchView() {

        // Reads the action view of the search item inflated in setSearchToolbar, so menu must
        // already be assigned.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_filter_search).getActionView();

        searchView.setSubmitButtonEnabled(false);
        ImageView cancelButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        cancelButton.setImageResource(R.drawable.ic_close);

        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHint(R.string.hint_search);
        searchEditText.setBackgroundResource(R.color.background_white);
        searchEditText.setHintTextColor(Color.DKGRAY);
        searchEditText.setTextColor(getResources().getColor(R.color.text_color_prussian_blue));

        // The cursor drawable is set through reflection on TextView's private field. If the field
        // cannot be found or set, the exception is printed and the search box keeps its default
        // cursor.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchEditText, R.drawable.search_cursor);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Submit and every text change both rerun the adapter filter with the whole query, so the
        // list narrows as the user types. Returning false leaves SearchView's default handling in
        // place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                notesListAdapter.getFilter().filter(s);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                notesListAdapter.getFilter().filter(s);
                return false;
            }
        });
    }

    @Override
    public void setNotesData(List<Note> data) {
        // The search item was hidden in onCreateOptionsMenu, where defaultMenu is assigned. It is
        // shown only once notes arrive; notes that arrive before the menu exists show it there.
        if (isUIUpdateAble()) {
            // runOnUiThread lets the presenter call this from a background thread; addAll makes
            // the given list the one the adapter displays.
            runOnUiThread(() -> {
                noDataContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (defaultMenu != null) {
                    defaultMenu.findItem(R.id.search).setVisible(true);
                }
                notesListAdapter.addAll(data);
            });
        }
    }

    @Override
    public void setNoDataView() {
        if (isUIUpdateAble()) {
            // Switches to the empty state and sets the placeholder image, texts and fonts on every
            // call, so it can run again after a delete empties the list.
            runOnUiThread(() -> {
                recyclerView.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);
                ImageView noDataImageView = (ImageView) noDataContainer.findViewById(R.id.no_data_image_view);
                TextView noDataTitleTextView = (TextView) noDataContainer.findViewById(R.id.no_data_title_text_view);
                TextView noDataSubTitleTextView = (TextView) noDataContainer.findViewById(R.id.no_data_subtitle_text_view);
                noDataImageView.setImageResource(R.drawable.ic_not_available);
                noDataTitleTextView.setText(R.string.notes_not_available);
                noDataSubTitleTextView.setText(R.string.start_adding_notes);
                noDataTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                noDataSubTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_default, menu);
        // Visibility follows the adapter's displayed count at the moment the menu is built.
        menu.findItem(R.id.search).setVisible(notesListAdapter.getItemCount() > 0);
        defaultMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.search:
                // Opening search reverses the collapse animation: the search toolbar grows in, the
                // default bar shrinks away, and the search item is expanded so its SearchView
                // appears.
                circleReveal(R.id.search_toolbar, 1, true, true);
                circleReveal(R.id.app_bar_default, 1, true, false);
                item_search.expandActionView();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Collapsing the expanded search item fires onMenuItemActionCollapse, which swaps the toolbars
     * back. With no search item, or with nothing expanded, it does nothing. It runs directly
     * rather than through runOnUiThread.
     */
    @Override
    public void hideSearchBar() {
        if (isUIUpdateAble()) {
            if (item_search != null) {
                if (item_search.isActionViewExpanded()) {
                    item_search.collapseActionView();
                }
            }
        }
    }

    @Override
    public void showNoteEditDialog(Note data) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // The note's vehicle registration number is passed to the dialog, so the note must
                // carry a vehicle here. The dialog is kept in the inherited dialog field, and its
                // results go through NotesDialogListener.
                dialog = AlertHelper.showNoteDialog(this, data.getVehicle().getRegNo(), data, new NotesDialogListener(this));
            });
        }
    }

    @Override
    public void showNoteDeleteConfirmationDialog(Note note) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                String message = String.format(getString(R.string.alert_message_delete_note), note.getVehicle().getRegNo());
                dialog = AlertHelper.showAlertDialog(this, getString(R.string.alert_title_delete), message,
                        getString(R.string.delete), (dialog, which) -> {
                            notesPresenter.hideAlertDialog();
                            notesPresenter.deleteNote(note);
                        }, getString(R.string.cancel), (dialog, which) -> {
                            notesPresenter.hideAlertDialog();
                            notesPresenter.showNoteEditDialog(note);
                        }
                );
            });
        }
    }

    @Override
    public void reloadList(Enums.NoteAction action, Note note) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // UPDATE replaces the note in place, while DELETE removes it and switches to the
                // empty state once no displayed row remains. Any other action leaves the list
                // untouched.
                switch (action) {
                    case UPDATE:
                        if (notesListAdapter != null) {
                            notesListAdapter.updateItem(note);
                        }
                        break;
                    case DELETE:
                        if (notesListAdapter != null) {
                            notesListAdapter.deleteItem(note);
                            if (notesListAdapter.getItemCount() == 0) {
                                setNoDataView();
                            }
                        }
                        break;
                }
            });
        }
    }

    @Override
    public void finishActivity() {
        if (isUIUpdateAble()) {
            // finish is posted to the UI thread so the presenter can close the screen from any
            // thread.
            NotesActivity notesActivity = this;
            runOnUiThread(() -> {
                notesActivity.finish();
            });
        }
    }
}
