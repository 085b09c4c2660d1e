package com.gt.track.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gt.track.AppTestCase;
import com.gt.track.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

/**
 * What the report, temperature and alert screens' tests share: a device in India, like the users
 * and the stub's trips, readings and alerts (15-16 December 2026), and the pickers those screens
 * open.
 */
public abstract class ReportTestCase extends AppTestCase {

    private TimeZone hostZone;

    @Before
    public void deviceInIndia() {
        hostZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(hostZone);
    }

    /** Taps a date field and answers its date picker (a day of December 2026), then its time picker. */
    protected void pickDateTime(Activity activity, int fieldId, int day, int hour, int minute) {
        activity.findViewById(fieldId).performClick();
        advance(10);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, 11, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(10);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(10);
    }

    /** Searches the list dialog on screen for the entry and taps it. */
    protected void chooseFromList(String entry) {
        advance(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search_vehicle_edit_text)).setText(entry);
        RecyclerView list = dialog.findViewById(R.id.search_list_recycler_view);
        waitFor("the list to be searched", () -> list.getChildCount() > 0 && texts(list.getChildAt(0)).get(0).contains(entry));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(entry)) {
                list.getChildAt(i).performClick();
                advance(10);
                return;
            }
        }
        throw new AssertionError("No " + entry + " in the list");
    }
}
