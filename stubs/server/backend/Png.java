// Stands in for the server's image hosting and captcha renderer: small generated PNGs
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Builds small RGB PNG images in memory. picture draws a 64×64 two-colour checkerboard tinted from
 * the path's hash, and captcha draws the given digits in blue on white. Both hand a per-pixel
 * colour function to encode, which deflates unfiltered rows and wraps them in IHDR, IDAT and IEND
 * chunks, each with a CRC32.
 */
final class Png {
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** A plain tile whose colour follows the path, for posters, avatars and goods pictures. */
    static byte[] picture(String path) {
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        return encode(64, 64, (x, y) -> (x / 16 + y / 16) % 2 == 0 ? rgb : 0xf0f0f0);
    }

    /** The digits drawn 4 px per cell on white. */
    static byte[] captcha(String digits) {
        return encode(4 + 16 * digits.length(), 28, (x, y) -> {
            int cx = (x - 4) % 16 / 4, cy = (y - 4) / 4, i = (x - 4) / 16;
            boolean on = x >= 4 && y >= 4 && cx < 3 && cy < 5 && i < digits.length()
                    && DIGITS[digits.charAt(i) - '0'].charAt(cy * 3 + cx) == '1';
            return on ? 0x3050a0 : 0xffffff;
        });
    }

    private static byte[] encode(int w, int h, IntBinaryOperator pixel) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int c = pixel.applyAsInt(x, y);
                        z.write(c >> 16); z.write(c >> 8); z.write(c);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w); d.writeInt(h); d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
