/*
 * Watches its own position on screen and tells a StatusBarPlugin created by this view to hide when
 * the view sits at y = 0, and to show otherwise. The check runs on every size change while enabled
 * and on each change made through setMeasureEnable. Touches are never consumed.
 */
package com.lansavik.module.statusbar.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lansavik.common.log.Logger;
import com.lansavik.module.statusbar.plugin.StatusBarPlugin;
import com.lansavik.modules.statusbar.StatusBarModule;

public class MeasureView extends View {

    public MeasureView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (enabled) {
            updatePosition();
        }
    }

    private boolean enabled = true;
    StatusBarModule plugin = new StatusBarPlugin();

    private void updatePosition() {
        getLocationOnScreen(location);
        Logger.getInstance().debug(location[0] + "," + location[1]);
        if (location[1] == 0) {
            plugin.hide(getContext());
        } else {
            plugin.show(getContext());
        }
    }

    int[] location = new int[2];

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setMeasureEnable(boolean enable) {
        if (enabled != enable) {
            this.enabled = enable;
            // Runs on disabling as well, so the current position is applied once more.
            updatePosition();
        }
    }


}
