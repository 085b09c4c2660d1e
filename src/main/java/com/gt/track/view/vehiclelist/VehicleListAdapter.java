/*
 * Binds vehicles into RecyclerView rows in either a compact or a detailed layout, and filters them
 * by a text query. Binding picks a holder by the current list view type and fills the fields both
 * layouts share through renderCommonDetails: virtual name, location, speed, coloured status text,
 * load and consignment data, and output sensor toggles. Taps on those parts go to the listeners
 * passed to the constructor. Rows are drawn from vehicleFilterdList, while filtering always scans
 * the full item list from the base adapter and then refills vehicleFilterdList. In the compact
 * layout, tapping the registration number expands one row at a time, and the expanded vehicle is
 * remembered by registration number so reused rows redraw in the right state.
 */
package com.gt.track.view.vehiclelist;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.gt.track.R;
import com.gt.track.model.ConsignmentMetadata;
import com.gt.track.model.GTLocation;
import com.gt.track.model.OutputSensor;
import com.gt.track.model.Vehicle;
import com.gt.track.model.VehicleLoadMetadata;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Enums.GTAlert;
import com.gt.track.utils.IconFactory;
import com.gt.track.utils.Typefaces;
import com.gt.track.utils.Utilities;
import com.gt.track.view.AbstractViewAdapter;
import com.gt.track.view.OnListInteractionListener;
import com.gt.track.view.OnLocationClickListener;
import com.gt.track.view.OnMobileNumberClickListener;

import framework.core.android.utils.DateUtils;
import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic adapter over Vehicle items that also provides a Filter; the base class supplies the
 * context and the full item list (getItems), and this class keeps the separate filtered list that
 * the rows actually show.
 */
public class VehicleListAdapter extends AbstractViewAdapter<Vehicle, VehicleListViewHolder> implements Filterable {

    /**
     * Chooses both the row layout in onCreateViewHolder and the render path in onBindViewHolder;
     * it can be changed later through setViewType.
     */
    private Enums.ListViewType listViewType;
    /**
     * Any of these listeners may be null; each click handler checks for null before calling, so a
     * missing listener makes that tap do nothing.
     */
    private OnListInteractionListener onListInteractionListener;
    private OnLocationClickListener onLocationClickListener;
    private OnMobileNumberClickListener onMobileNumberClickListener;
    private OnOutputControlClickListener onOutputControlClickListener;
    /**
     * The rows on screen; getItemCount and onBindViewHolder index into it, so the constructor,
     * addAll and publishResults each replace or refill it whenever the visible set changes.
     */
    private List<Vehicle> vehicleFilterdList = new ArrayList<>();
    /**
     * Expand container of the compact row opened last; opening another row hides this one first,
     * so only one stays open on screen.
     */
    private View previousExpandView;
    /**
     * Vehicles whose compact row is expanded, matched by registration number; the click handler
     * keeps it to one entry, and it is cleared on every detailed bind and when filter results
     * arrive.
     */
    private List<Vehicle> expandVehicles = new ArrayList<>();

    /**
     * Copies the initial vehicles into vehicleFilterdList, so the displayed list starts with every
     * item while filtering keeps the base list as its source.
     */
    VehicleListAdapter(Context context, List<Vehicle> vehicleList, Enums.ListViewType listViewType,
                       OnListInteractionListener onListInteractionListener,
                       OnLocationClickListener onLocationClickListener,
                       OnMobileNumberClickListener onMobileNumberClickListener,
                       OnOutputControlClickListener onOutputControlClickListener) {
        super(context, vehicleList);
        this.listViewType = listViewType;
        this.onListInteractionListener = onListInteractionListener;
        this.onLocationClickListener = onLocationClickListener;
        this.onMobileNumberClickListener = onMobileNumberClickListener;
        this.onOutputControlClickListener = onOutputControlClickListener;
        this.vehicleFilterdList.addAll(vehicleList);
    }

