/*
 * Binds Worksheet items to rows of worksheet_list_item_layout. Each field is shown as a header
 * followed by its value through getConvertedString, which bolds the header and colours values that
 * match a status name. Empty strings, missing waypoints and zero timestamps are shown as the dash
 * string. Each row has an expand toggle whose state is stored on the Worksheet itself, and an
 * overflow icon, hidden for END worksheets, whose taps go to the list listener. A non-empty driver
 * mobile number becomes a tappable span reported to the mobile number listener.
 */
package com.gt.track.view.worksheet;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gt.track.R;
import com.gt.track.model.Worksheet;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Typefaces;
import com.gt.track.utils.Utilities;
import com.gt.track.view.AbstractViewAdapter;
import com.gt.track.view.OnListInteractionListener;
import com.gt.track.view.OnMobileNumberClickListener;

import framework.core.android.utils.StringUtils;

import java.util.List;

public class WorksheetListAdapter extends AbstractViewAdapter<Worksheet, WorksheetListViewHolder> {

    /**
     * Both listeners may be null; each click handler checks before calling.
     */
    private OnListInteractionListener onListInteractionListener;
    private OnMobileNumberClickListener onMobileNumberClickListener;

    /**
     * Instantiates a new Worksheet list adapter.
     *
     * @param context                     the context
     * @param worksheetList               the worksheet list
     * @param onListInteractionListener   the on list interaction listener
     * @param onMobileNumberClickListener the on mobile number click listener
     */
    WorksheetListAdapter(Context context, List<Worksheet> worksheetList, OnListInteractionListener onListInteractionListener, OnMobileNumberClickListener onMobileNumberClickListener) {
        // The list is handed to the base adapter, and getItems reads the items back from there.
        super(context, worksheetList);
        this.onListInteractionListener = onListInteractionListener;
        this.onMobileNumberClickListener = onMobileNumberClickListener;
    }

