/*
 * Builds a table of the trip legs the app client currently holds: one card per leg with times,
 * status, durations, distances, speeds and locations, plus a summary card placed above them.
 * onCreate sets the layout and the toolbar, using the vehicle from the launching intent as
 * subtitle, then finds the container and fills it. The leg loop also collects the summary values
 * into fields, taking the start from the first leg and the end and totals from the last. The
 * summary card is inflated only after the loop, so those fields are set by then. With no client,
 * or a null or empty leg list, nothing is added.
 */
package com.gt.track.view.triphistory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.model.TripLeg;
import com.gt.track.model.Vehicle;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Typefaces;
import com.gt.track.utils.Utilities;
import com.gt.track.view.AbstractActivity;

import framework.core.android.client.IClient;
import framework.core.android.utils.StringUtils;

import java.util.List;
import java.util.Locale;

public class TripHistoryTableViewActivity extends AbstractActivity {

    /**
     * Receives the leg cards and the summary; it is found in findViews, so addTripHistory must run
     * after that.
     */
    private ViewGroup tripHistoryContainer;
    /**
     * Summary values filled during the leg loop: start fields from the first leg, end fields and
     * totals from the last, then copied into the summary card.
     */
    private String startLocation;
    private String startTime;
    private String endLocation;
    private String endTime;
    private String totalDistance;
    private String totalDuration;


