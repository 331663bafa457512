/*
 * Torch tile whose icon shows whether the flashlight is on, when the item uses a bundled asset
 * icon. A receiver registered while attached catches the torch state-change broadcast and
 * schedules a refresh, which reloads the icon through getIconUri. Items with other icons use
 * IconCellView's URI lookup unchanged.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.WpWidgetItem;
import com.lansavik.modules.torch.TorchManager;
import com.lansavik.inject.core.ServiceLocator;

public class TorchCellView extends IconCellView {

    private String flashlightOnIcon = WpWidgetItem.getAssetPath("ic_flashlight_on.png");
    private String flashlightOffIcon = WpWidgetItem.getAssetPath("ic_flashlight.png");
    /**
     * Null when no torch module is registered; then no receiver is created and asset icons always
     * show the off image.
     */
    private TorchManager torchManager = ServiceLocator.getModule("torch", TorchManager.class);

    private IntentFilter stateFilter;
    private TorchBroadcastReceiver receiver;

    public TorchCellView(Context context, CellItem item) {
        super(context, item);
        if (torchManager != null) {
            stateFilter = new IntentFilter();
            stateFilter.addAction("com.lansavik.torch.STATE_CHAGNED");
            receiver = new TorchBroadcastReceiver();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (receiver != null) {
            getContext().registerReceiver(receiver, stateFilter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that is printed and ignored.
        if (receiver != null) {
            try {
                getContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean usesAssetIcon() {
        String path = cellItem.getIconRes();
        // Only icon type 0 with a path under the asset icon folder counts; an empty path or any
        // other location keeps the normal icon lookup.
        return cellItem.getIconType() == 0
                && !TextUtils.isEmpty(path) && path.startsWith("file:///android_asset/icon");
    }

    @Override
    protected String getIconUri() {
        // State 1 selects the on icon; any other state, or a missing torch manager, gives the off
        // icon.
        return usesAssetIcon() ? (torchManager != null && torchManager.getState() == 1 ? flashlightOnIcon : flashlightOffIcon) : super.getIconUri();
    }

    // Refreshes the icon whenever the torch state changes.
    private class TorchBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            scheduleRefresh();
        }
    }
}
