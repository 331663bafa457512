package com.lansavik.module.download;

/**
 * Posted by {@link ConnectivityChangeReceiver} a little after the network comes back: restarts
 * the stopped downloads.
 */
class DownloadRetryTask implements Runnable {

    private final ConnectivityChangeReceiver receiver;

    DownloadRetryTask(ConnectivityChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (receiver.appContext != null) {
            receiver.resumeStalledDownloads(receiver.appContext);
        }
    }
}
