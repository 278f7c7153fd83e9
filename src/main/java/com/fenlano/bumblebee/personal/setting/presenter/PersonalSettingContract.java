/*
 * The view side of the settings screen. PersonalSettingPresenter calls showLoadingView first, then
 * updateInfo on a successful load or showExceptionView with the failure message.
 */
package com.fenlano.bumblebee.personal.setting.presenter;

import com.fenlano.bumblebee.personal.setting.PersonalSettingModel;

public interface PersonalSettingContract {

    interface PersonalSettingView {
        void updateInfo(PersonalSettingModel model);

        void showLoadingView();

        void showEmptyView(String message);

        void showExceptionView(String message);
    }
}
