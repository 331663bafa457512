package com.lansavik.module.launcher;

/** Shows the labels of the guide's first page once the pager is laid out. */
class ShowFirstPageTask implements Runnable {

    private final GuideActivity activity;

    ShowFirstPageTask(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showPage(0);
        }
    }
}