    /* ************************** TripHistoryTableViewActivity *********************** */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history_table_view);
        // The vehicle is read from an extra keyed by the simple name of Vehicle, so the launching
        // code must use that same key; a missing extra gives a null subtitle.
        String vehicleRegNo = getIntent().getStringExtra(Vehicle.class.getSimpleName());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.action_trip_history);
        toolbar.setSubtitle(vehicleRegNo);
        // The toolbar is installed with the trip history title and the vehicle as subtitle, and
        // the up arrow is enabled.
        setToolbar(toolbar);
        enableHomeAsUp(true);
        // findViews must run before addTripHistory, which adds into the container it finds.
        findViews();
        addTripHistory();
    }

    private void findViews() {
        tripHistoryContainer = findViewById(R.id.trip_history_container);
    }

    private void addTripHistory() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Legs come from the client's cached trip legs rather than from the intent, so this screen
        // shows whatever the client holds when it is created.
        final IClient client = GTApplication.getClient();
        if (client != null) {
            List<TripLeg> tripLegList = ((GTClient) client).getTripLeg();
            if (tripLegList != null && !tripLegList.isEmpty()) {
                // Each leg gets its own card, appended in list order.
                for (int i = 0; i < tripLegList.size(); i++) {
                    TripLeg tripLeg = tripLegList.get(i);

                    // For a single leg both branches run on the same leg, so that leg supplies the
                    // start, the end and the totals.
                    if (i == 0) {
                        startLocation = tripLeg.getStartLocStr();
                        startTime = Utilities.getShortDateTime12HourFormat(tripLeg.getStartTime());
                    }
                    if (i == tripLegList.size() - 1) {
                        // The type is treated as a bit set: when all bits of HALTED are set, the
                        // leg's start location is used as the trip's end; otherwise the leg's end
                        // location is.
                        if ((tripLeg.getType() & Enums.GTAlert.HALTED.getValue()) == Enums.GTAlert.HALTED.getValue()) {
                            endLocation = tripLeg.getStartLocStr();
                        } else {
                            endLocation = tripLeg.getEndLocStr();
                        }
                        endTime = Utilities.getShortDateTime12HourFormat(tripLeg.getEndTime());
                        // The last leg's tlTotal values stand for the whole trip; the distance
                        // gets one decimal in the default locale, so 12.34 gives "12.3 kms", with
                        // a comma separator in locales that write decimals that way.
                        totalDistance = String.format(Locale.getDefault(), "%.1f", tripLeg.getTlTotalDist()) + " kms";
                        totalDuration = tripLeg.getTlTotalDurationStr();
                    }

                    // Cards are built only when the inflater service is available; the summary
                    // values above are collected either way.
                    if (inflater != null) {
                        // Inflating with a null root means the layout's own root layout parameters
                        // are not applied, which is why explicit LayoutParams are set before the
                        // card is added.
                        View tripHistoryItemView = inflater.inflate(R.layout.trip_history_item_layout, null, false);

                        TextView tripLegNoTextView = tripHistoryItemView.findViewById(R.id.trip_leg_no_text_view);
                        // The leg number is bold, the labels regular and the values semi-bold, all
                        // from the shared Typefaces instance.
                        tripLegNoTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));

                        TextView startTimeTitleTextView = tripHistoryItemView.findViewById(R.id.start_time_title_text_view);
                        TextView endTimeTitleTextView = tripHistoryItemView.findViewById(R.id.end_time_title_text_view);
                        TextView statusTitleTextView = tripHistoryItemView.findViewById(R.id.status_title_text_view);
                        TextView durationTitleTextView = tripHistoryItemView.findViewById(R.id.duration_title_text_view);
                        TextView aggDurationTitleTextView = tripHistoryItemView.findViewById(R.id.agg_duration_title_text_view);
                        TextView distanceTitleTextView = tripHistoryItemView.findViewById(R.id.distance_title_text_view);
                        TextView aggDistanceTitleTextView = tripHistoryItemView.findViewById(R.id.agg_distance_title_text_view);
                        TextView avgSpeedTitleTextView = tripHistoryItemView.findViewById(R.id.avg_speed_title_text_view);
                        TextView maxSpeedTitleTextView = tripHistoryItemView.findViewById(R.id.max_speed_title_text_view);
                        TextView startLocationTitleTextView = tripHistoryItemView.findViewById(R.id.start_location_title_text_view);
                        TextView endLocationTitleTextView = tripHistoryItemView.findViewById(R.id.end_location_title_text_view);

                        startTimeTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                        endTimeTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                        statusTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                        durationTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                        aggDurationTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                        distanceTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                        aggDistanceTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                        avgSpeedTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                        maxSpeedTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                        startLocationTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                        endLocationTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

                        TextView startTimeTextView = tripHistoryItemView.findViewById(R.id.start_time_text_view);
                        TextView endTimeTextView = tripHistoryItemView.findViewById(R.id.end_time_text_view);
                        TextView statusTextView = tripHistoryItemView.findViewById(R.id.status_text_view);
                        TextView durationTextView = tripHistoryItemView.findViewById(R.id.duration_text_view);
                        TextView aggDurationTextView = tripHistoryItemView.findViewById(R.id.agg_duration_text_view);
                        TextView distanceTextView = tripHistoryItemView.findViewById(R.id.distance_text_view);
                        TextView aggDistanceTextView = tripHistoryItemView.findViewById(R.id.agg_distance_text_view);
                        TextView avgSpeedTextView = tripHistoryItemView.findViewById(R.id.avg_speed_text_view);
                        TextView maxSpeedTextView = tripHistoryItemView.findViewById(R.id.max_speed_text_view);
                        TextView startLocationTextView = tripHistoryItemView.findViewById(R.id.start_location_text_view);
                        TextView endLocationTextView = tripHistoryItemView.findViewById(R.id.end_location_text_view);

                        startTimeTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                        endTimeTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                        durationTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                        distanceTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                        avgSpeedTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                        maxSpeedTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                        aggDurationTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                        aggDistanceTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                        startLocationTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                        endLocationTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

                        // Legs are numbered from 1, passed as the format argument of trip_leg_no.
                        tripLegNoTextView.setText(getString(R.string.trip_leg_no, i + 1));

                        // Each card shows the leg's own start and end times; the summary uses the
                        // first leg's start and the last leg's end.
                        startTimeTextView.setText(Utilities.getShortDateTime12HourFormat(tripLeg.getStartTime()));
                        endTimeTextView.setText(Utilities.getShortDateTime12HourFormat(tripLeg.getEndTime()));

                        // An empty or null status or location shows a dash, so these cells are not
                        // left blank.
                        String status = StringUtils.isNullOrEmpty(tripLeg.getStatus()) ? "-" : tripLeg.getStatus();
                        statusTextView.setText(status);
                        durationTextView.setText(tripLeg.getDuration());
                        // Distances and speeds go through format strings, so their number
                        // formatting is set in the string resources.
                        distanceTextView.setText(getString(R.string.distance_kms, tripLeg.getDistKm()));
                        avgSpeedTextView.setText(getString(R.string.speed_kmph, tripLeg.getSpeedKmph()));
                        maxSpeedTextView.setText(getString(R.string.speed_kmph, tripLeg.getMaxSpeedKmph()));
                        // Each card's aggregate cells show that leg's tlTotal values, the same
                        // fields the summary takes from the last leg.
                        aggDurationTextView.setText(tripLeg.getTlTotalDurationStr());
                        aggDistanceTextView.setText(getString(R.string.distance_kms, tripLeg.getTlTotalDist()));

                        String tempStartLocation = StringUtils.isNullOrEmpty(tripLeg.getStartLocStr()) ? "-" : tripLeg.getStartLocStr();
                        String tempEndLocation = StringUtils.isNullOrEmpty(tripLeg.getEndLocStr()) ? "-" : tripLeg.getEndLocStr();
                        startLocationTextView.setText(tempStartLocation);
                        endLocationTextView.setText(tempEndLocation);

                        // Full width and content height make each card span the container and grow
                        // with its text.
                        LinearLayout.LayoutParams tripHistoryItemParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Margins are in pixels: 15 at the sides and 12 above and below each card.
                        tripHistoryItemParams.setMargins(15, 12, 15, 12);
                        tripHistoryItemView.setLayoutParams(tripHistoryItemParams);
                        // Cards are appended, so they appear in the client's leg order.
                        tripHistoryContainer.addView(tripHistoryItemView);
                    }
                }

                // The summary is inflated after the loop, so the start, end and total fields hold
                // their final values.
                View tripHistorySummaryView = inflater.inflate(R.layout.trip_history_summary_layout, null, false);

                TextView tripSummaryTitleTextView = tripHistorySummaryView.findViewById(R.id.trip_summary_title_text_view);

                TextView summaryStartTimeTitleTextView = tripHistorySummaryView.findViewById(R.id.summary_start_time_title_text_view);
                TextView summaryEndTimeTitleTextView = tripHistorySummaryView.findViewById(R.id.summary_end_time_title_text_view);
                TextView summaryStartLocationTitleTextView = tripHistorySummaryView.findViewById(R.id.summary_start_location_title_text_view);
                TextView summaryEndLocationTitleTextView = tripHistorySummaryView.findViewById(R.id.summary_end_location_title_text_view);
                TextView totalDistanceTitleTextView = tripHistorySummaryView.findViewById(R.id.total_distance_title_text_view);
                TextView totalDurationTitleTextView = tripHistorySummaryView.findViewById(R.id.total_duration_title_text_view);

                // The summary title is semi-bold, its labels regular and its values semi-bold,
                // matching the leg cards' label and value styles.
                tripSummaryTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

                summaryStartTimeTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                summaryEndTimeTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                summaryStartLocationTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                summaryEndLocationTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                totalDistanceTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                totalDurationTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));



                TextView summaryStartTimeTextView = tripHistorySummaryView.findViewById(R.id.summary_start_time_text_view);
                TextView summaryEndTimeTextView = tripHistorySummaryView.findViewById(R.id.summary_end_time_text_view);
                TextView summaryStartLocationTextView = tripHistorySummaryView.findViewById(R.id.summary_start_location_text_view);
                TextView summaryEndLocationTextView = tripHistorySummaryView.findViewById(R.id.summary_end_location_text_view);
                TextView totalDistanceTextView = tripHistorySummaryView.findViewById(R.id.total_distance_text_view);
                TextView totalDurationTextView = tripHistorySummaryView.findViewById(R.id.total_duration_text_view);

                summaryStartTimeTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                summaryEndTimeTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                summaryStartLocationTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                summaryEndLocationTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                totalDistanceTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                totalDurationTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

                // Summary cells take the collected values as they are, with no dash substitution,
                // so an empty first or last location shows as empty.
                summaryStartTimeTextView.setText(startTime);
                summaryStartLocationTextView.setText(startLocation);
                summaryEndTimeTextView.setText(endTime);
                summaryEndLocationTextView.setText(endLocation);
                totalDistanceTextView.setText(totalDistance);
                totalDurationTextView.setText(totalDuration);

                LinearLayout.LayoutParams tripHistoryItemParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only a 10-pixel bottom margin separates the summary from the first leg card.
                tripHistoryItemParams.setMargins(0, 0, 0, 10);
                tripHistorySummaryView.setLayoutParams(tripHistoryItemParams);
                // Index 0 places the summary before every leg card, even though it is added last.
                tripHistoryContainer.addView(tripHistorySummaryView, 0);
            }
        }
    }
}
