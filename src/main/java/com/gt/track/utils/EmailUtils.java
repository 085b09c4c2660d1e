/*
 * Opens an email chooser for sending debug or crash logs with an attachment. Both public methods
 * build the subject from a localized template with the developer name and app version, and the
 * body from the current date, device model and OS release, then hand off to composeEmail.
 * composeEmail asks the PackageManager which apps handle message/rfc822 sends and builds one
 * targeted intent for each app other than this one. It shows them in a chooser, or a toast when
 * none remain.
 */
package com.gt.track.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.gt.track.R;
import com.gt.track.view.AlertHelper;

import framework.core.android.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class EmailUtils {

    private EmailUtils() {
    }

    /**
     * Fills the three placeholders of email_body_template in order: formatted current date, device
     * model, Android release string.
     */
    private static String getEmailBodyTemplate(Activity activity, Locale locale) {

        String dateString = DateUtils.dateForEmailBody(DateUtils.currentTime(), locale);
        String deviceModel = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;

        return String.format(activity.getString(R.string.email_body_template), dateString, deviceModel, osVersion);
    }

    /**
     * The first targeted intent becomes the chooser's main entry, and the rest are added as extra
     * initial intents.
     */
    private static void composeEmail(Activity activity, String[] emailIds, String subject, String body, Uri uri) {

        List<Intent> intents = new ArrayList<>();

        Intent testIntent = new Intent(Intent.ACTION_SEND);
        testIntent.setType("message/rfc822");
        PackageManager packageManager = activity.getPackageManager();
        // The probe intent of type message/rfc822 limits the query to apps that handle email sends
        // under the default category.
        List<ResolveInfo> resolvedInfoList = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

        if (!resolvedInfoList.isEmpty()) {
            Resources resources = activity.getResources();

            for (ResolveInfo resolveInfo : resolvedInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;

                // Skips any package whose name contains this app's package name, so this app's own
                // handlers are left out.
                if (packageName.contains(activity.getPackageName()))
                    continue;

                // Each intent is pinned to one package and carries the subject, recipients,
                // attachment URI and body; the read-URI grant lets the chosen app open the
                // attachment.
                Intent intent = new Intent(Intent.ACTION_SEND, Uri.fromParts("mailto", "info@domain.com", null));
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_EMAIL, emailIds);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                intents.add(intent);
            }

            // Every match may have been this app itself, leaving nothing to offer, so the same
            // toast as the no-match case is shown.
            if (intents.isEmpty()) {
                AlertHelper.showToast(activity, activity.getString(R.string.error_no_email_clients_configured));
                return;
            }

            // remove(0) takes the first intent as the chooser's target, so it is not listed again
            // among EXTRA_INITIAL_INTENTS.
            Intent chooserIntent = Intent.createChooser(intents.remove(0), resources.getString(R.string.email_chooser));

            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));

            // The read grant is set on the chooser as well, so the attachment URI stays readable
            // through it.
            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(chooserIntent);
        } else {
            AlertHelper.showToast(activity, activity.getString(R.string.error_no_email_clients_configured));
        }
    }

    /**
     * emailDebugLogs and emailCrashLogs differ only in the subject template they use.
     */
    public static void emailDebugLogs(Activity activity, String developerName,
                                      String[] emailIds, Uri uri, Locale locale) {

        String versionStamp = Utilities.getAppVersion();
        String subject = String.format(activity.getString(R.string.email_subject_debug), developerName, versionStamp);
        String body = getEmailBodyTemplate(activity, locale);

        composeEmail(activity, emailIds, subject, body, uri);
    }

    public static void emailCrashLogs(Activity activity, String developerName,
                                      String[] emailIds, Uri uri, Locale locale) {

        String versionStamp = Utilities.getAppVersion();
        String subject = String.format(activity.getString(R.string.email_subject_crash), developerName, versionStamp);
        String body = getEmailBodyTemplate(activity, locale);

        composeEmail(activity, emailIds, subject, body, uri);
    }
}
