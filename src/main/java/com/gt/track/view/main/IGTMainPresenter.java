/*
 * Presenter contract for the main screen: startup notes sync, logout, and drawer item dispatch.
 */
package com.gt.track.view.main;

import com.gt.track.view.mvp.IMvpPresenter;

public interface IGTMainPresenter<V extends IGTMainMvpView> extends IMvpPresenter<V> {
    void updateUserExperience();

    void logout();

    @Override
    void onMenuItemClicked(int itemResourceId);
}
