/*
 * Validates login input and runs the login request through the application's client. The username
 * is checked before the password, and only when both are non-empty is the keyboard hidden and a
 * progress dialog shown, whose cancel action cancels the stored task. The outcome reaches the view
 * only while isViewAttached returns true: a User opens the main screen, and an exception is shown
 * in an error dialog.
 */
package com.gt.track.view.login;

import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.BaseClient;
import com.gt.track.model.LoginAuthInfo;
import com.gt.track.model.User;
import com.gt.track.view.mvp.AbstractPresenter;

import framework.core.android.client.AbstractCancellableTask;
import framework.core.android.client.AbstractTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.utils.StringUtils;

public class LoginPresenterImpl<V extends ILoginMvpView> extends AbstractPresenter<V> implements
        ILoginPresenter<V> {

    private ILoginMvpView loginMvpView;
    /**
     * Latest login request; cancelled and cleared from the progress dialog when it is cancellable.
     */
    private AbstractTask abstractTask;

    LoginPresenterImpl(ILoginMvpView loginMvpView) {
        this.loginMvpView = loginMvpView;
    }

    @Override
    public void onLoginClick(LoginAuthInfo loginAuthInfo) {
        if (StringUtils.isNullOrEmpty(loginAuthInfo.getUsername())) {
            loginMvpView.showUsernameError();
        } else if (StringUtils.isNullOrEmpty(loginAuthInfo.getPassword())) {
            loginMvpView.showPasswordError();
        } else {
            loginMvpView.hideKeyboard();
            IClient client = GTApplication.getClient();
            // With no client, the click stops here, after the keyboard has already been hidden.
            if (client != null) {
                loginMvpView.showProgressDialog(R.string.logging_in, () -> {
                    if(abstractTask instanceof AbstractCancellableTask){
                        ((AbstractCancellableTask) abstractTask).cancel();
                        abstractTask = null;
                    }
                });
                abstractTask = ((BaseClient) client).login(loginAuthInfo, new AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        if (isViewAttached()) {
                            loginMvpView.hideProgressDialog();
                            // The success result is cast to User and handed to the view.
                            User user = (User) result;
                            loginMvpView.loadMainActivity(user);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (isViewAttached()) {
                            loginMvpView.hideProgressDialog();
                            loginMvpView.showErrorDialog(e);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void passwordEditTextChanged(CharSequence text) {
        // The text is ignored; any change just turns the visibility toggle back on after
        // showPasswordError disabled it.
        loginMvpView.showPasswordText();
    }
}
