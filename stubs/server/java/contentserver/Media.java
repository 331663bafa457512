// Part of the local replacement of the program's content servers (stubs/server; see ContentServer).
package contentserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Makes the files the server hands out: plain pictures, theme files, rings and packages. */
final class Media {

    private Media() {
    }

    /** A PNG of the size in the colour (rrggbb), with a lighter block in its middle. */
    static byte[] png(int width, int height, String color) {
        int rgb = parseColor(color);
        int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream pixels = new DeflaterOutputStream(raw, new Deflater(9));
            byte[] row = new byte[1 + width * 3];
            for (int y = 0; y < height; y++) {
                boolean midY = y >= height / 3 && y < height * 2 / 3;
                for (int x = 0; x < width; x++) {
                    boolean mid = midY && x >= width / 3 && x < width * 2 / 3;
                    row[1 + x * 3] = (byte) (mid ? (r + 255) / 2 : r);
                    row[2 + x * 3] = (byte) (mid ? (g + 255) / 2 : g);
                    row[3 + x * 3] = (byte) (mid ? (b + 255) / 2 : b);
                }
                pixels.write(row);
            }
            pixels.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    static int parseColor(String color) {
        try {
            return Integer.parseInt(color.startsWith("#") ? color.substring(1) : color, 16) & 0xffffff;
        } catch (RuntimeException e) {
            return 0x607080;
        }
    }

    /**
     * A theme file as the program's theme storage writes it (".anall", version 12): its length,
     * the version, 4 reserved bytes, the uuid, then preview, thumbnail, wallpaper and lock screen
     * background, each an int length and a PNG, then the theme colour and the background colour
     * (black) and an empty cell list; the older desk's file ({@code desk}) has the empty desk, desk
     * item and lock screen settings in place of the colours.
     */
    static byte[] theme(String uuid, String color, String wallColor, String lockColor, boolean desk) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeLong(0L);
            out.writeInt(12);
            out.writeInt(0);
            out.writeUTF(uuid);
            for (byte[] picture : new byte[][]{png(48, 80, color), png(24, 40, color),
                    png(120, 200, wallColor), png(120, 200, lockColor)}) {
                out.writeInt(picture.length);
                out.write(picture);
            }
            if (desk) {
                for (int i = 0; i < 3; i++) {
                    out.writeInt(0);
                }
            } else {
                out.writeInt(0xff000000 | parseColor(color));
                out.writeInt(0xff000000);
            }
            out.writeInt(0);
            out.close();
            byte[] file = bytes.toByteArray();
            long length = file.length;
            for (int i = 0; i < 8; i++) {
                file[i] = (byte) (length >>> (56 - 8 * i));
            }
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Half a second of a sine tone at that pitch, as a 8 kHz mono WAV file. */
    static byte[] ring(int hertz) {
        int rate = 8000, samples = rate / 2;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writeAscii(bytes, "RIFF");
        writeLe(bytes, 36 + samples, 4);
        writeAscii(bytes, "WAVEfmt ");
        writeLe(bytes, 16, 4);
        writeLe(bytes, 1, 2);
        writeLe(bytes, 1, 2);
        writeLe(bytes, rate, 4);
        writeLe(bytes, rate, 4);
        writeLe(bytes, 1, 2);
        writeLe(bytes, 8, 2);
        writeAscii(bytes, "data");
        writeLe(bytes, samples, 4);
        for (int i = 0; i < samples; i++) {
            bytes.write(128 + (int) (100 * Math.sin(2 * Math.PI * hertz * i / rate)));
        }
        return bytes.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int count) {
        for (int i = 0; i < count; i++) {
            out.write(value >> (8 * i) & 0xff);
        }
    }

    /** A zip of the named entries, each a text or a picture (entries ending in ".png"). */
    static byte[] zip(String color, String... entries) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (String entry : entries) {
                ZipEntry zipEntry = new ZipEntry(entry);
                zipEntry.setTime(315532800000L);
                zip.putNextEntry(zipEntry);
                zip.write(entry.endsWith(".png") ? png(48, 48, color)
                        : entry.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
