package z.hol.utils.codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Checksums of downloaded files.
 */
public class DigestUtils {

    /** The MD5 of the stream's bytes as lower-case hex, or null when it cannot be read. */
    public static String md5Hex(InputStream in) {
        try {
            return org.apache.commons.codec.digest.DigestUtils.md5Hex(in);
        } catch (IOException e) {
            return null;
        }
    }
}
