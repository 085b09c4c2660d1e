/*
 * Walks a user through a vehicle's tags: it logs in, opens the create tag form from the vehicle
 * list's overflow menu, and opens the tag list from the form's options menu. Each test checks what
 * the screens show and also reads the stub's data map through tags() and tag() to see what reached
 * the server. Some tests edit that map in the middle of a test, for example to expire a tag or
 * drop a vehicle, so that the server refuses the next request. Results arrive later than the
 * clicks, so most checks wait for a toast, a dialog or the list to fill. openCreateTag stores the
 * logged-in main screen in the field main, which openCreateTagFrom can reuse later in the same
 * test.
 */
package com.gt.track.view.tag_mgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gt.track.AppTestCase;
import com.gt.track.R;
import com.gt.track.view.main.GTMainActivity;
import com.gt.track.view.tag_mgmt.tag_list.TagListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A vehicle's tags, from the vehicle list's overflow menu through the create tag
 * form and the tag list it opens.
 */
public class TagsTest extends AppTestCase {

    @Test
    public void createATagWithExpiryThenUpdateItsExpiryFromTheList() {
        // openCreateTag also sets the field main, which the second test needs later.
        CreateTagActivity form = openCreateTag("user", "user123", "KA02CD5678");
        assertTrue(texts(form.getWindow().getDecorView()).contains("Create a tracking tag for vehicle KA02CD5678"));

        // Picks three days from today at 10:30 and returns that moment in milliseconds, so the
        // stub's validTill can be compared with it exactly.
        long expiry = pickExpiry(form, 3, 10, 30);
        // The container's second text is the chosen date. The form shows it in the short format,
        // while the list row later shows the year format.
        assertEquals(texts(form.findViewById(R.id.expiry_date_container)).get(1),
                com.gt.track.utils.Utilities.getShortDateTime12HourFormat(expiry));
        fill(form, R.id.emails_container, "ops@example.com,fleet@example.com");
        fill(form, R.id.mobiles_container, "9876543210");
        fill(form, R.id.custom_message_container, "Pickup & drop at gate #3");
        form.findViewById(R.id.generate_tag_button).performClick();
        // The save is answered later than the click, so this waits for the success toast instead
        // of reading it at once.
        waitForToast(form.getString(R.string.tag_add_successfully));

        // The stub starts with two tags (the third test asserts a count of 2), so the new tag is
        // the third one, TG000003.
        Map<String, Object> tag = tag("TG000003");
        assertEquals("KA02CD5678", tag.get("regNo"));
        assertEquals("user", tag.get("user"));
        assertEquals("ops@example.com,fleet@example.com", tag.get("emails"));
        assertEquals("9876543210", tag.get("mobiles"));
        assertEquals("Pickup & drop at gate #3", tag.get("customMessage"));
        // validTill is read as a Number and converted with longValue, so the check holds whether
        // the stub stored an Integer or a Long.
        assertEquals(expiry, ((Number) tag.get("validTill")).longValue());
        // After a successful create, the form clears its emails field.
        assertEquals("", field(form, R.id.emails_container).getText().toString());

        TagListActivity list = openTagList(form);
        View row = row(list.findViewById(R.id.recycler_view), "TG000003");
        List<String> shown = texts(row);
        // The row's text list is passed as the failure message, so a failed check prints
        // everything the row shows.
        assertTrue(shown.toString(), shown.containsAll(List.of("KA02CD5678", "ops@example.com,fleet@example.com",
                "Pickup & drop at gate #3", com.gt.track.utils.Utilities.getShortYearDateTime12HourFormat(expiry))));

        row.findViewById(R.id.overflow_menu_image_view).performClick();
        // Choosing edit sends the user back to the form. The form only switches to update mode
        // once returnResult hands it the list's result.
        choosePopupItem(R.id.edit);
        returnResult(form, list);
        assertTrue(texts(form.getWindow().getDecorView()).contains("Update the tracking tag for vehicle KA02CD5678"));
        assertEquals("Pickup & drop at gate #3", field(form, R.id.custom_message_container).getText().toString());

        // The new expiry is ten days ahead at 18:00. Only this value and the mobiles field change
        // before the update.
        long later = pickExpiry(form, 10, 18, 0);
        fill(form, R.id.mobiles_container, "09845012345");
        form.findViewById(R.id.update_button).performClick();
        waitForToast("Tag TG000003 updated for vehicle KA02CD5678");
        assertEquals(later, ((Number) tag("TG000003").get("validTill")).longValue());
        // The fields left alone keep their stored values, so the update did not blank them.
        assertEquals("ops@example.com,fleet@example.com", tag("TG000003").get("emails"));
        assertEquals("09845012345", tag("TG000003").get("mobiles"));
        assertEquals("Pickup & drop at gate #3", tag("TG000003").get("customMessage"));
        // After the update, the form's heading is back to create mode.
        assertTrue(texts(form.getWindow().getDecorView()).contains("Create a tracking tag for vehicle KA02CD5678"));
    }

