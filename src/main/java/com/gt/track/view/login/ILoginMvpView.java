/*
 * Callbacks through which the login presenter reports field errors, password toggle state and a
 * successful login.
 */
package com.gt.track.view.login;

import com.gt.track.model.User;
import com.gt.track.view.mvp.IMvpView;

public interface ILoginMvpView extends IMvpView {

    void showUsernameError();

    void showPasswordError();

    void showPasswordText();

    void loadMainActivity(User user);

}
