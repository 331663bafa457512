/*
 * Checks that the connectivity receiver restarts a failed download but not a cancelled one. It
 * uses a loopback socket server that either drops or holds each connection. The first task fails
 * when its connection is closed, while the second keeps its connection open and is cancelled. The
 * server and every held socket are closed in finally.
 */
package com.lansavik.module.download;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import z.hol.model.SimpleFile;
import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.file.FileDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * When the network comes back, a download that failed goes on; one the user paused stays paused.
 * The downloads are of ids no other test uses, as the download manager lives for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangeReceiverTest {

    /**
     * Set by the test thread and read by the accepter thread; volatile makes the change visible
     * there.
     */
    private volatile boolean hold;
    private final List<Socket> held = new ArrayList<Socket>();

    @Test
    public void networkBackResumesAFailedDownloadOnly() throws Exception {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accepter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Socket s = server.accept();
                        // A dropped connection makes the first download fail, and a held one keeps
                        // the second from failing before it is cancelled. Closing the server makes
                        // accept throw, which ends the loop.
                        if (hold) held.add(s); else s.close();
                    }
                } catch (Exception closed) {
                }
            }
        });
        accepter.setDaemon(true);
        accepter.start();
        Context app = RuntimeEnvironment.getApplication();
        FileDownloadManager manager = FileDownloadManager.getInstance(app);
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/app.apk";
        try {
            long failed = manager.addTask(file(app, 9001, url));
            // Waits up to 50 rounds of 100 ms, about 5 seconds, for the failure to show.
            for (int i = 0; i < 50 && !manager.isStalled(failed); i++)
                Thread.sleep(100);
            assertTrue(manager.isStalled(failed));

            hold = true;
            long paused = manager.addTask(file(app, 9002, url));
            manager.cancelTask(paused);

            ConnectivityChangeReceiver receiver = new ConnectivityChangeReceiver();
            receiver.resumeStalledDownloads(app);
            assertNotEquals(AbsDownloadManager.STATE_STOPPED, manager.getTaskState(failed));
            assertEquals(AbsDownloadManager.STATE_STOPPED, manager.getTaskState(paused));
            // Stops the resumed task again so that it does not run on into other tests sharing the
            // manager.
            manager.cancelTask(failed);
        } finally {
            server.close();
            for (Socket s : held)
                s.close();
        }
    }

    private static SimpleFile file(Context context, long id, String url) {
        SimpleFile file = new SimpleFile();
        file.setSubId(id);
        file.setType(124);
        file.setName("app" + id);
        file.setUrl(url);
        // For id 9001 this is app9001.apk in the app's files directory.
        file.setFileSavePath(new File(context.getFilesDir(), "app" + id + ".apk").getPath());
        return file;
    }
}
