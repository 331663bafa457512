package com.talnotor.statusbar;

import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

class BarHandler extends Handler {
    final BarService service;

    BarHandler(BarService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.service.stopSelf();
                return;
            case 2:
                if (this.service.barView != null && this.service.barView.getVisibility() != View.VISIBLE) {
                    this.service.barView.setVisibility(View.VISIBLE);
                    this.service.windowManager.updateViewLayout(this.service.barView, this.service.layoutParams);
                    return;
                }
                return;
            case 3:
                if (this.service.barView != null && this.service.barView.getVisibility() != View.GONE) {
                    this.service.barView.setVisibility(View.GONE);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.TRANSPARENT);
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    this.service.windowManager.updateViewLayout(this.service.barView, params);
                    return;
                }
                return;
            case 4:
                this.service.setBarVisible(true);
                return;
            case 5:
                if (this.service.barView != null) {
                    this.service.barView.refresh();
                    return;
                }
                return;
            case 6:
                BarService.updateFlags(this.service, 0, 4);
                if (msg.arg1 > 0) {
                    BarService.updateFlags(this.service, 0, 2);
                } else if (msg.arg1 < 0) {
                    BarService.updateFlags(this.service, 0, 1);
                }
                if (this.service.handler.hasMessages(4)) {
                    this.service.handler.removeMessages(4);
                }
                this.service.handler.sendEmptyMessage(4);
                return;
            case 7:
                BarService.updateFlags(this.service, 4, 4);
                if (msg.arg1 > 0) {
                    BarService.updateFlags(this.service, 2, 2);
                } else if (msg.arg1 < 0) {
                    BarService.updateFlags(this.service, 1, 1);
                }
                if (this.service.handler.hasMessages(4)) {
                    this.service.handler.removeMessages(4);
                }
                this.service.handler.sendEmptyMessage(4);
                return;
            case 8:
                int notFullHeight = msg.arg1 == 0 ? 1 : 0;
                BarService.updateFlags(this.service, notFullHeight != 0 ? 8 : 0, 8);
                if (this.service.handler.hasMessages(4)) {
                    this.service.handler.removeMessages(4);
                }
                if ((this.service.flags & 256) == 0) {
                    this.service.setBarVisible(false);
                    return;
                } else {
                    BarService.updateFlags(this.service, 0, 256);
                    return;
                }
            default:
                return;
        }
    }
}
