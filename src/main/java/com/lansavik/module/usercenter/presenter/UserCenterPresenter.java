package com.lansavik.module.usercenter.presenter;

import android.content.Context;

import com.lansavik.general.utils.BusProvider;
import com.lansavik.modules.vip.event.VipCheckedEvent;

import android.os.Handler;
import android.os.Looper;

/**
 * Brings the VIP state of the user center up to date. The VIP state is read from the usercenter
 * module's UserCenterState (the payment service keeps no paid time in this build); the screens
 * that show it are told with a {@link VipCheckedEvent}, on the main thread.
 */
public class UserCenterPresenter {

    public void syncVipState(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new VipCheckedEvent());
            }
        });
    }
}
