package com.gt.track.view.mvp;

import com.gt.track.GTApplication;
import com.gt.track.client.BaseClient;
import com.gt.track.exception.GTException;
import com.gt.track.utils.Enums;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;

/**
 * Base presenter holding the attached view. The view is set by onAttach and cleared by onDetach,
 * so callbacks that arrive later check isViewAttached before touching it.
 */
public abstract class AbstractPresenter<V extends IMvpView> implements IMvpPresenter<V> {

    private V mvpView;

    @Override
    public void onAttach(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void onDetach() {
        mvpView = null;
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    public V getMvpView() {
        return mvpView;
    }

    @Override
    public void onMenuItemClicked(int menuItemId) {

    }

    @Override
    public void handleApiError(GTException error) {
        // An unauthorized error ends the session; any other error is shown to the user.
        if (error != null && error.getCode() == Enums.ResponseCode.UNAUTHORIZED.getCode()) {
            setUserAsLoggedOut();
        } else if (isViewAttached()) {
            getMvpView().hideProgressDialog();
            getMvpView().showErrorDialog(error);
        }
    }

    @Override
    public void setUserAsLoggedOut() {
        IClient client = GTApplication.getClient();
        if (client != null) {
            // The login screen opens whether or not the logout succeeds.
            ((BaseClient) client).logout(new AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    if (isViewAttached()) {
                        getMvpView().openActivityOnTokenExpire();
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    if (isViewAttached()) {
                        getMvpView().openActivityOnTokenExpire();
                    }
                }
            });
        } else if (isViewAttached()) {
            getMvpView().openActivityOnTokenExpire();
        }
    }

    @Override
    public void locationTextViewOnClick(double latitude, double longitude, String label) {
        if (isViewAttached()) {
            getMvpView().showLocationOnNativeMap(latitude, longitude, label);
        }
    }

    @Override
    public void hideAlertDialog() {
        if (isViewAttached()) {
            getMvpView().hideAlertDialog();
        }
    }
}
