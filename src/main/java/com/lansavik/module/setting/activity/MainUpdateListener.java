package com.lansavik.module.setting.activity;

import com.lx.launcher.async.UpdateCallback;
import com.lx.launcher.model.UpdateInfo;

/**
 * Tells the result of the update check that the main settings page started. The update manager
 * shows the progress and the new-version dialog itself.
 */
class MainUpdateListener implements UpdateCallback {

    private final MainFragment fragment;

    MainUpdateListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckStart() {
    }

    @Override
    public boolean onUpdateAvailable(UpdateInfo info) {
        return false;
    }

    @Override
    public void onNoUpdate() {
        fragment.showToast("当前已是最新版本");
    }

    @Override
    public void onUpdateError() {
        fragment.showToast("检查更新失败,请稍后再试");
    }

    @Override
    public void onDownloadStart() {
        fragment.showToast("开始下载新版本");
    }

    @Override
    public void onInstallReady() {
    }
}