    /**
     * Inflates by the adapter's current listViewType rather than the viewType argument; the two
     * agree because getItemViewType returns that type's ordinal. The DETAILED path builds a
     * VehicleDetailedListViewHolder, which renderDetailedListView's cast depends on. It also
     * clears expandVehicles, since the detailed layout keeps no expanded state. Any other type
     * returns null.
     */
    @Override
    public VehicleListViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {
        View view;
        switch (listViewType) {
            case PLAIN:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.vehicle_list_item_layout, viewGroup,
                                false);
                return new VehicleListViewHolder(view);
            case DETAILED:
                expandVehicles.clear();
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.vehicle_list_item_detailed_layout, viewGroup,
                                false);
                return new VehicleDetailedListViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        return vehicleFilterdList.size();
    }

    /**
     * Reads the vehicle at this position from the displayed list and stores it on the holder for
     * the render methods. It then draws the row by layout type; DETAILED binding also discards any
     * remembered expansion.
     */
    @Override
    public void onBindViewHolder(@NonNull VehicleListViewHolder holder, int position) {
        Vehicle vehicle = vehicleFilterdList.get(position);
        holder.setListItem(vehicle);

        switch (listViewType) {
            case PLAIN:
                renderSimpleListView(holder);
                break;
            case DETAILED:
                expandVehicles.clear();
                renderDetailedListView(holder);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the compact row: registration number and icon, the expand state restored from
     * expandVehicles (needed because holders are reused for other positions), a one-line status,
     * the load indicator and the expand toggle. The shared fields are left to renderCommonDetails.
     */
    private void renderSimpleListView(VehicleListViewHolder holder) {
        final Vehicle vehicle = holder.getListItem();
        holder.vehicleRegistrationNumberTextView.setText(vehicle.getRegNo());
        holder.vehicleImageView.setImageResource(IconFactory.getVehicleIcon(vehicle));
        if (isVehicleIsExpand(vehicle)) {
            holder.expandContainer.setVisibility(View.VISIBLE);
            // Pointing previousExpandView here means that when a reused row shows an expanded
            // vehicle, the next expand tap on another row hides this container.
            previousExpandView = holder.expandContainer;
        } else {
            holder.expandContainer.setVisibility(View.GONE);
        }

        GTLocation gtLocation = vehicle.getGtLocation();
        if (gtLocation != null) {
            long exceptionBitMap = gtLocation.getExceptionBM();
            float speed = gtLocation.getSpeed();
            // Status precedence: the vehicle's no-data flag wins and shows red NO_DATA text;
            // otherwise a bitmap with the NO_DATA bit hides the line; otherwise the line shows
            // halted or the speed in gray.
            if (vehicle.getIsVehicleInNoData()) {
                holder.vehicleImageView.setImageResource(R.drawable.car_no_data);
                holder.vehicleStatusTextView.setVisibility(View.VISIBLE);
                holder.vehicleStatusTextView.setText(GTAlert.NO_DATA.getName());
                holder.vehicleStatusTextView.setTextColor(getContext().getResources().getColor(R.color.text_color_red));
            } else if ((GTAlert.NO_DATA.getValue() & exceptionBitMap) == GTAlert.NO_DATA.getValue()) {
                holder.vehicleStatusTextView.setVisibility(View.GONE);
            } else {
                holder.vehicleStatusTextView.setVisibility(View.VISIBLE);
                holder.vehicleStatusTextView.setTextColor(getContext().getResources().getColor(R.color.text_color_gray_50));
                // A flag counts as set only when all of its mask bits are in the bitmap, as (mask
                // & bitmap) == mask. Either the HALTED or the SHORT_HALT bit gives the halted
                // text; otherwise the speed is formatted into the speed_kmph string.
                String status = (GTAlert.HALTED.getValue() & exceptionBitMap) == GTAlert.HALTED.getValue() ||
                        (exceptionBitMap & GTAlert.SHORT_HALT.getValue()) == GTAlert.SHORT_HALT.getValue() ?
                        getContext().getString(R.string.halted) : getContext().getString(R.string.speed_kmph, speed);
                holder.vehicleStatusTextView.setText(status);
            }
        } else {
            holder.vehicleStatusTextView.setVisibility(View.GONE);
        }

        // The compact load indicator uses the arrival status icon, with ON_TIME standing in for a
        // missing status; renderCommonDetails later sets the same image view again from the same
        // metadata.
        VehicleLoadMetadata vehicleLoadMetadata = vehicle.getVehicleLoadMetadata();
        if (vehicleLoadMetadata != null) {
            holder.loadStatusIndicatorImageView.setVisibility(View.VISIBLE);
            if (vehicleLoadMetadata.getArrivalStatus() != null) {
                holder.loadStatusIndicatorImageView.setImageResource
                        (IconFactory.getVehicleLoadArrivalStatusIcon(vehicleLoadMetadata.getArrivalStatus(),
                                true));
            } else {
                holder.loadStatusIndicatorImageView.setImageResource
                        (IconFactory.getVehicleLoadArrivalStatusIcon(Enums.ArrivalStatus.ON_TIME,
                                true));
            }
        } else {
            holder.loadStatusIndicatorImageView.setVisibility(View.GONE);
        }
        // Opening hides the previously opened container directly, expands this one through
        // Utilities.expand and makes this vehicle the only entry in expandVehicles. Closing
        // collapses it and removes the vehicle by registration number. Each bind replaces the
        // listener, so it always refers to the vehicle now bound.
        holder.vehicleRegistrationNumberTextView.setOnClickListener(v -> {
            if (holder.expandContainer.getVisibility() == View.GONE) {
                if (previousExpandView != null) {
                    previousExpandView.setVisibility(View.GONE);
                }
                Utilities.expand(holder.expandContainer);
                expandVehicles.clear();
                expandVehicles.add(vehicle);
                previousExpandView = holder.expandContainer;
            } else {
                Utilities.collapse(holder.expandContainer);
                deleteFromExpandVehicle(vehicle);
            }
        });

        renderCommonDetails(holder, vehicle);

    }

    /**
     * Detailed rows only set the registration number here and leave the rest to
     * renderCommonDetails.
     */
    private void renderDetailedListView(VehicleListViewHolder holder) {
        VehicleDetailedListViewHolder vehicleDetailedListViewHolder = (VehicleDetailedListViewHolder) holder;
        final Vehicle vehicle = vehicleDetailedListViewHolder.getListItem();
        vehicleDetailedListViewHolder.vehicleRegistrationNumberTextView.setText(vehicle.getRegNo());
        renderCommonDetails(vehicleDetailedListViewHolder, vehicle);
    }

    /**
     * Fills the fields both layouts share, in this order: virtual name; then either the no-data
     * state or the time, location, speed, coloured status and analog text; then load and
     * consignment data, the overflow menu and the output sensor grid. Branches set visibility in
     * both directions because holders are reused across vehicles.
     */
    private void renderCommonDetails(VehicleListViewHolder holder, Vehicle vehicle) {
        GTLocation gtLocation = vehicle.getGtLocation();
        String virtualName = vehicle.getVirtualName();
        if (!StringUtils.isNullOrEmpty(virtualName)) {
            //render virtual name with clickable number
            String tempVirtualName = getContext().getString(R.string.virtual_name, virtualName);
            SpannableString spannableString = Utilities.getFormattedVirtualName(
                    tempVirtualName, new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (onMobileNumberClickListener != null) {
                                onMobileNumberClickListener.onMobileNumberClicked
                                        (Utilities.extractMobileFromVirtualName
                                                (tempVirtualName));
                            }
                        }
                    });
            holder.vehicleVirtualNameTextView.setVisibility(View.VISIBLE);
            holder.vehicleVirtualNameTextView.setText(spannableString);
            holder.vehicleVirtualNameTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.vehicleVirtualNameTextView.setVisibility(View.GONE);
        }
        // With no data, the time, location, speed and temperature lines are hidden and only the
        // red NO_DATA status is written; the arrival line is handled by the load section below.
        if (vehicle.getIsVehicleInNoData()) {
            holder.lastUpdatedTimeTextView.setVisibility(View.GONE);
            holder.locationTextView.setVisibility(View.GONE);
            holder.speedTextView.setVisibility(View.GONE);
            holder.temperatureTextView.setVisibility(View.GONE);
            holder.statusTextView.setText(GTAlert.NO_DATA.getName());
            holder.statusTextView.setTextColor(getContext().getResources().getColor(R.color.text_color_red));
        } else {
            holder.lastUpdatedTimeTextView.setVisibility(View.VISIBLE);
            holder.locationTextView.setVisibility(View.VISIBLE);
            holder.speedTextView.setVisibility(View.VISIBLE);
            holder.temperatureTextView.setVisibility(View.VISIBLE);
            holder.arrivalStatusTextView.setVisibility(View.VISIBLE);
            // Without a location, the timestamp falls back to 0 before formatting.
            long timestamp = gtLocation != null ? gtLocation.getTimestamp() : 0;
            String lastUpdatedDateTime = Utilities.getShortDateTime12HourFormat(timestamp);
            holder.lastUpdatedTimeTextView.setText(lastUpdatedDateTime);
// Set Location Information of Vehicle.
            if (gtLocation != null && !StringUtils.isNullOrEmpty(gtLocation.getLocationString())) {
                // Any other non-empty location is underlined over its whole length, and a tap
                // passes its latitude, longitude and text to the location listener. A missing or
                // empty location shows the unknown text and clears any listener left from the
                // previous vehicle.
                final String locationString = gtLocation.getLocationString();
                // The "unknown" text is shown plain, with no underline, and any click listener is
                // cleared in this branch.
                if (getContext().getString(R.string.unknown).equalsIgnoreCase(locationString)) {
                    holder.locationTextView.setText(locationString);
                    holder.locationTextView.setOnClickListener(null);
                } else {
                    SpannableString spanString = new SpannableString(locationString);
                    spanString.setSpan(new UnderlineSpan(), 0, locationString.length(), 0);
                    holder.locationTextView.setText(spanString);
                    holder.locationTextView.setOnClickListener(v -> {
                        if (onLocationClickListener != null) {
                            onLocationClickListener.onLocationClick(gtLocation.getLatitude(),
                                    gtLocation.getLongitude(), locationString);
                        }
                    });
                }
            } else {
                holder.locationTextView.setText(getContext().getString(R.string.unknown));
                holder.locationTextView.setOnClickListener(null);
            }
// set speed status
            float speed = gtLocation != null ? gtLocation.getSpeed() : 0;
            // Speed falls back to 0 without a location.
            holder.speedTextView.setText(getContext().getString(R.string.speed_kmph, speed));
            long exceptionBitMap = gtLocation != null ? gtLocation.getExceptionBM() : 0;
            // Status colour is green by default and royal blue if the NO_DATA bit is set. For
            // halted or short halt it is orange when the IDLING bit is also set and red otherwise.
            // Example: a bitmap with the HALTED and IDLING bits but not NO_DATA gives orange.
            int bmStringColor = getContext().getResources().getColor(R.color.text_color_islamic_green);
            if ((GTAlert.NO_DATA.getValue() & exceptionBitMap) == GTAlert.NO_DATA.getValue()) {
                bmStringColor = getContext().getResources().getColor(R.color.text_color_royal_blue);
            } else if ((GTAlert.HALTED.getValue() & exceptionBitMap) == GTAlert.HALTED.getValue() ||
                    (GTAlert.SHORT_HALT.getValue() & exceptionBitMap) == GTAlert.SHORT_HALT.getValue()) {
                if ((GTAlert.IDLING.getValue() & exceptionBitMap) == GTAlert.IDLING.getValue()) {
                    bmStringColor = getContext().getResources().getColor(R.color.text_color_orange);
                } else {
                    bmStringColor = getContext().getResources().getColor(R.color.text_color_red);
                }
            }

            // The bold, coloured first line joins the location's bm string and the vehicle's load
            // status through the comma_separated_string resource, or uses whichever one is
            // non-empty; with neither, the status holds only the title and duration.
            String bmString = gtLocation != null ? gtLocation.getBmString() : "";
            if (!StringUtils.isNullOrEmpty(vehicle.getGtVehicleLoadStatus())) {

                if (!StringUtils.isNullOrEmpty(bmString)) {
                    bmString = bmString + getContext().getString(R.string.comma_separated_string, vehicle.getGtVehicleLoadStatus());
                } else {
                    bmString = vehicle.getGtVehicleLoadStatus();
                }
            }


            // Title and duration follow the same precedence as the colour: NO_DATA pairs with
            // no-data-since, halted or short halt with halted-since, and anything else with
            // moving-since.
            String statusTitle = getContext().getString(R.string.moving_for);
            String since = vehicle.getMovingSince();
            if ((GTAlert.NO_DATA.getValue() & exceptionBitMap) == GTAlert.NO_DATA.getValue()) {
                statusTitle = getContext().getString(R.string.no_data_for);
                since = vehicle.getNoDataSince();
            } else if ((GTAlert.HALTED.getValue() & exceptionBitMap) == GTAlert.HALTED.getValue() ||
                    (exceptionBitMap & GTAlert.SHORT_HALT.getValue()) == GTAlert.SHORT_HALT.getValue()) {
                statusTitle = getContext().getString(R.string.halted_for);
                since = vehicle.getHaltedSince();
            }

            // Span ranges are taken from the builder's text as it grows. Example: with a
            // 10-character bm string, that string spans 0 to 10, the newline sits at 10 and the
            // title starts at 11. The bm string and title share bold and the status colour, while
            // the duration after the space gets the regular style in black pearl.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (!StringUtils.isNullOrEmpty(bmString)) {
                spannableStringBuilder.append(bmString);
                spannableStringBuilder.setSpan(new StyleSpan(Typefaces.getInstance()
                                .getTypeface(Typefaces.Style.BOLD).getStyle()),
                        0, bmString.length(), 0);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(bmStringColor), 0,
                        bmString.length(), 0);
                spannableStringBuilder.append("\n");
            }
            spannableStringBuilder.append(statusTitle);
            int end = spannableStringBuilder.toString().indexOf(statusTitle) + statusTitle.length();
            spannableStringBuilder.setSpan(new StyleSpan(Typefaces.getInstance()
                            .getTypeface(Typefaces.Style.BOLD).getStyle()),
                    spannableStringBuilder.toString().indexOf(statusTitle), end, 0);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(bmStringColor),
                    spannableStringBuilder.toString().indexOf(statusTitle),
                    end, 0);
            spannableStringBuilder.append(" ");
            spannableStringBuilder.append(since);
            end = spannableStringBuilder.toString().indexOf(since) + since.length();
            spannableStringBuilder.setSpan(new StyleSpan(Typefaces.getInstance()
                            .getTypeface(Typefaces.Style.REGULAR).getStyle()),
                    spannableStringBuilder.toString().indexOf(since),
                    end, 0);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(
                            getContext().getResources().getColor(R.color.text_color_black_pearl)),
                    spannableStringBuilder.toString().indexOf(since),
                    end, 0);
            holder.statusTextView.setText(spannableStringBuilder);
            // The analog line shows only when the vehicle has analog text.
            if (!StringUtils.isNullOrEmpty(vehicle.getAnalogData())) {
                holder.temperatureTextView.setVisibility(View.VISIBLE);
                holder.temperatureTextView.setText(vehicle.getAnalogData());
            } else {
                holder.temperatureTextView.setVisibility(View.GONE);
            }
        }
        // The consignment lines are hidden first and shown again only when the first loads entry
        // exists and is non-null, so an empty loads list leaves them hidden while the arrival line
        // still shows. Each line falls back to the dash text when its value is empty. Without load
        // metadata, every load-related view is hidden.
        VehicleLoadMetadata vehicleLoadMetadata = vehicle.getVehicleLoadMetadata();
        if (vehicleLoadMetadata != null) {
            holder.loadStatusIndicatorImageView.setVisibility(View.VISIBLE);
            holder.consignmnetStatusTextView.setVisibility(View.GONE);
            holder.shippedFromTextView.setVisibility(View.GONE);
            holder.shippedToTextView.setVisibility(View.GONE);
            if (!vehicleLoadMetadata.getLoadsMetadata().isEmpty()) {
                // Only the first consignment in the loads list is displayed.
                ConsignmentMetadata consignmentMetadata = vehicleLoadMetadata.getLoadsMetadata().get(0);
                if (consignmentMetadata != null) {
                    if (!StringUtils.isNullOrEmpty(consignmentMetadata.getLoadStatusDisplayText())) {
                        holder.consignmnetStatusTextView.setText
                                (Utilities.getTitleAndSubtitleSpannableString
                                        (getContext(),
                                                getContext()
                                                        .getString(R.string.title_consignment_status),
                                                consignmentMetadata.getLoadStatusDisplayText(),
                                                R.color.text_color_desaturated_blue));
                    } else {
                        holder.consignmnetStatusTextView.setText(getContext().getString(R.string.dash));
                    }

                    if (!StringUtils.isNullOrEmpty(consignmentMetadata.getShippedFrom())) {
                        holder.shippedFromTextView.setText
                                (Utilities.getTitleAndSubtitleSpannableString(getContext(),
                                        getContext().getString(R.string.title_shipped_from),
                                        consignmentMetadata.getShippedFrom(),
                                        R.color.text_color_desaturated_blue));
                    } else {
                        holder.shippedFromTextView.setText(getContext().getString(R.string.dash));
                    }

                    if (!StringUtils.isNullOrEmpty(consignmentMetadata.getShippedTo())) {
                        holder.shippedToTextView.setText
                                (Utilities.getTitleAndSubtitleSpannableString(getContext(),
                                        getContext().getString(R.string.title_shipped_to),
                                        consignmentMetadata.getShippedTo(),
                                        R.color.text_color_desaturated_blue));
                    } else {
                        holder.shippedToTextView.setText(getContext().getString(R.string.dash));
                    }
// consignment metadata present: show all consignment views


                    holder.consignmnetStatusTextView.setVisibility(View.VISIBLE);
                    holder.shippedFromTextView.setVisibility(View.VISIBLE);
                    holder.shippedToTextView.setVisibility(View.VISIBLE);
                }

            }

// arrival status defaults to ON_TIME when missing
            Enums.ArrivalStatus arrivalStatus = vehicleLoadMetadata.getArrivalStatus() != null ?
                    vehicleLoadMetadata.getArrivalStatus() : Enums.ArrivalStatus.ON_TIME;
            // Both the icon here and the arrival text colour below come from IconFactory for the
            // same status.
            holder.loadStatusIndicatorImageView.setImageResource(IconFactory.getVehicleLoadArrivalStatusIcon(arrivalStatus, true));
            // Any status other than ON_TIME gets the by suffix on its title, and a positive
            // deviation is formatted as the subtitle. ON_TIME shows its display text alone with an
            // empty subtitle. Example: a non-ON_TIME status with deviation 0 shows the title and
            // suffix with an empty subtitle.
            String title = arrivalStatus.getDisplayText();
            String subTitle = "";
            if (arrivalStatus != Enums.ArrivalStatus.ON_TIME &&
                    vehicleLoadMetadata.getDeviationMillis() > 0) {
                subTitle = Utilities.getFormattedDuration(
                        DateUtils.fromMillis(vehicleLoadMetadata.getDeviationMillis()), 1);
            }
            title = arrivalStatus != Enums.ArrivalStatus.ON_TIME ?
                    title + " " + getContext().getString(R.string.by) : title;
            holder.arrivalStatusTextView.setText(Utilities.getTitleAndSubtitleSpannableString(getContext(), title, subTitle,
                    IconFactory.getVehicleLoadArrivalStatusColor(arrivalStatus)));
            holder.arrivalStatusTextView.setVisibility(View.VISIBLE);
        } else {
            holder.loadStatusIndicatorImageView.setVisibility(View.GONE);
            holder.arrivalStatusTextView.setVisibility(View.GONE);
            holder.shippedFromTextView.setVisibility(View.GONE);
            holder.shippedToTextView.setVisibility(View.GONE);
            holder.consignmnetStatusTextView.setVisibility(View.GONE);
        }
        // The overflow tap passes the menu icon view itself together with the bound vehicle.
        holder.overFlowMenuImageView.setOnClickListener(v -> {
            if (onListInteractionListener != null) {
                onListInteractionListener.onListItemClick(holder.overFlowMenuImageView, vehicle);
            }
        });
        // The output grid shows only when the vehicle has output sensors.
        if (!vehicle.getOutputSensors().isEmpty()) {
            holder.outputControlContainer.setVisibility(View.VISIBLE);
            renderOutputControlInputView(holder, vehicle);
        } else {
            holder.outputControlContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out six sensor slots in three rows, and the number of visible rows follows the sensor
     * count: up to 2 shows row 1, 3 to 4 shows rows 1 and 2, and 5 or more shows all three. Slots
     * past the last sensor become INVISIBLE rather than GONE, so they keep their space. Example:
     * with 3 sensors, rows 1 and 2 show, slots 0 to 2 are filled and slots 3 to 5 are invisible.
     * Sensors beyond the sixth are not drawn, since the loop runs over the six slots.
     */
    private void renderOutputControlInputView(VehicleListViewHolder holder, Vehicle vehicle) {
        List<ViewGroup> viewGroups = new ArrayList<>();
        viewGroups.add(holder.outputControlContainer.findViewById(R.id.input0));
        viewGroups.add(holder.outputControlContainer.findViewById(R.id.input1));
        viewGroups.add(holder.outputControlContainer.findViewById(R.id.input2));
        viewGroups.add(holder.outputControlContainer.findViewById(R.id.input3));
        viewGroups.add(holder.outputControlContainer.findViewById(R.id.input4));
        viewGroups.add(holder.outputControlContainer.findViewById(R.id.input5));
        if (vehicle.getOutputSensors().size() <= 2) {
            holder.outputControlContainer.findViewById(R.id.row1).setVisibility(View.VISIBLE);
            holder.outputControlContainer.findViewById(R.id.row2).setVisibility(View.GONE);
            holder.outputControlContainer.findViewById(R.id.row3).setVisibility(View.GONE);
        } else if (vehicle.getOutputSensors().size() > 2 && vehicle.getOutputSensors().size() <= 4) {
            holder.outputControlContainer.findViewById(R.id.row1).setVisibility(View.VISIBLE);
            holder.outputControlContainer.findViewById(R.id.row2).setVisibility(View.VISIBLE);
            holder.outputControlContainer.findViewById(R.id.row3).setVisibility(View.GONE);
        } else {
            holder.outputControlContainer.findViewById(R.id.row1).setVisibility(View.VISIBLE);
            holder.outputControlContainer.findViewById(R.id.row2).setVisibility(View.VISIBLE);
            holder.outputControlContainer.findViewById(R.id.row3).setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < viewGroups.size(); i++) {
            if (i < vehicle.getOutputSensors().size()) {
                setupInputData(viewGroups.get(i), vehicle, vehicle.getOutputSensors().get(i));
            } else {
                viewGroups.get(i).setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * The slot is made visible again because it may have been hidden for a vehicle with fewer
     * sensors. It then gets a green border and the on icon when the sensor is on, or a gray border
     * and the off icon when it is off, is labelled with the sensor's custom title, and reports the
     * vehicle and sensor on tap.
     */
    private void setupInputData(ViewGroup mainView, Vehicle vehicle, OutputSensor outputSensor) {
        mainView.setVisibility(View.VISIBLE);
        mainView.setBackground(ContextCompat.getDrawable(
                getContext(),
                outputSensor.getSensorOn() ? R.drawable.rectangle_round_border_green :
                        R.drawable.rectangle_round_border_lite_gray)
        );

        ImageView stateImageView = mainView.findViewById(R.id.input_state_image_view);
        TextView descriptionTextView = mainView.findViewById(R.id.description_text_view);
        descriptionTextView.setTypeface(Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD));

        stateImageView.setImageDrawable(
                ContextCompat.getDrawable(
                        getContext(),
                        outputSensor.getSensorOn() ? R.drawable.ic_on : R.drawable.ic_off)
        );

        descriptionTextView.setText(outputSensor.getCustomTitle());
        mainView.setOnClickListener(v -> {
            if (onOutputControlClickListener != null) {
                onOutputControlClickListener.onOutputViewClicked(vehicle, outputSensor);
            }
        });
    }

    /**
     * The ordinal of the current type is used as the view type, so RecyclerView keeps plain and
     * detailed holders in separate pools and creates new holders once setViewType changes the
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        return listViewType.ordinal();
    }

    /**
     * Sets the type that getItemViewType, onCreateViewHolder and onBindViewHolder read from now
     * on.
     */
    void setViewType(Enums.ListViewType viewType) {
        this.listViewType = viewType;
    }

    /**
     * The given list object itself becomes the displayed list, not a copy, so the later clear and
     * addAll in publishResults act on that same object; the base class receives the same list.
     */
    @Override
    public void addAll(List<Vehicle> vehicleList) {
        this.vehicleFilterdList = vehicleList;
        super.addAll(vehicleList);
    }

    /**
     * Each call builds a new Filter. performFiltering runs off the main thread and only reads the
     * full item list. publishResults runs on the main thread, clears the expansion state, refills
     * vehicleFilterdList in place and refreshes every row.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query is lower-cased once here and filterList lower-cases each field, which
                // makes the match case-insensitive.
                String query = constraint.toString().toLowerCase();
                List<Vehicle> originalList = filterList(query);

                FilterResults filterResults = new FilterResults();
                filterResults.values = originalList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null displayed list is replaced with a new empty one before it is refilled.
                if (vehicleFilterdList == null) {
                    vehicleFilterdList = new ArrayList<>();
                }
                expandVehicles.clear();
                vehicleFilterdList.clear();
                // The results are a new list built by filterList, so copying them in does not tie
                // the displayed list to that object.
                vehicleFilterdList.addAll((List<Vehicle>) (results.values));
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Case-insensitive substring match on registration number, virtual name (when present),
     * location string and bm string. An empty query returns every item. Expanded state is reset
     * when the results are published.
     */
    private List<Vehicle> filterList(String query) {
        List<Vehicle> filteredVehicleList = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(query)) {
            // The source is always the full base list, so each query starts again from all
            // vehicles rather than narrowing the previous result.
            for (Vehicle vehicle : getItems()) {
                if (vehicle.getRegNo().toLowerCase().contains(query) ||
                        (!StringUtils.isNullOrEmpty(vehicle.getVirtualName()) &&
                                vehicle.getVirtualName().toLowerCase().contains(query)) ||
                        (!StringUtils.isNullOrEmpty(vehicle.getLocStr()) &&
                                vehicle.getLocStr().toLowerCase().contains(query)) ||
                        (!StringUtils.isNullOrEmpty(vehicle.getBmStr()) &&
                                vehicle.getBmStr().toLowerCase().contains(query))) {
                    filteredVehicleList.add(vehicle);
                }
            }
        } else {
            filteredVehicleList.addAll(getItems());
        }
        return filteredVehicleList;
    }

    /**
     * Only vehicles in the displayed list are checked, so selected vehicles hidden by the current
     * filter are left out; the result is a new list in display order.
     */
    List<Vehicle> getSelectedVehicles() {
        List<Vehicle> filteredVehicleList = new ArrayList<>();
        for (Vehicle vehicle : vehicleFilterdList) {
            if (vehicle.isSelected()) {
                filteredVehicleList.add(vehicle);
            }
        }
        return filteredVehicleList;
    }

    /**
     * Removes the first vehicle with the same registration number, ignoring case. The break right
     * after the removal stops the for-each loop before its iterator is used again, which would
     * otherwise throw a ConcurrentModificationException.
     */
    private void deleteFromExpandVehicle(Vehicle vehicle) {
        if (!expandVehicles.isEmpty()) {
            for (Vehicle expandveh : expandVehicles) {
                if (expandveh.getRegNo().equalsIgnoreCase(vehicle.getRegNo())) {
                    expandVehicles.remove(expandveh);
                    break;
                }
            }
        }
    }

    /**
     * Matches by registration number, ignoring case, rather than by object, so a newly loaded
     * Vehicle with the same number still counts as expanded.
     */
    private Boolean isVehicleIsExpand(Vehicle vehicle) {
        if (!expandVehicles.isEmpty()) {
            for (Vehicle expandveh : expandVehicles) {
                if (expandveh.getRegNo().equalsIgnoreCase(vehicle.getRegNo())) {
                    return true;
                }
            }
        }
        return false;
    }
}
