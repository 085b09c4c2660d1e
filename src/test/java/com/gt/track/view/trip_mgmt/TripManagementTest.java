package com.gt.track.view.trip_mgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.gt.track.AppTestCase;
import com.gt.track.R;
import com.gt.track.view.main.GTMainActivity;

import org.junit.Test;

public class TripManagementTest extends AppTestCase {

    /** Signs in as the fleet manager and opens trip management from the drawer. */
    private TripManagementActivity openTripManagement() {
        GTMainActivity main = loginAs("fmadmin", "fmadmin123");
        tapDrawerItem(main, R.id.trip_management);
        TripManagementActivity trips = next(TripManagementActivity.class);
        RecyclerView list = trips.findViewById(R.id.recycler_view);
        waitFor("the consignments", () -> list.getAdapter().getItemCount() > 0);
        return trips;
    }

    @Test
    public void explore() {
        TripManagementActivity trips = openTripManagement();
        advance(100);
        System.out.println("TEXTS " + texts(trips.getWindow().getDecorView()));
    }
}
