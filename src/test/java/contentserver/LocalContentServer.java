package contentserver;

import com.lansavik.general.base.http.line.HttpLineClient;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

    /**
     * Starts the server again on a copy of its data, where the table's text is first replaced, as
     * a catalogue with other entries would give them.
     */
    public void restartReplacing(String table, String text, String replacement) throws IOException {
        File data = newFolder();
        for (File file : new File("stubs/server/data").listFiles()) {
            File copy = new File(data, file.getName());
            if (file.isDirectory()) {
                Files.createSymbolicLink(copy.toPath(), file.getAbsoluteFile().toPath());
            } else {
                String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (file.getName().equals(table + ".tsv"))
                    content = content.replace(text, replacement);
                Files.write(copy.toPath(), content.getBytes(StandardCharsets.UTF_8));
            }
        }
        ContentServer.stop(base);
        base = ContentServer.start(0, data, newFolder());
        System.setProperty(HttpLineClient.SERVER_PROPERTY, base);
    }

    /** The server's base URL, e.g. "http://127.0.0.1:40123". */
    public String getBase() {
        return base;
    }
}
