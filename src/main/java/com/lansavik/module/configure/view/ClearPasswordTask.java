package com.lansavik.module.configure.view;

import java.util.TimerTask;

/**
 * Clears the drawn pattern of a {@link LocusPasswordView} when its delay has passed.
 */
class ClearPasswordTask extends TimerTask {

    final LocusPasswordView view;

    ClearPasswordTask(LocusPasswordView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.reset();
        view.postInvalidate();
    }
}
