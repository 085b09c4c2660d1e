/*
 * Maps alert types, vehicle state and arrival status to Android drawable and color resource ids
 * for display. Vehicle icons come from the exception bitmask of the vehicle's GTLocation or, for
 * moving vehicles, from its heading and speed. A missing location counts as a zero bitmask, zero
 * speed and zero heading. The arrival-status helpers share one switch pattern, in which any status
 * other than EARLY, DELAYED or SKIPPED falls to the on-time look.
 */
package com.gt.track.utils;

import static com.gt.track.utils.Enums.GTAlert.HALTED;
import static com.gt.track.utils.Enums.GTAlert.IDLING;
import static com.gt.track.utils.Enums.GTAlert.NO_DATA;
import static com.gt.track.utils.Enums.GTAlert.SHORT_HALT;

import androidx.annotation.DrawableRes;

import com.gt.track.R;
import com.gt.track.model.GTLocation;
import com.gt.track.model.Vehicle;
import com.gt.track.utils.Enums.ArrivalStatus;

public final class IconFactory {

    private IconFactory() {
    }

    /**
     * ALERT, INFO and NETWORK_ERROR have their own icons, and every other type gets the error
     * icon; a null alertType throws NullPointerException at the switch.
     */
    @DrawableRes
    public static int getIconForAlertType(Enums.AlertType alertType) {

        int id;

        switch (alertType) {
            case ALERT:
                id = R.drawable.ic_dialog_alert;
                break;
            case INFO:
                id = R.drawable.ic_dialog_info;
                break;
            case NETWORK_ERROR:
                id = R.drawable.ic_dialog_network_error;
                break;
            default:
                id = R.drawable.ic_dialog_error;
                break;
        }

        return id;
    }

    @DrawableRes
    public static int getVehicleIcon(Vehicle vehicle) {

        GTLocation gtLocation = vehicle.getGtLocation();

        long exceptionBitmask = gtLocation != null ? gtLocation.getExceptionBM() : 0L;

        if ((exceptionBitmask & NO_DATA.getValue()) == NO_DATA.getValue())
            return R.drawable.car_no_data;

        if ((exceptionBitmask & IDLING.getValue()) == IDLING.getValue())
            return R.drawable.car_idling;

        if (((exceptionBitmask & HALTED.getValue()) == HALTED.getValue())
                || (exceptionBitmask & SHORT_HALT.getValue()) == SHORT_HALT.getValue())
            return R.drawable.car_halted;
        else
            return R.drawable.car_moving;
    }

    @DrawableRes
    public static int getMovingVehicleIcon(Vehicle vehicle) {

        GTLocation gtLocation = vehicle.getGtLocation();
        // The heading is truncated to an int, so 14.9 becomes 14 and still picks the north icon.
        int direction = gtLocation != null ? (int)gtLocation.getDirection() : 0;
        float speed = gtLocation != null ? gtLocation.getSpeed() : 0;

        // At a speed of 3 or less, the plain moving car is used whatever the heading.
        if(speed > 3) {
            // Headings fall into sectors: under 15 or 335 and up is north, 15-74 north_west,
            // 75-104 west, 105-164 south_west, 165-194 south, 195-254 south_east, 255-284 east,
            // 285-334 north_east; e.g. 90 gives car_west.
            if(direction < 15 || direction >= 335) {
                return R.drawable.car_north;
            } else if(direction < 75) {
                return R.drawable.car_north_west;
            } else if(direction < 105) {
                return R.drawable.car_west;
            } else if(direction < 165) {
                return R.drawable.car_south_west;
            } else if(direction < 195) {
                return R.drawable.car_south;
            } else if(direction < 255) {
                return R.drawable.car_south_east;
            } else if(direction < 285) {
                return R.drawable.car_east;
            } else {
                return R.drawable.car_north_east;
            }
        } else {
            return R.drawable.car_moving;
        }
    }

    /**
     * pivotIcon picks the corner variant over the full one; any status not listed shares the
     * default on-time pair.
     */
    public static int getVehicleLoadArrivalStatusIcon(ArrivalStatus arrivalStatus, boolean pivotIcon) {

        switch (arrivalStatus) {

            case EARLY:
                return pivotIcon ? R.drawable.ic_early_corner : R.drawable.ic_early_full;
            case DELAYED:
                return pivotIcon ? R.drawable.ic_delayed_corner : R.drawable.ic_delayed_full;
            case SKIPPED:
                return pivotIcon ? R.drawable.ic_skipped_corner : R.drawable.ic_skipped_full;
            default:
                return pivotIcon ? R.drawable.ic_on_time_corner : R.drawable.ic_on_time_full;
        }
    }

    /**
     * Returns a color resource id, not a resolved color value, so callers must resolve it before
     * drawing.
     */
    public static int getVehicleLoadArrivalStatusColor(ArrivalStatus arrivalStatus) {

        switch (arrivalStatus) {

            case EARLY:
                return R.color.background_dark_orange;
            case DELAYED:
                return R.color.background_red;
            case SKIPPED:
                return R.color.background_gray_50;
            default:
                return R.color.background_malachite_green;
        }
    }

    /**
     * Oval backgrounds follow the same status-to-color scheme as getVehicleLoadArrivalStatusColor.
     */
    @DrawableRes
    public static int getVehicleLoadArrivalStatusBackground(ArrivalStatus arrivalStatus) {

        switch (arrivalStatus) {

            case EARLY:
                return R.drawable.oval_background_dark_orange;
            case DELAYED:
                return R.drawable.oval_background_red;
            case SKIPPED:
                return R.drawable.oval_background_gray_50;
            default:
                return R.drawable.oval_background_malachite_green;
        }
    }
}
