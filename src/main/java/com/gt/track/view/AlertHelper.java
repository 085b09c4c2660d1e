package com.gt.track.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gt.track.R;
import com.gt.track.model.AbstractDialogData;
import com.gt.track.model.Alert;
import com.gt.track.model.Note;
import com.gt.track.model.OutputSensor;
import com.gt.track.model.Status;
import com.gt.track.model.Vehicle;
import com.gt.track.utils.Enums;
import com.gt.track.utils.IconFactory;
import com.gt.track.utils.Typefaces;
import com.gt.track.utils.Utilities;
import com.gt.track.view.trackit.TrackItVehicleListAdapter;
import com.gt.track.view.trip_mgmt.OnStatusesSelectListener;
import com.gt.track.view.trip_mgmt.StatusListAdapter;
import com.gt.track.view.trip_mgmt.TripManagementConsignmentsFilterActivity;
import com.gt.track.view.vehiclelist.OnNoteDialogListener;

import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * This is a utility class to provide dialogs to user like input dialogs,
 * selection dialogs and toasts.
 */
public final class AlertHelper {

    /**
     * Private constructor is being used to prevent instantiation of this utility
     * class
     */
    private AlertHelper() {
    }

    /**
     * Returns the alert dialog builder to create the cumstom alert dialogs
     *
     * @param context The context in which the dialog is created
     */
    private static AlertDialog.Builder getAlertDialogBuilder(Context context) {
        AlertDialog.Builder builder;
        // Uses the Material light alert theme from Lollipop on and Holo light before it. Every
        // dialog made through this builder gets its theme here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light);
        }
        return builder;
    }

    /**
     * A single choice dialog which shows a dialog. This method displays a dialog
     * with header title (hidden if null or empty String is passed), body text
     * (hidden if null or empty String is passed) and the button title to be used
     * (usually OK and Cancel or some contextual words).
     *
     * @param context The context for which the dialog is created
     * @param title The header title of the dialog
     * @param message The message to be displayed as the body text
     * @param footer The message text to be displayed on the footer of dialog
     * @param choiceList The list of choices to be shown
     * @param positiveButtonTitle The title of the positive button
     * @param negativeButtonTitle The title of the negative button
     * @param listener The reference of {@link OnDialogInteractionListener} interface
     * @return The dialog instance
     */
    public static Dialog showSingleChoiceDialog(Context context, String title, String message, String footer, List<? extends AbstractDialogData> choiceList, String positiveButtonTitle, String negativeButtonTitle, final OnDialogInteractionListener listener) {
        TextView titleTextView, messageTextView, footerTextView;
        Button positiveButton, negativeButton;

        // If the inflater service is missing, the method returns null and no dialog is shown.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            AlertDialog.Builder builder = getAlertDialogBuilder(context);
            AlertDialog dialog = builder.create();
            View view = inflater.inflate(R.layout.single_choice_dialog_layout, null);
            if (view != null) {
                titleTextView = (TextView) view.findViewById(R.id.title_text_view);
                messageTextView = (TextView) view.findViewById(R.id.message_text_view);
                RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
                positiveButton = (Button) view.findViewById(R.id.positive_button);
                negativeButton = (Button) view.findViewById(R.id.negative_button);
                footerTextView = (TextView) view.findViewById(R.id.footer_text_view);

                // header application_title
                if (!StringUtils.isNullOrEmpty(title)) {
                    titleTextView.setText(title);
                    titleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
                } else {
                    titleTextView.setVisibility(View.GONE);
                }
                // body message
                if (!StringUtils.isNullOrEmpty(message)) {
                    messageTextView.setText(message);
                    messageTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                } else {
                    messageTextView.setVisibility(View.GONE);
                }

                // footer text
                if (!StringUtils.isNullOrEmpty(footer)) {
                    footerTextView.setText(footer);
                    footerTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                } else {
                    footerTextView.setVisibility(View.GONE);
                }

                // adding radio buttons
                for (int i = 0; i < choiceList.size(); i++) {
                    AbstractDialogData option = choiceList.get(i);
                    RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.radio_button, null);
                    radioButton.setText(option.getTitle());
                    // Each button gets an id that is unique within the group so the group can
                    // track which one is checked. Ids start at twice the list size: with three
                    // choices they are 6, 7 and 8. For any non-empty list the smallest id is 2, so
                    // no button ends up with View.NO_ID (-1).
                    radioButton.setId((choiceList.size() * 2) + i);
                    radioButton.setTag(option);
                    radioButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                    radioGroup.addView(radioButton);
                    // The button is checked after it has joined the group, so the group keeps only
                    // one checked. If several options report isSelected, the last of them in list
                    // order ends up checked.
                    if (option.isSelected()) {
                        radioButton.setChecked(true);
                    }
                }

                // The positive button is always shown, with the OK string when no title is given.
                // Its click never closes the dialog.
                positiveButton.setText(StringUtils.isNullOrEmpty(positiveButtonTitle) ? context.getString(R.string.ok) : positiveButtonTitle);
                positiveButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
                positiveButton.setOnClickListener(v -> {
                    if (listener != null) {
                        // getCheckedRadioButtonId returns -1 while nothing is checked, and the
                        // lookup then yields null. The tag holds the very option object from
                        // choiceList, so the listener receives that instance. The dialog stays
                        // open; the caller closes it through the returned instance.
                        RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                        // Nothing to report while no choice is checked
                        if (radioButton != null) {
                            listener.onClick((AbstractDialogData) radioButton.getTag());
                        }
                    }
                });

                if (!StringUtils.isNullOrEmpty(negativeButtonTitle)) {
                    negativeButton.setText(negativeButtonTitle);
                    negativeButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
                    // Cancel only notifies the listener; closing the dialog is still up to the
                    // caller.
                    negativeButton.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    });
                } else {
                    negativeButton.setVisibility(View.GONE);
                }

                dialog.setView(view);
                dialog.show();
                return dialog;
            }
        }

        return null;
    }

    /**
     * A multiple choice dialog which shows a dialog. This method displays a dialog
     * with footer title (hidden if null or empty String is passed), body text
     * (hidden if null or empty String is passed) and the button title to be used
     * (usually OK and Cancel or some contextual words).
     *
     * @param context The calling activity for which the dialog is created
     * @param title The header title of the dialog
     * @param message The message to be displayed as the body text
     * @param footer The message text to be displayed on the footer of dialog
     * @param choiceList The list of choices to be shown
     * @param positiveButtonTitle The title of the positive button
     * @param negativeButtonTitle The title of the negative button
     * @param listener The reference of {@link OnDialogInteractionListener} interface
     * @return The dialog instance
     */
    public static Dialog showMultipleChoiceDialog(TripManagementConsignmentsFilterActivity context, String title, String message, String footer, List<? extends AbstractDialogData> choiceList, String positiveButtonTitle, String negativeButtonTitle, final OnDialogInteractionListener listener) {
        TextView titleTextView, messageTextView, footerTextView;
        Button positiveButton, negativeButton;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            AlertDialog.Builder builder = getAlertDialogBuilder(context);
            AlertDialog dialog = builder.create();
            View view = inflater.inflate(R.layout.single_choice_dialog_layout, null);
            if (view != null) {
                titleTextView = (TextView) view.findViewById(R.id.title_text_view);
                messageTextView = (TextView) view.findViewById(R.id.message_text_view);
                ViewGroup choiceGroup = (ViewGroup) view.findViewById(R.id.radio_group);
                positiveButton = (Button) view.findViewById(R.id.positive_button);
                negativeButton = (Button) view.findViewById(R.id.negative_button);
                footerTextView = (TextView) view.findViewById(R.id.footer_text_view);

                // header application_title
                if (!StringUtils.isNullOrEmpty(title)) {
                    titleTextView.setText(title);
                    titleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
                } else {
                    titleTextView.setVisibility(View.GONE);
                }
                // body message
                if (!StringUtils.isNullOrEmpty(message)) {
                    messageTextView.setText(message);
                    messageTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                } else {
                    messageTextView.setVisibility(View.GONE);
                }

                // footer text
                if (!StringUtils.isNullOrEmpty(footer)) {
                    footerTextView.setText(footer);
                    footerTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                } else {
                    footerTextView.setVisibility(View.GONE);
                }

                // creating check boxes
                for (int i = 0; i < choiceList.size(); i++) {
                    AbstractDialogData option = choiceList.get(i);
                    CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.check_box, null);
                    checkBox.setText(option.getTitle());
                    checkBox.setId((choiceList.size() * 2) + i);
                    checkBox.setTag(option);
                    checkBox.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                    choiceGroup.addView(checkBox);
                    if (option.isSelected()) {
                        checkBox.setChecked(true);
                    }
                }

                // The positive button is always shown, with the OK string when no title is given.
                positiveButton.setText(StringUtils.isNullOrEmpty(positiveButtonTitle) ? context.getString(R.string.ok) : positiveButtonTitle);
                positiveButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
                positiveButton.setOnClickListener(v -> {
                });

                if (!StringUtils.isNullOrEmpty(negativeButtonTitle)) {
                    negativeButton.setText(negativeButtonTitle);
                    negativeButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
                    negativeButton.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    });
                } else {
                    negativeButton.setVisibility(View.GONE);
                }

                dialog.setView(view);
                dialog.show();
                return dialog;
            }
        }

        return null;
    }

    /**
     * Displays the alert dialog with the given view
     *
     * @param context The context in which the dialog is created
     * @param view The view to be displayed in the dialog
     * @param title The title of the dialog
     * @param isCancelable The boolean to set whether the dialog should be cancelable
     * @return The dialog instance, or null if it could not be shown
     */
    public static Dialog showAlertDialogWithView(Context context, View view, String title, boolean isCancelable) {
        try {
            AlertDialog.Builder builder = getAlertDialogBuilder(context);
            if (!StringUtils.isNullOrEmpty(title)) {
                builder.setTitle(title);
            }
            builder.setView(view);
            AlertDialog dialog = builder.create();
            // Touching outside never cancels this dialog; isCancelable only decides whether the
            // back key does. The option dialogs further down turn outside touch back on after this
            // returns.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(isCancelable);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This method displays a progress dialog with a text message and can be made
     * cancelable with a listener.
     *
     * @param context The context for which the dialog is created
     * @param text A text message to be displayed in the dialog
     * @param listener The reference of {@link DialogInterface.OnCancelListener} to handle cancel
     * @return The progress dialog instance
     */
    public static Dialog showProgressDialog(Context context, String text, DialogInterface.OnCancelListener listener) {
        TextView titleTextView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            AlertDialog.Builder builder = getAlertDialogBuilder(context);
            AlertDialog dialog = builder.create();
            View view = inflater.inflate(R.layout.custom_progress_dialog_layout, null);
            if (view != null) {
                titleTextView = (TextView) view.findViewById(R.id.title_text_view);
                // body message
                if (!StringUtils.isNullOrEmpty(text)) {
                    titleTextView.setText(text);
                    titleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                } else {
                    titleTextView.setVisibility(View.GONE);
                }

                // A progress dialog can be cancelled with back only when a listener is given to
                // react to it. Without one it stays until dismissed in code, and outside touch
                // never closes it.
                dialog.setCanceledOnTouchOutside(false);
                if (listener != null) {
                    dialog.setOnCancelListener(listener);
                    dialog.setCancelable(true);
                } else {
                    dialog.setCancelable(false);
                }
                dialog.setView(view);
                dialog.show();
                return dialog;
            }
        }

        return null;
    }

    /**
     * Dismiss the given dialog
     *
     * @param dialog The dialog to be dismissed
     */
    public static void dismissDialog(DialogInterface dialog) {
        // Null is ignored. Any error from dismissing is printed and swallowed, so a failing
        // dismiss never propagates to the caller.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method provides a toast to the user with a message as input
     *
     * @param context The context on which toast is to be show
     * @param message The text message to be displayed on the toast
     */
    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 10);
        try {
            // On newer platform versions getView() can return null for a plain text toast. The
            // catch lets the toast still show, only without centred text.
            TextView textView = toast.getView().findViewById(android.R.id.message);
            if (textView != null) {
                textView.setGravity(Gravity.CENTER);
            }
        } catch (Exception ignored) {
        }
        toast.show();
    }

    /**
     * This method provides an Alert dialog with a message and a close button with a
     * listener to handle the close press event. It can be used for any simple
     * message displayed to the user without any extra button.
     *
     * @param context The context on which the dialog is to be shown
     * @param title The header application_title of the dialog
     * @param message The message body displayed in the dialog
     * @param listener The {@link android.content.DialogInterface.OnClickListener}
     *        to handle the close button event
     * @return The AlertDialog instance
     */
    public static Dialog showDefaultAlertDialog(Context context, String title, String message, final DialogInterface.OnClickListener listener) {
        // Shows a single close button with no negative button. Like every dialog from
        // showCustomDialog, it cannot be closed by back or by touching outside.
        return showAlertDialog(context, title, message, context.getString(R.string.close), listener, null, null);
    }

    /**
     * This method provides an Alert dialog with a message and two buttons i.e.
     * positive and negative means some value has to be chosen by the user. The
     * positive button is placed at right corner and negative button at left
     * corner. The negative button can be omitted if only one option is to be
     * provided. The title of the positive and negative buttons are like "Yes" and
     * "No", "OK" and "Cancel" or any other values according to the purpose.
     *
     * @param context The context on which the dialog is to be shown
     * @param title The header application_title of the dialog, it can be empty or null
     * @param message The message body displayed in the dialog
     * @param positiveButtonTitle The title of positive button
     * @param positiveListener The {@link android.content.DialogInterface.OnClickListener}
     *        to handle the positive button event
     * @param negativeButtonTitle The title of negative button
     * @param negativeListener The {@link android.content.DialogInterface.OnClickListener}
     *        to handle the negative button event
     * @return The AlertDialog instance
     */
    public static Dialog showAlertDialog(final Context context, String title, String message, String positiveButtonTitle, DialogInterface.OnClickListener positiveListener, String negativeButtonTitle, DialogInterface.OnClickListener negativeListener) {
        // Always uses the ALERT type, so the alert icon is shown.
        return showCustomDialog(context, Enums.AlertType.ALERT, title, message, positiveButtonTitle, positiveListener, negativeButtonTitle, negativeListener);
    }

    /**
     * This method provides a custom Error alert dialog with a message and a close
     * button with a listener to handle the close press event. It can be used for any
     * simple message displayed to the user without any extra button.
     *
     * @param context The context on which the dialog is to be shown
     * @param title The header application_title of the dialog
     * @param message The message body displayed in the dialog
     * @param listener The {@link android.content.DialogInterface.OnClickListener}
     *        to handle the close button event
     * @return The ErrorDialog instance
     */
    public static Dialog showErrorDialog(final Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // Only the icon differs between the error, info and network error variants; each shows a
        // single close button.
        return showCustomDialog(context, Enums.AlertType.ERROR, title, message, context.getString(R.string.close), listener, null, null);
    }

    /**
     * This method provides a custom Info dialog with a message and a close button
     * with a listener to handle the close press event. It can be used for any simple
     * message displayed to the user without any extra button.
     *
     * @param context The context on which the dialog is to be shown
     * @param title The header application_title of the dialog
     * @param message The message body displayed in the dialog
     * @param listener The {@link android.content.DialogInterface.OnClickListener}
     *        to handle the close button event
     * @return The InfoDialog instance
     */
    public static Dialog showInfoDialog(final Context context, String title, String message, DialogInterface.OnClickListener listener) {
        return showCustomDialog(context, Enums.AlertType.INFO, title, message, context.getString(R.string.close), listener, null, null);
    }

    /**
     * This method provides a custom Network Error alert dialog with a message and a
     * close button with a listener to handle the close press event. It can be used
     * for any simple message displayed to the user without any extra button.
     *
     * @param context The context on which the dialog is to be shown
     * @param title The header application_title of the dialog
     * @param message The message body displayed in the dialog
     * @param listener The {@link android.content.DialogInterface.OnClickListener}
     *        to handle the close button event
     * @return The ErrorDialog instance
     */
    public static Dialog showNetworkErrorDialog(final Context context, String title, String message, DialogInterface.OnClickListener listener) {
        return showCustomDialog(context, Enums.AlertType.NETWORK_ERROR, title, message, context.getString(R.string.close), listener, null, null);
    }

    /**
     * This method provides a custom alert dialog with a message and two buttons
     * i.e. positive button and negative button means some value has to be chosen
     * by the user. The positive button is placed at right corner and negative
     * button at left corner. The negative button can be omitted if only one
     * option is to be provided. The title of the positive and negative buttons
     * are like "Yes" and "No", "OK" and "Cancel" or any other values according to
     * the purpose.
     *
     * @param context The context on which the dialog is to be shown
     * @param alertType The {@link Enums.AlertType} for which the required dialog is
     *        created
     * @param title The header application_title of the dialog, it can be empty or null
     * @param message The message body displayed in the dialog
     * @param positiveButtonTitle The title of positive button
     * @param positiveListener The {@link android.content.DialogInterface.OnClickListener}
     *        to handle the positive button event
     * @param negativeButtonTitle The title of negative button
     * @param negativeListener The {@link android.content.DialogInterface.OnClickListener}
     *        to handle the negative button event
     * @return The AlertDialog instance
     */
    public static Dialog showCustomDialog(final Context context, Enums.AlertType alertType, String title, String message, String positiveButtonTitle, DialogInterface.OnClickListener positiveListener, String negativeButtonTitle, DialogInterface.OnClickListener negativeListener) {
        ImageView titleImageView;
        TextView titleTextView, messageTextView;
        Button positiveButton, negativeButton;
        ViewGroup positiveContainer, negativeContainer;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            AlertDialog.Builder builder = getAlertDialogBuilder(context);
            // The dialog is created before its view is set so that the button lambdas below can
            // capture it and hand it to the listeners.
            AlertDialog dialog = builder.create();
            View view = inflater.inflate(R.layout.custom_dialog_layout, null);
            if (view != null) {
                titleImageView = (ImageView) view.findViewById(R.id.title_image_view);
                titleTextView = (TextView) view.findViewById(R.id.title_text_view);
                messageTextView = (TextView) view.findViewById(R.id.message_text_view);
                positiveContainer = (ViewGroup) view.findViewById(R.id.positive_container);
                positiveButton = (Button) view.findViewById(R.id.positive_button);
                negativeContainer = (ViewGroup) view.findViewById(R.id.negative_container);
                negativeButton = (Button) view.findViewById(R.id.negative_button);
                if (alertType != null) {
                    // A null alertType hides the icon instead of showing a default one.
                    titleImageView.setImageResource(IconFactory.getIconForAlertType(alertType));
                } else {
                    titleImageView.setVisibility(View.GONE);
                }
                if (!StringUtils.isNullOrEmpty(title)) {
                    titleTextView.setText(title);
                    titleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                } else {
                    titleTextView.setVisibility(View.GONE);
                }

                if (!StringUtils.isNullOrEmpty(message)) {
                    messageTextView.setText(message);
                    messageTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                } else {
                    messageTextView.setVisibility(View.GONE);
                }

                if (!StringUtils.isNullOrEmpty(positiveButtonTitle)) {
                    positiveButton.setText(positiveButtonTitle);
                    // To provide the custom click event for positive
                    // button
                    positiveButton.setOnClickListener(v -> {
                        if (positiveListener != null) {
                            // Both buttons pass 0 as the "which" argument instead of the
                            // DialogInterface BUTTON_ constants. A listener shared by both buttons
                            // therefore cannot tell them apart, so each button needs its own
                            // listener. Neither click dismisses the dialog.
                            positiveListener.onClick(dialog, 0);
                        }
                    });
                    positiveButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
                } else {
                    // The whole container is hidden, not only the button, so an absent button
                    // leaves no empty slot.
                    positiveContainer.setVisibility(View.GONE);
                }

                if (!StringUtils.isNullOrEmpty(negativeButtonTitle)) {
                    negativeButton.setText(negativeButtonTitle);
                    // To provide the custom click event for
                    // negative button
                    negativeButton.setOnClickListener(v -> {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, 0);
                        }
                    });
                    negativeButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
                } else {
                    negativeContainer.setVisibility(View.GONE);
                }
                dialog.setView(view);
                dialog.setCanceledOnTouchOutside(false);
                // With both cancel and outside touch off, the dialog closes only when code
                // dismisses it, for example a listener calling dismiss on the DialogInterface it
                // receives.
                dialog.setCancelable(false);
                dialog.show();
                return dialog;
            }
        }

        return null;
    }

    /**
     * This method is used to show the date picker dialog
     *
     * @param context The reference of context
     * @param title The title of the dialog
     * @param date The date in millisecond to initialize the date picker with
     * @param listener The reference of {@link DatePickerDialog.OnDateSetListener} to handle the date selected
     * @return The dialog instance
     */
    public static Dialog showDatePickerDialog(Context context, String title, long date, DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(date);
        // Calendar.MONTH is zero-based and DatePickerDialog expects the same, so the month passes
        // through unchanged. A time in March gives 2, and the listener also reports months counted
        // from 0. The fields are read in the device's default time zone, so the same millis can
        // land on a different day in another zone.
        Dialog dialog = new DatePickerDialog(context, R.style.datePicker, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        return dialog;
    }

    /**
     * This method is used to show the time picker dialog
     *
     * @param context The reference of context
     * @param title The title of the dialog
     * @param time The time in millisecond to initialize the time picker with
     * @param listener The reference of {@link TimePickerDialog.OnTimeSetListener} to handle the time selected
     * @return The dialog instance
     */
    public static Dialog showTimePickerDialog(Context context, String title, long time, TimePickerDialog.OnTimeSetListener listener) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(time);
        // HOUR_OF_DAY is 0 to 23. Because the last argument is false, the picker shows a 12-hour
        // clock with AM/PM, so 15:30 appears as 3:30 PM. The listener still receives hourOfDay in
        // the 0 to 23 range.
        Dialog dialog = new TimePickerDialog(context, R.style.datePicker, listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        dialog.show();
        return dialog;
    }

    /**
     * This method is used to show a dialog containing a list of items which is searchable. i.e. filterable on the basis of items in the given list.
     *
     * @param activity The instance of calling activity
     * @param title The title of the dialog
     * @param hint The hint to be shown in the search filter edit text
     * @param listener The instance of {@link OnListInteractionListener} listener to listen for the item click
     * @param list The list of items to be displayed
     * @return The dialog instance
     */
    public static Dialog showSearchableListDialog(final Activity activity, String title, String hint, OnListInteractionListener listener, List<String> list) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View searchableListView = inflater.inflate(R.layout.searchable_recycler_view, null, false);
            // Setting the header
            TextView searchListTitleTextView = (TextView) searchableListView.findViewById(R.id.search_list_title_text_view);
            searchListTitleTextView.setText(title);
            RecyclerView recyclerView = (RecyclerView) searchableListView.findViewById(R.id.search_list_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration(activity));
            // The adapter receives a copy, so the caller's list instance is not handed to it.
            SearchListAdapter adapter = new SearchListAdapter(activity, new ArrayList<>(list), listener);
            recyclerView.setAdapter(adapter);
            // Adding the search edit text for search
            EditText searchEditText = (EditText) searchableListView.findViewById(R.id.search_vehicle_edit_text);
            searchEditText.setHint(hint);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The list is filtered again on every keystroke.
                    adapter.getFilter().filter(s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The header is part of the inflated layout, so no dialog title is passed. The dialog
            // can be closed with back but not by touching outside.
            return showAlertDialogWithView(activity, searchableListView, null, true);
        }
        return null;
    }

    /**
     * This method is used to show a dialog containing a list of items which is searchable. i.e. filterable on the basis of items in the given list.
     *
     * @param activity The instance of calling activity
     * @param title The title of the dialog
     * @param hint The hint to be shown in the search filter edit text
     * @param listener The instance of {@link OnListInteractionListener} listener to listen for the item click
     * @param list The list of items to be displayed
     * @param selectedItems The list of the selected items
     * @return The dialog instance
     */
    public static Dialog showMultipleSelectSearchableDialog(final Activity activity, String title, String hint, OnListInteractionListener listener, final List<String> list, final List<String> selectedItems) {
        // initialList is a snapshot taken at call time. The select-all state below is judged
        // against its size, so later changes to the caller's list do not move that threshold.
        final List<String> initialList = new ArrayList<>(list);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View searchableListView = inflater.inflate(R.layout.multiselect_searchable_recycler_view, null, false);

            // Setting the header
            TextView searchListTitleTextView = (TextView) searchableListView.findViewById(R.id.search_list_title_text_view);
            searchListTitleTextView.setText(title);
            final CheckBox selectAllCheckbox = (CheckBox) searchableListView.findViewById(R.id.select_all_vehicle_check_box);

            // Setting the done button
            TextView doneTextView = (TextView) searchableListView.findViewById(R.id.done_text_view);
            doneTextView.setOnClickListener(v -> {
                if (listener != null) {
                    // selectedItems is the caller's own list. The select-all box below changes it
                    // in place, and it is handed back as it is, together with a null view.
                    listener.onListItemClick(null, selectedItems);
                }
            });

            // Setting the list
            RecyclerView recyclerView = (RecyclerView) searchableListView.findViewById(R.id.search_list_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration(activity));
            final MultipleSelectionSearchListAdapter adapter = new MultipleSelectionSearchListAdapter(activity, list, new OnListInteractionListener() {
                @Override
                public void onListItemClick(View view, Object selectedItem) {
                    // Select-all shows as checked only when the number of selected entries equals
                    // the full list size. With 5 entries it turns on at the fifth selection and
                    // off again when any one is removed.
                    selectAllCheckbox.setChecked(selectedItems.size() == initialList.size());
                }
            }, selectedItems);
            recyclerView.setAdapter(adapter);
            // Select all Logic
            selectAllCheckbox.setOnClickListener(v -> {
                if (selectAllCheckbox.isChecked()) {
                    // Select-all always acts on the whole list, never only on filtered rows,
                    // because the box is disabled while any search text is present.
                    selectedItems.clear();
                    selectedItems.addAll(list);
                } else {
                    selectedItems.clear();
                }
                adapter.setSelectedItems(selectedItems);
                adapter.setItems(new ArrayList<>(list));
                adapter.notifyDataSetChanged();
            });
            selectAllCheckbox.setChecked(selectedItems.size() == list.size());

            // Adding the search edit text for search
            EditText searchEditText = (EditText) searchableListView.findViewById(R.id.search_vehicle_edit_text);
            searchEditText.setHint(hint);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    adapter.getFilter().filter(s);
                    // The box is disabled while search text is present and re-enabled once the
                    // text is cleared. This means select-all can only be used while the full list
                    // is on screen.
                    if (!StringUtils.isNullOrEmpty(s)) {
                        if (selectAllCheckbox.isEnabled()) {
                            selectAllCheckbox.setEnabled(false);
                        }
                    } else {
                        if (!selectAllCheckbox.isEnabled()) {
                            selectAllCheckbox.setEnabled(true);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            return showAlertDialogWithView(activity, searchableListView, null, true);
        }
        return null;
    }

    /**
     * This method is used to show a dialog containing a list of items which is searchable. i.e. filterable on the basis of items in the given list.
     *
     * @param activity The instance of calling activity
     * @param title The title of the dialog
     * @param hint The hint to be shown in the search filter edit text
     * @param listener The instance of {@link OnMultipleVehicleSelectListener} listener to listen for the item click
     * @param list The list of items to be displayed
     * @return The dialog instance
     */
    public static Dialog showSelectMultipleVehicleSelectDialog(final Activity activity, String title, String hint, OnMultipleVehicleSelectListener listener, final List<Vehicle> list) {
        // This list is rebuilt on every Done press from the vehicles' own selected flags. Those
        // flags on the Vehicle objects hold the selection and stay set on the caller's objects
        // after the dialog closes.
        final List<Vehicle> selectedItems = new ArrayList<>();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View searchableListView = inflater.inflate(R.layout.multiselect_searchable_recycler_view, null, false);

            // Setting the header
            TextView searchListTitleTextView = (TextView) searchableListView.findViewById(R.id.search_list_title_text_view);
            searchListTitleTextView.setText(title);
            searchListTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
            final CheckBox selectAllCheckbox = (CheckBox) searchableListView.findViewById(R.id.select_all_vehicle_check_box);

            // Setting the done button
            TextView doneTextView = (TextView) searchableListView.findViewById(R.id.done_text_view);
            doneTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
            doneTextView.setOnClickListener(v -> {
                if (listener != null) {
                    // If select all is clicked we need to pass all vehicles to the listener
                    if (selectAllCheckbox.isChecked()) {
                        // Forcefully making all vehicles true for the latest invalidated select all
                        for (Vehicle vehicle : list) {
                            vehicle.setSelected(true);
                        }
                        // Here the caller's own list is passed, not a copy, whereas the other
                        // branch passes the separate selectedItems list.
                        listener.onVehiclesSelected(list);
                    } else {
                        selectedItems.clear();
                        for (Vehicle vehicle : list) {
                            if (vehicle.isSelected()) {
                                selectedItems.add(vehicle);
                            }
                        }
                        listener.onVehiclesSelected(selectedItems);
                    }
                }
            });

            // Setting the list
            RecyclerView recyclerView = (RecyclerView) searchableListView.findViewById(R.id.search_list_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration(activity));
            // Each row change recomputes select-all from the flags of every vehicle in the list,
            // not only the visible ones.
            final TrackItVehicleListAdapter adapter = new TrackItVehicleListAdapter(activity, list, vehicle -> {
                if (selectAllCheckbox != null) {
                    selectAllCheckbox.setChecked(isAllVehiclesSelect(list));
                }
            });
            recyclerView.setAdapter(adapter);
            // Select all Logic
            selectAllCheckbox.setOnClickListener(v -> {
                boolean isChecked = selectAllCheckbox.isChecked();
                // Writes the flag onto every Vehicle object in the caller's list.
                for (Vehicle vehicle : list) {
                    vehicle.setSelected(isChecked);
                }
                if (!isChecked) {
                    selectedItems.clear();
                    // Both branches give the adapter a fresh copy of the whole list and redraw.
                    // Clearing selectedItems only lasts until the next Done rebuilds it.
                    adapter.setVehicleList(new ArrayList<>(list));
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setVehicleList(new ArrayList<>(list));
                    adapter.notifyDataSetChanged();
                }
            });
            // isAllVehiclesSelect returns true for an empty list, so with no vehicles the box
            // starts checked.
            selectAllCheckbox.setChecked(isAllVehiclesSelect(list));

            // Adding the search edit text for search
            EditText searchEditText = (EditText) searchableListView.findViewById(R.id.search_vehicle_edit_text);
            searchEditText.setHint(hint);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    adapter.getFilter().filter(s);
                    if (!StringUtils.isNullOrEmpty(s)) {
                        if (selectAllCheckbox.isEnabled()) {
                            selectAllCheckbox.setEnabled(false);
                        }
                    } else {
                        if (!selectAllCheckbox.isEnabled()) {
                            selectAllCheckbox.setEnabled(true);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            return showAlertDialogWithView(activity, searchableListView, null, true);
        }
        return null;
    }

    /**
     * Returns true only when every vehicle is selected. An empty list counts as all selected.
     */
    private static boolean isAllVehiclesSelect(List<Vehicle> vehicles) {
        for (Vehicle vehicle : vehicles) {
            if (!vehicle.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method is used to show a dialog containing a list of items which is searchable. i.e. filterable on the basis of items in the given list.
     *
     * @param activity The instance of calling activity
     * @param title The title of the dialog
     * @param hint The hint to be shown in the search filter edit text
     * @param listener The instance of {@link OnStatusesSelectListener} listener to listen for the done click
     * @param statuses The list of items to be displayed
     * @param position The position passed back to the listener
     * @return The dialog instance
     */
    public static Dialog showSelectMultipleStatusSelectDialog(final Activity activity, String title, String hint, OnStatusesSelectListener listener, final List<Status> statuses, final int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View searchableListView = inflater.inflate(R.layout
                    .multiselect_searchable_recycler_view, null, false);
            // Setting the header
            TextView searchListTitleTextView = (TextView) searchableListView.findViewById(R.id.search_list_title_text_view);
            searchListTitleTextView.setText(title);
            final CheckBox selectAllCheckbox = (CheckBox) searchableListView.findViewById(R.id.select_all_vehicle_check_box);

            // Setting the done button
            TextView doneTextView = (TextView) searchableListView.findViewById(R.id.done_text_view);
            doneTextView.setOnClickListener(v -> {
                if (listener != null) {
                    // The same statuses list comes back, with the selection held in each Status
                    // object's flag. position is never read here, only echoed back.
                    listener.onStatusesSelect(statuses, position);
                }
            });

            // Setting the list
            RecyclerView recyclerView = (RecyclerView)
                    searchableListView.findViewById(R.id.search_list_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration(activity));
            // As with vehicles, each row change recomputes select-all across all statuses, visible
            // or not.
            final StatusListAdapter adapter = new StatusListAdapter(activity, statuses, status -> {
                if (selectAllCheckbox != null) {
                    selectAllCheckbox.setChecked(isAllStatusSelect(statuses));
                }
            });
            recyclerView.setAdapter(adapter);
            // Select all Logic
            selectAllCheckbox.setOnClickListener(v -> {
                boolean isChecked = selectAllCheckbox.isChecked();
                // The flags are set on the caller's Status objects. The adapter then gets a fresh
                // copy of the full list to redraw.
                for (Status status : statuses) {
                    status.setSelected(isChecked);
                }
                adapter.setStatusList(new ArrayList<>(statuses));
                adapter.notifyDataSetChanged();
            });
            selectAllCheckbox.setChecked(isAllStatusSelect(statuses));

            // Adding the search edit text for search
            EditText searchEditText = (EditText) searchableListView.findViewById(R.id.search_vehicle_edit_text);
            searchEditText.setHint(hint);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    adapter.getFilter().filter(s);
                    // Select-all is disabled while search text is present, so it never runs
                    // against a filtered subset.
                    if (!StringUtils.isNullOrEmpty(s)) {
                        if (selectAllCheckbox.isEnabled()) {
                            selectAllCheckbox.setEnabled(false);
                        }
                    } else {
                        if (!selectAllCheckbox.isEnabled()) {
                            selectAllCheckbox.setEnabled(true);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            return showAlertDialogWithView(activity, searchableListView, null, true);
        }
        return null;
    }

    /**
     * Same rule for statuses: true only when every status is selected, and true for an empty list.
     */
    private static boolean isAllStatusSelect(List<Status> statuses) {
        for (Status status : statuses) {
            if (!status.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method is used to show a dialog to add, update or delete a note.
     *
     * @param context The reference of caller context
     * @param title The title of the dialog
     * @param note The note item to be deleted or updated, null to add a new one
     * @param listener The instance of {@link OnNoteDialogListener} listener to listen for the dialog button interaction
     * @return The dialog instance
     */
    public static Dialog showNoteDialog(final Context context, String title, final Note note, final OnNoteDialogListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View noteDialogView = inflater.inflate(R.layout.note_dialog_layout, null, false);
            if (Utilities.isOreoMR1AndLater()) {
                // Keeps autofill from offering suggestions for the note field or any other view in
                // this layout. It is called only where Utilities reports a new enough platform.
                noteDialogView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            }
            TextView mTitleTextView = (TextView) noteDialogView.findViewById(R.id.title_text_view);
            final EditText noteEditText = (EditText) noteDialogView.findViewById(R.id.content_edit_text);
            ViewGroup deleteContainer = (ViewGroup) noteDialogView.findViewById(R.id.delete_container);
            Button deleteButton = (Button) noteDialogView.findViewById(R.id.delete_button);
            ViewGroup updateContainer = (ViewGroup) noteDialogView.findViewById(R.id.update_container);
            Button updateButton = (Button) noteDialogView.findViewById(R.id.update_button);
            ViewGroup addContainer = (ViewGroup) noteDialogView.findViewById(R.id.add_container);
            Button addButton = (Button) noteDialogView.findViewById(R.id.add_button);
            ImageView closeImageView = (ImageView) noteDialogView.findViewById(R.id.close_image_view);

            mTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
            noteEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
            deleteButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
            updateButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
            addButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));

            if (!StringUtils.isNullOrEmpty(title)) {
                mTitleTextView.setText(title);
            } else {
                mTitleTextView.setVisibility(View.GONE);
            }
            closeImageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });

            if (note != null) {
                String noteText = note.getDescription();
                if (!StringUtils.isNullOrEmpty(noteText)) {
                    noteEditText.setText(noteText);
                    // Places the cursor after the existing text so typing continues at the end.
                    noteEditText.setSelection(noteText.length());
                }
                deleteContainer.setVisibility(View.VISIBLE);
                updateContainer.setVisibility(View.VISIBLE);
                addContainer.setVisibility(View.GONE);

                deleteButton.setText(R.string.delete_note);
                updateButton.setText(R.string.update_note);
                deleteButton.setOnClickListener(v -> {
                    if (listener != null) {
                        // Delete passes the original note untouched; any edits in the text field
                        // are ignored.
                        listener.onNoteAction(Enums.NoteAction.DELETE, note);
                    }
                });
                updateButton.setOnClickListener(v -> {
                    // The text is trimmed before the check, so whitespace-only input counts as
                    // empty. It shows the error toast and never reaches the listener.
                    String noteValue = noteEditText.getText().toString().trim();
                    if (!StringUtils.isNullOrEmpty(noteValue)) {
                        if (listener != null) {
                            // Only the new Note built from the given one receives the edited text.
                            // The note object passed in is not written to here.
                            Note freshNote = new Note(note);
                            freshNote.setDescription(noteValue);
                            listener.onNoteAction(Enums.NoteAction.UPDATE, freshNote);
                        }
                    } else {
                        String message = context.getString(R.string.error_invalid_note_description);
                        showToast(context, message);
                    }
                });
            } else {
                addContainer.setVisibility(View.VISIBLE);
                deleteContainer.setVisibility(View.GONE);
                updateContainer.setVisibility(View.GONE);

                addButton.setText(R.string.add_note);
                addButton.setOnClickListener(v -> {
                    String noteValue = noteEditText.getText().toString().trim();
                    if (!StringUtils.isNullOrEmpty(noteValue)) {
                        if (listener != null) {
                            Note freshNote = new Note();
                            freshNote.setDescription(noteValue);
                            listener.onNoteAction(Enums.NoteAction.ADD, freshNote);
                        }
                    } else {
                        String message = context.getString(R.string.error_invalid_note_description);
                        showToast(context, message);
                    }
                });
            }

            // The dialog can be closed with back but not by touching outside, and none of the
            // buttons close it themselves.
            return showAlertDialogWithView(context, noteDialogView, null, true);
        }
        return null;
    }

    /**
     * This method is used to show a dialog with a single text input.
     *
     * @param context The reference of caller context
     * @param title The title of the dialog
     * @param message The message to be shown in the dialog
     * @param hint The hint of edit text
     * @param text The initial text in the edit text
     * @param positiveButtonTitle The title of the positive button in the dialog
     * @param negativeButtonTitle The title of the negative button in the dialog
     * @param listener The instance of {@link OnDialogInteractionListener} listener to listen for the dialog button interaction
     * @return The dialog instance
     */
    public static Dialog showSingleInputAlertDialog(Context context, String title, String message, String hint, String text, String positiveButtonTitle, String negativeButtonTitle, OnDialogInteractionListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R.layout.single_input_dialog_layout, null, false);
            // Setting the title message and buttons
            TextView titleTextView = view.findViewById(R.id.title_text_view);
            TextView messageTextView = view.findViewById(R.id.message_text_view);
            final EditText editText = view.findViewById(R.id.content_edit_text);
            Button positiveButton = view.findViewById(R.id.positive_button);
            Button negativeButton = view.findViewById(R.id.negative_button);

            titleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
            messageTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
            editText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
            positiveButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
            negativeButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));

            if (!StringUtils.isNullOrEmpty(title)) {
                titleTextView.setText(title);
            } else {
                titleTextView.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(message)) {
                messageTextView.setText(message);
            } else {
                messageTextView.setVisibility(View.GONE);
            }

            editText.setHint(hint);
            editText.setText(text);
            if (!StringUtils.isNullOrEmpty(text)) {
                // Moves the cursor to the end of the initial text; this is skipped for null or
                // empty text.
                editText.setSelection(text.length());
            }
            positiveButton.setText(positiveButtonTitle);
            negativeButton.setText(negativeButtonTitle);

            positiveButton.setOnClickListener(v -> {
                if (listener != null) {
                    // Passes the trimmed text, which may be empty. Unlike the note dialog, there
                    // is no empty check here.
                    listener.onClick(editText.getText().toString().trim());
                }
            });
            negativeButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
            return showAlertDialogWithView(context, view, null, true);
        }

        return null;
    }

    /**
     * This method is used to show the information of an alert
     *
     * @param context The reference of caller context
     * @param alert The alert for which the information is to be shown
     * @param locationClickListener The instance of {@link OnLocationClickListener} to handle the location click of the alert
     * @param cpntrolListener The controls listener to handle the close button click on the dialog
     * @return The dialog instance
     */
    public static Dialog showAlertInfoDialog(Context context, Alert alert, OnLocationClickListener locationClickListener, OnDialogInteractionListener cpntrolListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R.layout.alert_info_dialog_layout, null, false);
            ImageView closeImageView = view.findViewById(R.id.close_image_view);
            TextView titleTextView = view.findViewById(R.id.title_text_view);
            // Each part below is shown only when the alert has a non-empty value for it; otherwise
            // its whole container is hidden.
            String title = alert.getAlert();
            if (!StringUtils.isNullOrEmpty(title)) {
                titleTextView.setText(title);
                titleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
            } else {
                titleTextView.setVisibility(View.GONE);
            }

            // Setting the vehicle Information
            String vehicle = alert.getVehicle();
            if (!StringUtils.isNullOrEmpty(vehicle)) {
                TextView vehicleKeyTextView = view.findViewById(R.id.vehicle_title_text_view);
                TextView vehicleValueTextView = view.findViewById(R.id.vehicle_regno_text_view);
                vehicleKeyTextView.setText(R.string.vehicle);
                vehicleValueTextView.setText(vehicle);

                vehicleKeyTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                vehicleValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
            } else {
                ViewGroup container = view.findViewById(R.id.vehicle_container);
                container.setVisibility(View.GONE);
            }

            // Setting the location
            String location = alert.getLocation();
            if (!StringUtils.isNullOrEmpty(location)) {
                TextView locationKeyTextView = view.findViewById(R.id.location_title_text_view);
                TextView locationValueTextView = view.findViewById(R.id.location_value_text_view);
                SpannableString spannableString = new SpannableString(location);
                // Underlines the whole location string to mark it as tappable.
                spannableString.setSpan(new UnderlineSpan(), 0, location.length(), 0);
                locationKeyTextView.setText(R.string.title_location);
                locationValueTextView.setText(spannableString);
                locationKeyTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                locationValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

                locationValueTextView.setOnClickListener(v -> {
                    if (locationClickListener != null) {
                        // The coordinates and location are read from the alert at click time, not
                        // captured when the dialog was built.
                        locationClickListener.onLocationClick(alert.getLatitude(), alert.getLongitude(), alert.getLocation());
                    }
                });
            } else {
                ViewGroup container = view.findViewById(R.id.location_container);
                container.setVisibility(View.GONE);
            }

            // Setting the message
            String message = alert.getMessage();
            if (!StringUtils.isNullOrEmpty(message)) {
                TextView messageKeyTextView = view.findViewById(R.id.message_title_text_view);
                TextView messageValueTextView = view.findViewById(R.id.message_value_text_view);
                messageKeyTextView.setText(R.string.title_message);
                messageValueTextView.setText(message);

                messageKeyTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                messageValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
            } else {
                ViewGroup container = view.findViewById(R.id.message_container);
                container.setVisibility(View.GONE);
            }

            // Setting the time
            String time = alert.getTime();
            if (!StringUtils.isNullOrEmpty(time)) {
                TextView timeKeyTextView = view.findViewById(R.id.time_title_text_view);
                TextView timeValueTextView = view.findViewById(R.id.time_value_text_view);
                timeKeyTextView.setText(R.string.title_time);
                timeValueTextView.setText(time);

                timeKeyTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                timeValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
            } else {
                ViewGroup container = view.findViewById(R.id.time_container);
                container.setVisibility(View.GONE);
            }

            closeImageView.setOnClickListener(v -> {
                if (cpntrolListener != null) {
                    cpntrolListener.onCancel();
                }
            });

            return showAlertDialogWithView(context, view, null, true);
        }

        return null;
    }

    /**
     * This method is used to show the mobile number options dialog
     *
     * @param context The reference of caller context
     * @param mobileNumber The phone number for which the logic has to be applied
     * @param listener The listener to handle the option click event on it
     * @return The dialog instance
     */
    public static Dialog showMobileNumberOptionsDialog(Context context, String mobileNumber, OnDialogInteractionListener listener) {
        // A null or empty number shows nothing and returns null.
        if (!StringUtils.isNullOrEmpty(mobileNumber)) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.mobile_number_options_dialog_layout, null, false);
                ViewGroup copyContainer = view.findViewById(R.id.copy_container);
                TextView copyTextView = view.findViewById(R.id.copy_text_view);
                ViewGroup callContainer = view.findViewById(R.id.call_container);
                TextView callTextView = view.findViewById(R.id.call_text_view);
                ViewGroup messageContainer = view.findViewById(R.id.message_container);
                TextView messageTextView = view.findViewById(R.id.message_text_view);
                ViewGroup whatsAppContainer = view.findViewById(R.id.whatsapp_container);
                TextView whatsAppTextView = view.findViewById(R.id.whatsapp_text_view);

                // The action label and the number are joined with two spaces.
                copyTextView.setText(context.getString(R.string.copy) + "  " + mobileNumber);
                copyTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                callTextView.setText(context.getString(R.string.call) + "  " + mobileNumber);
                callTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                messageTextView.setText(context.getString(R.string.message) + "  " + mobileNumber);
                messageTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                whatsAppTextView.setText(context.getString(R.string.whatsapp) + "  " + mobileNumber);
                whatsAppTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

                copyContainer.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(Enums.MobileAction.COPY);
                    }
                });
                callContainer.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(Enums.MobileAction.CALL);
                    }
                });
                messageContainer.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(Enums.MobileAction.MESSAGE);
                    }
                });
                whatsAppContainer.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(Enums.MobileAction.WHATS_APP);
                    }
                });

                Dialog dialog = showAlertDialogWithView(context, view, null, true);
                if (dialog != null) {
                    // Option dialogs, unlike the other dialogs built on showAlertDialogWithView,
                    // also close on a touch outside. This is set after the dialog is already
                    // showing.
                    dialog.setCanceledOnTouchOutside(true);
                }

                return dialog;
            }

        }
        return null;
    }

    /**
     * This method is used to show the mobile number and email options dialog
     *
     * @param context The reference of caller context
     * @param mobileNumber The phone number for which the logic has to be applied
     * @param email The email address to which the email has to be sent
     * @param listener The listener to handle the option click event on it
     * @return The dialog instance
     */
    public static Dialog showMobileAndEmailOptionsDialog(Context context, String mobileNumber, String email, OnDialogInteractionListener listener) {
        // A null or empty number shows nothing and returns null, even when an email is given.
        if (!StringUtils.isNullOrEmpty(mobileNumber)) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.mobile_and_email_options_dialog_layout, null, false);
                ViewGroup messageContainer = view.findViewById(R.id.message_container);
                TextView messageTextView = view.findViewById(R.id.message_text_view);
                ViewGroup whatsAppContainer = view.findViewById(R.id.whatsapp_container);
                TextView whatsAppTextView = view.findViewById(R.id.whatsapp_text_view);
                ViewGroup emailContainer = view.findViewById(R.id.email_container);
                TextView emailTextView = view.findViewById(R.id.email_text_view);

                if (!StringUtils.isNullOrEmpty(mobileNumber)) {
                    messageTextView.setText(context.getString(R.string.message) + "  " + mobileNumber);
                    messageTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                    whatsAppTextView.setText(context.getString(R.string.whatsapp) + "  " + mobileNumber);
                    whatsAppTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                } else {
                    messageContainer.setVisibility(View.GONE);
                    whatsAppContainer.setVisibility(View.GONE);
                }

                // An empty email hides the email row entirely; the message and WhatsApp rows
                // depend only on the number.
                if (!StringUtils.isNullOrEmpty(email)) {
                    System.out.println("Email: " + context.getString(R.string.dash));
                    emailTextView.setText(context.getString(R.string.email) + "  " + email);
                    emailTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                } else {
                    emailContainer.setVisibility(View.GONE);
                    emailTextView.setVisibility(View.GONE);
                }

                messageContainer.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(Enums.ShareTagAction.MESSAGE);
                    }
                });
                whatsAppContainer.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(Enums.ShareTagAction.WHATS_APP);
                    }
                });
                emailContainer.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(Enums.ShareTagAction.EMAIL);
                    }
                });

                Dialog dialog = showAlertDialogWithView(context, view, null, true);
                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(true);
                }

                return dialog;
            }

        }
        return null;
    }

    /**
     * This method is used to show the url options dialog
     *
     * @param context The reference of caller context
     * @param url The URL for which functionality has to be applied
     * @param listener The listener to handle the option click event on it
     * @return The dialog instance
     */
    public static Dialog showUrlOptionDialog(Context context, String url, OnDialogInteractionListener listener) {
        // A null or empty url shows nothing and returns null. The url is only checked here and is
        // not shown in the dialog.
        if (!StringUtils.isNullOrEmpty(url)) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.url_options_dialog_layout, null, false);
                ViewGroup copyContainer = view.findViewById(R.id.copy_container);
                TextView copyTextView = view.findViewById(R.id.copy_text_view);
                ViewGroup shareContainer = view.findViewById(R.id.share_container);
                TextView shareTextView = view.findViewById(R.id.share_text_view);
                ViewGroup openLinkContainer = view.findViewById(R.id.open_link_container);
                TextView openLinkTextView = view.findViewById(R.id.open_link_text_view);

                copyTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                shareTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                openLinkTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));

                copyContainer.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(Enums.URLAction.COPY);
                    }
                });
                shareContainer.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(Enums.URLAction.SHARE);
                    }
                });
                openLinkContainer.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(Enums.URLAction.OPEN_LINK);
                    }
                });

                Dialog dialog = showAlertDialogWithView(context, view, null, true);
                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(true);
                }

                return dialog;
            }
        }
        return null;
    }

    /**
     * This method is used to show the marker options dialog
     *
     * @param context The reference of the caller context
     * @param options The options available for the marker dialog
     * @param listener The listener to handle the option click event on it
     * @return The dialog instance
     */
    public static Dialog showMarkerOptionsDialog(Context context, List<Enums.MarkerInfoOption> options, OnDialogInteractionListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R.layout.marker_options_dialog_layout, null, false);

            // The open-in-map entry is always shown. The other two appear only when listed in
            // options, which must not be null.
            TextView inGoogleMapTextView = view.findViewById(R.id.open_in_map_text_view);
            inGoogleMapTextView.setText(R.string.open_in_map);
            inGoogleMapTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
            inGoogleMapTextView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(Enums.MarkerInfoOption.OPEN_IN_GOOGLE_MAP);
                }
            });
            if (options.contains(Enums.MarkerInfoOption.CONTACT_DRIVER)) {
                TextView contactDriverTextView = view.findViewById(R.id.contact_driver_text_view);
                contactDriverTextView.setText(R.string.contact_driver);
                contactDriverTextView.setVisibility(View.VISIBLE);
                contactDriverTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                contactDriverTextView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(Enums.MarkerInfoOption.CONTACT_DRIVER);
                    }
                });
            }
            if (options.contains(Enums.MarkerInfoOption.SHOW_CONSIGNMENTS)) {
                TextView showOrdersTextView = view.findViewById(R.id.show_consignments_text_view);
                showOrdersTextView.setText(R.string.action_show_consignments);
                showOrdersTextView.setVisibility(View.VISIBLE);
                showOrdersTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                showOrdersTextView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(Enums.MarkerInfoOption.SHOW_CONSIGNMENTS);
                    }
                });
            }

            Dialog dialog = showAlertDialogWithView(context, view, null, true);
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(true);
            }

            return dialog;
        }
        return null;
    }

    /**
     * Shows a confirmation dialog for an output control action. This method displays a dialog
     * with header title (hidden if null or empty String is passed), body text
     * (hidden if null or empty String is passed), a duration spinner (shown only if the
     * sensor supports a timer) and the button titles to be used.
     *
     * @param context The context for which the dialog is created
     * @param title The header title of the dialog
     * @param message The message to be displayed as the body text
     * @param positiveButtonTitle The title of the positive button
     * @param negativeButtonTitle The title of the negative button
     * @param listener The reference of {@link OnDialogInteractionListener} interface
     * @param outputSensor The output sensor to be controlled
     * @return The dialog instance
     */
    public static Dialog showOutputControlConfirmationDialog(Context context, String title, String message, String positiveButtonTitle, String negativeButtonTitle, final OnDialogInteractionListener listener, OutputSensor outputSensor) {
        TextView titleTextView, messageTextView;
        Button positiveButton, negativeButton;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            AlertDialog.Builder builder = getAlertDialogBuilder(context);
            AlertDialog dialog = builder.create();
            View view = inflater.inflate(R.layout.vehicle_control_confirmation_dialog_layout, null);
            if (view != null) {
                titleTextView = (TextView) view.findViewById(R.id.title_text_view);
                messageTextView = (TextView) view.findViewById(R.id.message_text_view);
                TextView spinnerTitle = view.findViewById(R.id.spinner_title_text_view);
                spinnerTitle.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                Spinner durationSpinner = (Spinner) view.findViewById(R.id.spinner);
                // outputSensor must not be null. The duration row is shown only when the sensor
                // has a timer.
                if (outputSensor.getShowTimer()) {
                    view.findViewById(R.id.duration_container).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.duration_container).setVisibility(View.GONE);
                }
                positiveButton = (Button) view.findViewById(R.id.positive_button);
                negativeButton = (Button) view.findViewById(R.id.negative_button);

                // header application_title
                if (!StringUtils.isNullOrEmpty(title)) {
                    titleTextView.setText(title);
                    titleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
                } else {
                    titleTextView.setVisibility(View.GONE);
                }
                // body message
                if (!StringUtils.isNullOrEmpty(message)) {
                    messageTextView.setText(message);
                    messageTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
                } else {
                    messageTextView.setVisibility(View.GONE);
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
                        Enums.OutputActionDuration.getList()) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView v = (TextView) super.getView(position, convertView, parent);
                        v.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
                        v.setTextColor(ContextCompat.getColor(context, R.color.text_color_nero_gray));
                        ViewGroup.LayoutParams params = v.getLayoutParams();
                        // The height is set to wrap content so the row grows to fit the text in
                        // the custom typeface.
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        v.setLayoutParams(params);
                        return v;
                    }
                };
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                durationSpinner.setAdapter(dataAdapter);
                durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });

                // The positive button is always shown, with the OK string when no title is given.
                // The negative button is hidden when its title is empty.
                positiveButton.setText(StringUtils.isNullOrEmpty(positiveButtonTitle) ? context.getString(R.string.ok) : positiveButtonTitle);
                positiveButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
                positiveButton.setOnClickListener(v -> {
                    if (listener != null) {
                        // The chosen label is mapped back to its value through
                        // OutputActionDuration.getValue. The spinner keeps its first entry
                        // selected by default, so when the duration row is hidden the listener
                        // still receives that first entry's value.
                        listener.onClick(Enums.OutputActionDuration.getValue(durationSpinner.getSelectedItem().toString()));
                    }
                });

                if (!StringUtils.isNullOrEmpty(negativeButtonTitle)) {
                    negativeButton.setText(negativeButtonTitle);
                    negativeButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
                    negativeButton.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    });
                } else {
                    negativeButton.setVisibility(View.GONE);
                }

                dialog.setView(view);
                dialog.show();
                return dialog;
            }
        }

        return null;
    }
}
