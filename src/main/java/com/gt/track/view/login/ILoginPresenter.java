/*
 * Login actions forwarded to the presenter: submitting credentials and each password text change.
 */
package com.gt.track.view.login;

import com.gt.track.model.LoginAuthInfo;
import com.gt.track.view.mvp.IMvpPresenter;

public interface ILoginPresenter<V extends ILoginMvpView> extends IMvpPresenter<V> {

    void onLoginClick(LoginAuthInfo loginAuthInfo);

    void passwordEditTextChanged(CharSequence text);

}
