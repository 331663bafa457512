package contentserver;

import com.lansavik.general.base.http.line.HttpLineClient;

import org.junit.rules.TemporaryFolder;

import java.io.File;

/**
 * Test rule: runs the content server (stubs/server) on a free port with a fresh store, and
 * points "launcher.server" at it for the test.
 */
public class LocalContentServer extends TemporaryFolder {

    private String base;

    @Override
    protected void before() throws Throwable {
        super.before();
        base = ContentServer.start(0, new File("stubs/server/data"), getRoot());
        System.setProperty(HttpLineClient.SERVER_PROPERTY, base);
    }

    @Override
    protected void after() {
        ContentServer.stop(base);
        System.clearProperty(HttpLineClient.SERVER_PROPERTY);
        super.after();
    }

    /** The server's base URL, e.g. "http://127.0.0.1:40123". */
    public String getBase() {
        return base;
    }
}