    @Test
    public void theListResendsAndDeletesATagAndLeavesExpiredOnesOut() {
        // MH12EF9012 already has tag TG000002 in the stub, and that tag has no expiry.
        CreateTagActivity form = openCreateTag("user", "user123", "MH12EF9012");
        TagListActivity list = openTagList(form);
        View row = row(list.findViewById(R.id.recycler_view), "TG000002");
        assertTrue(texts(row).contains(list.getString(R.string.no_expiry)));
        assertTrue(texts(list.findViewById(R.id.page_number_text_view)).contains("Page 1 of 1"));

        row.findViewById(R.id.overflow_menu_image_view).performClick();
        choosePopupItem(R.id.resend_url);
        confirm(list.getString(R.string.alert_message_for_resend_tag_url));
        waitForToast("Tag URL for vehicle MH12EF9012 sent to 2 contact(s)");
        // The stub stores sendCount as a Long. assertEquals on Objects compares with equals, so
        // the expected value has to be 2L.
        assertEquals(2L, tag("TG000002").get("sendCount"));

        // The tag expires while the list is open: the server's "Error: ..." status is shown.
        tag("TG000002").put("validTill", System.currentTimeMillis() - 60000);
        row.findViewById(R.id.overflow_menu_image_view).performClick();
        choosePopupItem(R.id.resend_url);
        confirm(list.getString(R.string.alert_message_for_resend_tag_url));
        waitFor("the refusal", () -> dialogTexts().contains("Error: Tag TG000002 has expired"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // The refused resend leaves sendCount at 2.
        assertEquals(2L, tag("TG000002").get("sendCount"));
        // Setting validTill back to 0L makes the tag unexpired again before it is deleted.
        tag("TG000002").put("validTill", 0L);

        row.findViewById(R.id.overflow_menu_image_view).performClick();
        choosePopupItem(R.id.delete);
        confirm(list.getString(R.string.alert_message_for_delete_tag));
        waitForToast("Tag TG000002 deleted for vehicle MH12EF9012");
        // Once its only tag is deleted, the list shows its no-data container instead of rows.
        waitFor("the empty list", () -> list.findViewById(R.id.no_data_container).getVisibility() == View.VISIBLE);
        assertTrue(texts(list.findViewById(R.id.no_data_container)).contains(list.getString(R.string.no_tags_available)));
        // Two tags minus the deleted one leaves one: the expired tag of KA01AB1234.
        assertEquals(1, tags().size());

        // KA01AB1234's only tag expired on 1 January 2026.
        list.finish();
        // Both screens are closed so that the next overflow selection starts again from the main
        // screen that was stored.
        form.finish();
        // Reuses the main screen stored by openCreateTag, with no second login.
        CreateTagActivity other = openCreateTagFrom(main, "KA01AB1234");
        TagListActivity expired = openTagList(other);
        waitFor("the empty list", () -> expired.findViewById(R.id.no_data_container).getVisibility() == View.VISIBLE);
        // The stub still holds the expired tag, yet the adapter has no items, so expired tags are
        // left out of the list.
        assertEquals(0, ((RecyclerView) expired.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theFormRefusesMistakesWithItsMessagesAndShowsTheServersRefusal() {
        CreateTagActivity form = openCreateTag("user", "user123", "DL03GH3456");
        View generate = form.findViewById(R.id.generate_tag_button);

        // With both emails and mobiles empty, the first rule to fail is the need for at least one
        // of them.
        generate.performClick();
        // The form checks its input before any request is sent, so toastNow only has to run
        // pending main-thread tasks and needs no wait.
        assertEquals(form.getString(R.string.enter_email_or_mobile_no), toastNow());

        fill(form, R.id.emails_container, "ops@example");
        generate.performClick();
        assertEquals(form.getString(R.string.error_please_enter_valid_email), toastNow());

        // The emails field is cleared so that only the five-digit mobile number is checked.
        fill(form, R.id.emails_container, "");
        fill(form, R.id.mobiles_container, "12345");
        generate.performClick();
        assertEquals(form.getString(R.string.error_please_enter_valid_mobile_number), toastNow());
        // None of the three refusals reached the stub: it still has its two tags.
        assertEquals(2, tags().size());

        // The vehicle leaves the fleet while the form is open: the server's error is shown.
        ((List<?>) data().get("vehicles")).removeIf(v -> "DL03GH3456".equals(((Map<?, ?>) v).get("regNo")));
        fill(form, R.id.mobiles_container, "9876543210");
        generate.performClick();
        waitFor("the error", () -> dialogTexts().contains("Vehicle DL03GH3456 not found"));
        // The server's refusal adds no tag.
        assertEquals(2, tags().size());
    }

    // ---- the screens, as a user goes through them ----

    private GTMainActivity main;

    /**
     * Logs in and stores the main screen in the field main as a side effect.
     */
    private CreateTagActivity openCreateTag(String user, String password, String regNo) {
        main = loginAs(user, password);
        return openCreateTagFrom(main, regNo);
    }

    /**
     * The parameter main hides the field of the same name, so callers pass the screen in
     * explicitly.
     */
    private CreateTagActivity openCreateTagFrom(GTMainActivity main, String regNo) {
        selectVehicleOverflowItem(main, regNo, R.id.create_tag);
        return next(CreateTagActivity.class);
    }

    private TagListActivity openTagList(CreateTagActivity form) {
        // Calls the form's options handler directly, with the item taken from Robolectric's shadow
        // options menu.
        form.onOptionsItemSelected(shadowOf(form).getOptionsMenu().findItem(R.id.active_tag));
        TagListActivity list = next(TagListActivity.class);
        // Waits for either outcome, because the list may load with no rows, and then only the
        // no-data container appears.
        waitFor("the tags", () -> list.findViewById(R.id.no_data_container).getVisibility() == View.VISIBLE
                || ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildCount() > 0);
        return list;
    }

    private static void fill(Activity form, int container, String text) {
        // field finds the EditText inside the given container.
        field(form, container).setText(text);
    }

    /** Picks the expiry some days ahead at the given time; the time chosen. */
    private long pickExpiry(CreateTagActivity form, int daysAhead, int hour, int minute) {
        // Calendar.add rolls over months and years: 30 January plus 3 days gives 2 February. The
        // month is passed on zero-based, as Calendar gives it.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        return pickDateTime(form, R.id.expiry_date_text_view, day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH), hour, minute);
    }

    /** Taps the positive button of the confirmation dialog on screen, after checking its text. */
    private void confirm(String message) {
        // Runs pending main-thread tasks so the confirmation dialog is already showing before it
        // is read.
        advance(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(message));
        dialog.findViewById(R.id.positive_button).performClick();
    }

    private List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty list when no dialog exists or it was dismissed, so waitFor predicates
        // can poll it without a null dereference.
        return dialog == null || !dialog.isShowing() ? List.of() : texts(dialog.getWindow().getDecorView());
    }

    private String toastNow() {
        advance(0);
        // The result is null if no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    private void waitForToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @SuppressWarnings("unchecked")
    private List<Object> tags() {
        // The stub keeps its tags as a list of maps. The unchecked cast relies on that shape.
        return (List<Object>) data().get("tags");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> tag(String id) {
        // A linear search that returns the first map whose tag field equals the id.
        for (Object t : tags()) {
            if (id.equals(((Map<String, Object>) t).get("tag"))) {
                return (Map<String, Object>) t;
            }
        }
        // Throwing an AssertionError makes a missing tag fail the test instead of returning null.
        throw new AssertionError("No tag " + id + " at the stub");
    }
}
