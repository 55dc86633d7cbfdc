/*
 * Checks, under Robolectric, that Dct8x8.dct2d matches a directly summed 8x8 DCT-II, and that
 * hashing and truncation cope with characters outside Latin-1.
 */
package app.graphics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphicsUtilsTest {

    @Test
    public void dct2dGivesForwardCoefficients() {
        double[][] block = new double[8][8];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                // The rows rise linearly and the columns quadratically, so both directions carry
                // energy at several frequencies, not only the DC term.
                block[i][j] = 10 * i + j * j;
            }
        }
        double[][] dct = Dct8x8.dct2d(block);
        for (int u = 0; u < 8; u++) {
            for (int v = 0; v < 8; v++) {
                double sum = 0;
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < 8; j++) {
                        sum += block[i][j] * Math.cos((2 * i + 1) * u * Math.PI / 16) * Math.cos((2 * j + 1) * v * Math.PI / 16);
                    }
                }
                // Orthonormal scaling is 1/4 times sqrt(0.5) for each zero index. For example, at
                // u = v = 0 the factor is 1/4 * 0.5 = 1/8, so the DC coefficient is the block sum
                // over 8, which is 8 times the mean.
                double expected = sum / 4 * (u == 0 ? Math.sqrt(0.5) : 1) * (v == 0 ? Math.sqrt(0.5) : 1);
                assertEquals("coefficient " + u + "," + v, expected, dct[u][v], 1e-4);
            }
        }
    }

    @Test
    public void textOutsideLatin1HashesAndTruncatesWhole() {
        // The static and instance MD5 paths must agree on input that needs more than one byte per
        // character.
        assertEquals(Md5Hasher.md5Hex("影城"), new Md5Hasher("影城").hexDigest());
        // With a limit of 2, only "a" is kept: the first CJK character is dropped whole rather
        // than cut partway.
        assertEquals("a", DataUtils.truncate("a影城", 2));
    }
}