    @Override
    public WorksheetListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.worksheet_list_item_layout, parent, false);
        return new WorksheetListViewHolder(view);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(final WorksheetListViewHolder holder, int position) {
        // Every view is set on every bind, with explicit dash branches, because holders are
        // recycled and would otherwise keep text from an earlier worksheet.
        final Worksheet worksheet = getItems().get(position);
        holder.vehicleRegistrationNumberTextView.setText(StringUtils.isNullOrEmpty(worksheet.getRegNo()) ? getContext().getString(R.string.dash) : worksheet.getRegNo());
        holder.workOrderIdTextView.setText(getConvertedString(getContext().getString(R.string.work_order_number), StringUtils.isNullOrEmpty(worksheet.getWorkOrderNumber()) ? getContext().getString(R.string.dash) : worksheet.getWorkOrderNumber()));
        holder.beginTimeTextView.setText(getConvertedString(getContext().getString(R.string.begin_date), worksheet.getBeginTimestamp() != 0L ? Utilities.getShortDateTime12HourFormat(worksheet.getBeginTimestamp()) : getContext().getString(R.string.dash)));
        holder.endTimeTextView.setText(getConvertedString(getContext().getString(R.string.end_date), worksheet.getEndTimestamp() != 0L ? Utilities.getShortDateTime12HourFormat(worksheet.getEndTimestamp()) : getContext().getString(R.string.dash)));
        // getStatus must be non-null here; its display name passes through getConvertedString,
        // which colours it by status.
        holder.statusTextView.setText(getConvertedString(getContext().getString(R.string.status_worksheet), worksheet.getStatus().getDisplayName()));
        holder.odometerStartTextView.setText(getConvertedString(getContext().getString(R.string.odometer_start_reading), String.valueOf(worksheet.getOdometerStart())));
        holder.odometerEndTextView.setText(getConvertedString(getContext().getString(R.string.odometer_end_reading), String.valueOf(worksheet.getOdometerEnd())));
        // A null or NONE unit becomes an empty string, so the fuel value is followed by a bare
        // trailing space.
        String fuelUnit = worksheet.getFuelUnit() == null || worksheet.getFuelUnit() == Enums.FuelUnit.NONE ? "" : worksheet.getFuelUnit().getValue();
        holder.fuelBeforeTextView.setText(getConvertedString(getContext().getString(R.string.fuel_before_reading), worksheet.getFuelBefore() + " " + fuelUnit));
        holder.fuelAfterTextView.setText(getConvertedString(getContext().getString(R.string.fuel_after_reading), worksheet.getFuelAfter() + " " + fuelUnit));
        holder.counterReadingTextView.setText(getConvertedString(getContext().getString(R.string.counter_reading), String.valueOf(worksheet.getCounterReading())));
        if (worksheet.getFromWaypoint() != null) {
            holder.fromSiteTextView.setText(getConvertedString(getContext().getString(R.string.from_site), StringUtils.isNullOrEmpty(worksheet.getFromWaypoint().getWpName()) ? getContext().getString(R.string.dash) : worksheet.getFromWaypoint().getWpName()));
        } else {
            holder.fromSiteTextView.setText(getConvertedString(getContext().getString(R.string.from_site), getContext().getString(R.string.dash)));
        }
        if (worksheet.getToWaypoint() != null) {
            holder.toSiteTextView.setText(getConvertedString(getContext().getString(R.string.to_site), StringUtils.isNullOrEmpty(worksheet.getToWaypoint().getWpName()) ? getContext().getString(R.string.dash) : worksheet.getToWaypoint().getWpName()));
        } else {
            holder.toSiteTextView.setText(getConvertedString(getContext().getString(R.string.to_site), getContext().getString(R.string.dash)));
        }
        holder.taskTestView.setText(getConvertedString(getContext().getString(R.string.task), StringUtils.isNullOrEmpty(worksheet.getTask()) ? getContext().getString(R.string.dash) : worksheet.getTask()));
        holder.formFillLocationTextView.setText(getConvertedString(getContext().getString(R.string.form_fill_location), StringUtils.isNullOrEmpty(worksheet.getWorkSheetFormFillLoc()) ? getContext().getString(R.string.dash) : worksheet.getWorkSheetFormFillLoc()));
        holder.remarkTitleTextView.setText(getContext().getString(R.string.remark));
        holder.remarkValueTextView.setText(Utilities.getRemarkString(getContext(), worksheet.getRemarks()));
        holder.lastUpdatedOnTextView.setText(getConvertedString(getContext().getString(R.string.last_updated_on), worksheet.getLastUpdatedOnTimestamp() != 0L ? Utilities.getShortDateTime12HourFormat(worksheet.getLastUpdatedOnTimestamp()) : getContext().getString(R.string.dash)));
        holder.createdByTextView.setText(getConvertedString(getContext().getString(R.string.created_by), StringUtils.isNullOrEmpty(worksheet.getCreatedBy()) ? getContext().getString(R.string.dash) : worksheet.getCreatedBy()));
        // Expansion state is read from the Worksheet rather than the holder, so a recycled row
        // shows the state of the item now bound to it.
        holder.expandViewContainer.setVisibility(worksheet.isExpanded() ? View.VISIBLE : View.GONE);
        holder.expandButtonImageView.setImageResource(worksheet.isExpanded() ? R.drawable.ic_collapse : R.drawable.ic_expand);
        // Sets the views from the old flag before flipping it: a collapsed item becomes visible
        // with the collapse icon, and then isExpanded becomes true.
        holder.expandButtonImageView.setOnClickListener(view -> {
            holder.expandViewContainer.setVisibility(worksheet.isExpanded() ? View.GONE : View.VISIBLE);
            holder.expandButtonImageView.setImageResource(worksheet.isExpanded() ? R.drawable.ic_expand : R.drawable.ic_collapse);
            worksheet.setExpanded(!worksheet.isExpanded());
        });
        // The icon is hidden for END worksheets, but its click listener is still attached below.
        if (worksheet.getStatus() == Enums.Status.END) {
            holder.overflowMenuImageView.setVisibility(View.GONE);
        } else {
            holder.overflowMenuImageView.setVisibility(View.VISIBLE);
        }
        holder.overflowMenuImageView.setOnClickListener(view -> {
            if (onListInteractionListener != null) {
                onListInteractionListener.onListItemClick(holder.overflowMenuImageView, worksheet);
            }
        });
        // getDriver, and below it getPhone, must be non-null for every bound worksheet.
        holder.driverNameTextView.setText(getConvertedString(getContext().getString(R.string.driver_name), StringUtils.isNullOrEmpty(worksheet.getDriver().getName()) ? getContext().getString(R.string.dash) : worksheet.getDriver().getName()));

        // Driver contact setup
        final String mobile;
        mobile = worksheet.getDriver().getPhone().getMobile1();
        if (!StringUtils.isNullOrEmpty(mobile)) {
            SpannableStringBuilder stringBuilder = getConvertedString(getContext().getString(R.string.driver_contact), mobile);
            // Finds the first occurrence of the number in "header number", so with an 8-character
            // header the span runs from index 9 to 9 plus the number's length.
            int start = stringBuilder.toString().indexOf(mobile);
            int end = start + mobile.length();
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (onMobileNumberClickListener != null) {
                        onMobileNumberClickListener.onMobileNumberClicked(mobile);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.link_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // StyleSpan takes only the style flags of the SEMI_BOLD typeface, not the typeface
            // itself.
            stringBuilder.setSpan(new StyleSpan(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD).getStyle()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.driverContactTextView.setText(stringBuilder);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps on the text view.
            holder.driverContactTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.driverContactTextView.setText(getConvertedString(getContext().getString(R.string.driver_contact), getContext().getString(R.string.dash)));
        }
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }


    /**
     * Builds "header value" with one space between, bolding only the header; the status colour
     * span starts at header.length(), so it also covers that space. Any value is compared
     * case-insensitively with the END, STARTED and CREATED display names, not only the status
     * field. END gets a fixed colour int, STARTED the text_color_green resource and CREATED
     * Color.BLUE, while any other value gets no colour. The value must be non-null because
     * equalsIgnoreCase is called on it.
     */
    private SpannableStringBuilder getConvertedString(String header, String string) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(header + " " + string);
        spannableStringBuilder.setSpan(new StyleSpan(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD).getStyle()), 0, header.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (string.equalsIgnoreCase(Enums.Status.END.getDisplayName())) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(-65536), header.length(), spannableStringBuilder.length(), 33);
        } else if (string.equalsIgnoreCase(Enums.Status.STARTED.getDisplayName())) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_color_green)), header.length(), spannableStringBuilder.length(), 33);
        } else if (string.equalsIgnoreCase(Enums.Status.CREATED.getDisplayName())) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), header.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }
}
