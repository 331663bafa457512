package com.talnotor.screenlock;

/**
 * Calls the activity once the slide-out animation has run.
 */
class ResetRunnable implements Runnable {

    final UnlockCallback owner;

    ResetRunnable(UnlockCallback content) {
        this.owner = content;
    }

    @Override
    public void run() {
        // Runs from postDelayed once the slide-out has finished.
        owner.activity.unlockAndExit();
    }
}
