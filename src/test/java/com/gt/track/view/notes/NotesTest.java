/*
 * Covers notes on vehicles through the stub server. It exercises the note editor dialog reached
 * from a vehicle's overflow menu, the notes list with its search, edit and delete, and the
 * one-time move of notes left in table Location of the local database. Each test acts through the
 * screens and then reads the stub's notes map, keyed by registration number, under the data lock.
 * The old-notes tests write the table before the main screen starts and inspect sqlite_master and
 * row counts afterwards.
 */
package com.gt.track.view.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gt.track.AppTestCase;
import com.gt.track.R;
import com.gt.track.database.DBConfig;
import com.gt.track.view.main.GTMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotesTest extends AppTestCase {

    @Test
    public void vehicleWithoutNoteOpensAnEmptyEditorAndSavingAddsIt() {
        GTMainActivity main = loginAs("user", "user123");
        // KA01AB1234 has no note, so the editor opens in add mode with only the add container
        // showing.
        selectVehicleOverflowItem(main, "KA01AB1234", R.id.note);
        Dialog editor = dialogWith(R.id.content_edit_text);
        EditText text = editor.findViewById(R.id.content_edit_text);
        assertEquals("", text.getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.add_container).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.update_container).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.delete_container).getVisibility());

        // A blank note is the dialog's own refusal: a toast, no request, the editor stays.
        text.setText("   ");
        editor.findViewById(R.id.add_button).performClick();
        assertEquals(main.getString(R.string.error_invalid_note_description), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isShowing());
        assertNull(notes().get("KA01AB1234"));

        text.setText("Tyres to be rotated");
        editor.findViewById(R.id.add_button).performClick();
        // Adding completes asynchronously, and the success toast is the signal; after it the
        // editor is closed and the stub holds the text.
        waitFor("the note to be added", () -> main.getString(R.string.alert_message_note_added).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isShowing());
        assertEquals("Tyres to be rotated", note("KA01AB1234").get("description"));

        selectDrawerItem(main, R.id.notes);
        NotesActivity notes = next(NotesActivity.class);
        RecyclerView list = notes.findViewById(R.id.recycler_view);
        // With the new note the list has three rows, and the new one is row 2, after the two
        // earlier notes.
        waitFor("the notes", () -> list.getChildCount() == 3);
        // Each row's texts are the registration number, the description label and the note.
        assertEquals(List.of("KA01AB1234", main.getString(R.string.description), "Tyres to be rotated"), texts(list.getChildAt(2)));
    }

    @Test
    public void vehicleNoteIsFoundEditedAndDeletedFromTheVehicleList() {
        GTMainActivity main = loginAs("user", "user123");
        // KA02CD5678 already has a note, so the editor opens filled and without the add container.
        selectVehicleOverflowItem(main, "KA02CD5678", R.id.note);
        Dialog editor = dialogWith(R.id.content_edit_text);
        EditText text = editor.findViewById(R.id.content_edit_text);
        assertEquals("Service due on 20 Dec: check the brake pads.", text.getText().toString());
        assertEquals(View.GONE, editor.findViewById(R.id.add_container).getVisibility());

        text.setText("Brake pads replaced");
        editor.findViewById(R.id.update_button).performClick();
        waitFor("the update", () -> "Brake pads replaced".equals(note("KA02CD5678").get("description")));
        // The toast after an update carries the server's message, which includes the registration
        // number.
        waitFor("the server's message", () -> "Note updated for vehicle KA02CD5678".equals(ShadowToast.getTextOfLatestToast()));

        selectVehicleOverflowItem(main, "KA02CD5678", R.id.note);
        // Tapping delete in the reopened editor leads to a confirmation dialog that must be
        // accepted before the note goes.
        dialogWith(R.id.delete_button).findViewById(R.id.delete_button).performClick();
        Dialog confirm = dialogWith(R.id.positive_button);
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(main.getString(R.string.alert_message_delete_note, "KA02CD5678")));
        confirm.findViewById(R.id.positive_button).performClick();
        waitFor("the server's message", () -> "Note deleted for vehicle KA02CD5678".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(notes().get("KA02CD5678"));
    }

    @Test
    public void notesListIsSearchedByRegNoAndItsNotesAreEditedAndDeleted() {
        GTMainActivity main = loginAs("user", "user123");
        selectDrawerItem(main, R.id.notes);
        NotesActivity notes = next(NotesActivity.class);
        RecyclerView list = notes.findViewById(R.id.recycler_view);
        // The stub starts with two notes, KA02CD5678 and MH12EF9012, listed in that order.
        waitFor("the notes", () -> list.getChildCount() == 2);
        assertEquals(List.of("KA02CD5678", "MH12EF9012"), regNos(list));

        drawFrames(notes, 100);
        // The lowercase query matches the uppercase MH12EF9012, so the search ignores case.
        search(notes, "mh12");
        waitFor("the search", () -> regNos(list).equals(List.of("MH12EF9012")));

        // Row 0 is the only row the search leaves.
        list.getChildAt(0).findViewById(R.id.edit_image_view).performClick();
        Dialog editor = dialogWith(R.id.update_button);
        EditText text = editor.findViewById(R.id.content_edit_text);
        assertEquals("Driver reports the AC is not cooling.", text.getText().toString());
        text.setText("AC regassed");
        editor.findViewById(R.id.update_button).performClick();
        waitFor("the update", () -> "AC regassed".equals(note("MH12EF9012").get("description")));
        // Closing the search to edit showed every note again.
        waitFor("the row to change", () -> texts(list).contains("AC regassed")
                && regNos(list).equals(List.of("KA02CD5678", "MH12EF9012")));

        // With the full list back, row 1 is MH12EF9012 again.
        list.getChildAt(1).findViewById(R.id.edit_image_view).performClick();
        // Deleting takes three steps in turn: open the editor, press its delete button, then
        // accept the confirmation.
        dialogWith(R.id.delete_button).findViewById(R.id.delete_button).performClick();
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
        waitFor("the delete", () -> regNos(list).equals(List.of("KA02CD5678")));
        assertNull(notes().get("MH12EF9012"));
    }

    /**
     * An older version of the app kept notes in table Location of its database; the schema assets
     * of this version neither create nor fill it. The rows it left are sent once, as the main
     * screen starts, and the table goes: a row without a vehicle is dropped unsent.
     */
    @Test
    public void oldLocalNotesReachTheServerAndLeaveTheDatabase() {
        oldLocalNotes(new Object[]{"DL03GH3456", "Check the fuel sensor"},
                new Object[]{"KA02CD5678", "Brake pads noted by hand"},
                new Object[]{null, "A note of a vehicle since removed"});
        mainScreen("user", "user123");
        assertEquals("Check the fuel sensor", note("DL03GH3456").get("description"));
        assertEquals("Brake pads noted by hand", note("KA02CD5678").get("description"));
        // Three notes remain: the stub's two, with KA02CD5678's text replaced by the old one, plus
        // DL03GH3456; the row without a vehicle added none.
        assertEquals(3, notes().size());
        assertFalse(localTables().contains("Location"));
    }

    /**
     * A row the server refuses as unknown (404) leaves the table too, but as a failed send it
     * keeps the table for the next start; the main screen loads all the same.
     */
    @Test
    public void oldLocalNoteOfAnUnknownVehicleIsDroppedAndTheTableKept() {
        oldLocalNotes(new Object[]{"XX99ZZ0000", "Sold last year"});
        mainScreen("user", "user123");
        // The stub keeps only its two notes, so no note was created for the unknown vehicle.
        assertEquals(2, notes().size());
        assertTrue(localTables().contains("Location"));
        // The table survives but is empty, so the refused row was removed from it.
        assertEquals(0, localCount("Location"));
    }

    /** Rows of table Location as an older version of the app wrote them, before the app starts. */
    private void oldLocalNotes(Object[]... rows) {
        // Runs before mainScreen, so the rows are in place when the main screen first starts. The
        // values are bound as arguments, so a null vehicle is stored as SQL NULL.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(DBConfig.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("CREATE TABLE Location (_id INTEGER PRIMARY KEY, vehicle_name TEXT, notes_string TEXT)");
            for (Object[] row : rows) {
                db.execSQL("INSERT INTO Location (vehicle_name, notes_string) VALUES (?, ?)", row);
            }
        }
    }

    /**
     * Lists every table name from sqlite_master; the tests use it to check whether Location was
     * dropped.
     */
    private List<String> localTables() {
        List<String> out = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(DBConfig.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (cursor.moveToNext()) {
                out.add(cursor.getString(0));
            }
        }
        return out;
    }

    /**
     * Counts rows with DatabaseUtils.queryNumEntries, so the table must exist.
     */
    private long localCount(String table) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(DBConfig.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.queryNumEntries(db, table);
        }
    }

    /**
     * Takes the first text of each child row, its registration number; only rows the RecyclerView
     * has laid out are counted.
     */
    private static List<String> regNos(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(texts(list.getChildAt(i)).get(0));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> notes() {
        synchronized (data()) {
            // Returns the map object held in the stub's data, not a copy, so later reads see the
            // server's changes.
            return (Map<String, Object>) data().get("notes");
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> note(String regNo) {
        // A missing note yields an empty map, so waiting lambdas that read description get null
        // instead of throwing.
        Map<String, Object> note = (Map<String, Object>) notes().get(regNo);
        return note != null ? note : Map.of();
    }
}
