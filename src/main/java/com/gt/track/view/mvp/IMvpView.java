/*
 * Operations a presenter may call on its screen: toasts, error messages and error dialogs, plain
 * messages with optional dismiss listeners, a progress dialog with a cancel listener and its
 * hiding, hiding the keyboard, a network check, reacting to an expired token and showing a point
 * on a map. Most of these come in both resource-id and string forms.
 */
package com.gt.track.view.mvp;

import android.content.DialogInterface;

import com.gt.track.view.TaskCancelListener;

public interface IMvpView {
    void showToast(int messageId);

    void showToast(String message);

    void showErrorMessage(int msgId);

    void showErrorMessage(Exception e);

    void showErrorMessage(String errorMessage);

    void onError(int message);

    void onError(String message);

    void showErrorDialog(Exception exception);

    void showErrorDialog(Exception exception, DialogInterface.OnDismissListener onDismissListener);

    void showMessage(int resId);

    void showMessage(int resId, DialogInterface.OnDismissListener listener);

    void showMessage(String message);

    void showMessage(String message, DialogInterface.OnDismissListener listener);

    void showProgressDialog(int resId, TaskCancelListener cancelListener);

    void showProgressDialog(String message, TaskCancelListener cancelListener);

    void hideProgressDialog();

    void hideKeyboard();

    boolean isNetworkConnected();

    void openActivityOnTokenExpire();

    void showLocationOnNativeMap(double latitude, double longitude, String label);

    void hideAlertDialog();
}
