package com.fenlano.bumblebee.personal.setting.presenter;

import com.jifen.open.common.base.BaseApplication;
import com.fenlano.bumblebee.common.utils.http.HttpHelper;
import com.fenlano.bumblebee.personal.setting.PersonalSettingModel;

/**
 * Loads the settings info from the server. Loading may start before the view has its widgets:
 * refresh hands the view what has been loaded so far.
 */
public class PersonalSettingPresenter {

    private PersonalSettingContract.PersonalSettingView view;
    private PersonalSettingModel model;

    public boolean isViewAttached() {
        return view != null;
    }

    public void attachView(PersonalSettingContract.PersonalSettingView view) {
        this.view = view;
    }

    public void loadData() {
        view.showLoadingView();
        HttpHelper.getRequest(BaseApplication.getInstance(), PersonalSettingModel.REQUEST_CODE, null,
                (success, code, requestCode, message, obj) -> {
                    if (success) {
                        model = (PersonalSettingModel) obj;
                        refresh();
                    } else {
                        view.showExceptionView(message);
                    }
                });
    }

    public void refresh() {
        if (model != null) {
            view.updateInfo(model);
        }
    }
}
