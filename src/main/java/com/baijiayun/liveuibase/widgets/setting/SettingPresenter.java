package com.baijiayun.liveuibase.widgets.setting;

/**
 * The settings presenter of the setting pages: the room's settings as {@link BaseSettingPresenter}
 * reads and changes them.
 */
public class SettingPresenter extends BaseSettingPresenter {

    public SettingPresenter(BaseSettingContract.BaseSettingView baseSettingView) {
        super(baseSettingView);
    }
}
