/*
 * Holds the views of one worksheet list row: the constructor looks up every child view by id in
 * the row's layout and keeps it in a field, then gives each text view its typeface. The fields
 * have no access modifier, so code in this package reads and fills them directly. The holder
 * stores no worksheet data itself; it only caches view references so a row can be filled without
 * repeated lookups.
 */
package com.gt.track.view.worksheet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.track.R;
import com.gt.track.model.Worksheet;
import com.gt.track.utils.Typefaces;
import com.gt.track.view.AbstractViewHolder;

public class WorksheetListViewHolder extends AbstractViewHolder<Worksheet> {
    /**
     * The row's root view, the same object passed to the constructor, kept so the whole row can be
     * reached, for example to attach listeners.
     */
    View view;
    TextView vehicleRegistrationNumberTextView;
    /**
     * The two image views are looked up but get no typeface; only the text views are styled in
     * applyFonts.
     */
    ImageView overflowMenuImageView;
    ImageView expandButtonImageView;
    TextView workOrderIdTextView;
    TextView beginTimeTextView;
    TextView endTimeTextView;
    TextView statusTextView;
    TextView odometerStartTextView;
    TextView odometerEndTextView;
    TextView fuelBeforeTextView;
    TextView fuelAfterTextView;
    TextView counterReadingTextView;
    TextView fromSiteTextView;
    TextView toSiteTextView;
    /**
     * The name reads "Test", but the field holds the task text view looked up from task_text_view.
     */
    TextView taskTestView;
    TextView formFillLocationTextView;
    TextView remarkTitleTextView;
    TextView remarkValueTextView;
    TextView lastUpdatedOnTextView;
    TextView createdByTextView;

    TextView driverNameTextView;
    TextView driverContactTextView;

    /**
     * The part of the row holding the detail views, kept as a ViewGroup so its visibility can be
     * switched as a block.
     */
    ViewGroup expandViewContainer;

    /**
     * Package-private, so only classes in this package can create the holder. The row layout must
     * contain every id looked up here, because applyFonts calls methods on each text view it
     * finds.
     */
    WorksheetListViewHolder(View itemView) {
        super(itemView);
        view = itemView;

        vehicleRegistrationNumberTextView = itemView.findViewById(R.id.vehicle_reg_no_text_view);
        overflowMenuImageView = itemView.findViewById(R.id.overflow_menu_image_view);
        expandButtonImageView = itemView.findViewById(R.id.expand_button_image_view);
        workOrderIdTextView = itemView.findViewById(R.id.workorder_number_text_view);
        beginTimeTextView = itemView.findViewById(R.id.from_date_text_view);
        endTimeTextView = itemView.findViewById(R.id.to_date_text_view);
        statusTextView = itemView.findViewById(R.id.status_text_view);
        odometerStartTextView = itemView.findViewById(R.id.odometer_start_text_view);
        odometerEndTextView = itemView.findViewById(R.id.odometer_end_text_view);
        fuelBeforeTextView = itemView.findViewById(R.id.fuel_before_text_view);
        fuelAfterTextView = itemView.findViewById(R.id.fuel_after_text_view);
        counterReadingTextView = itemView.findViewById(R.id.counter_reading_text_view);
        fromSiteTextView = itemView.findViewById(R.id.from_site_text_view);
        toSiteTextView = itemView.findViewById(R.id.to_site_text_view);
        taskTestView = itemView.findViewById(R.id.task_text_view);
        formFillLocationTextView = itemView.findViewById(R.id.form_fill_location_text_view);
        remarkTitleTextView = itemView.findViewById(R.id.remark_title_text_view);
        remarkValueTextView = itemView.findViewById(R.id.remark_value_text_view);
        driverNameTextView = itemView.findViewById(R.id.driver_name_text_view);
        driverContactTextView = itemView.findViewById(R.id.driver_contact_text_view);
        lastUpdatedOnTextView = itemView.findViewById(R.id.last_updated_on_text_view);
        createdByTextView = itemView.findViewById(R.id.created_by_text_view);

        // Looked up last, after the individual views, though the order of the lookups does not
        // matter to the result.
        expandViewContainer = itemView.findViewById(R.id.detail_layout_container);

        // Must run after all lookups: if a text view id were missing, findViewById would return
        // null and applyFonts would throw a NullPointerException here, while the holder is being
        // built.
        applyFonts();
    }

    /**
     * Gives each of the 20 text view fields a typeface: semi-bold for the registration number,
     * bold for the status and the remark title, and regular for all the others. The image views
     * and the container get none.
     */
    private void applyFonts() {
        vehicleRegistrationNumberTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        workOrderIdTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        beginTimeTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        endTimeTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        statusTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
        odometerStartTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        odometerEndTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        fuelBeforeTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        fuelAfterTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        fromSiteTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        toSiteTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        taskTestView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        remarkTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
        remarkValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        driverNameTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        driverContactTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        formFillLocationTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        counterReadingTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        lastUpdatedOnTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        createdByTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
    }
}
