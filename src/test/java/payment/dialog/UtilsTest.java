/*
 * Checks payment and graphics helpers under Robolectric: price formatting, Gson-based JSON field
 * reads, point-to-point distance, and QR code generation. The QR check decodes the generated
 * bitmap with ZXing and compares the text.
 */
package payment.dialog;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.graphics.DistanceUtils;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void formatPriceStripsTrailingZeros() {
        // Trailing zeros are expected to go, along with a decimal point left bare: "0.00" becomes
        // "0".
        assertEquals("0", StringUtils.formatPrice("0.00"));
        assertEquals("12.5", StringUtils.formatPrice("12.50"));
    }

    @Test
    public void jsonUtilReadsNestedFieldsAndGenericLists() {
        String json = "{\"have_new_coupon\":\"1\",\"count\":3,\"list\":[\"a\",\"b\"],\"user\":{\"id\":7}}";
        assertEquals("1", JsonUtil.getString(json, "have_new_coupon"));
        // A number comes back as its text, a nested object as compact JSON, and a missing key as
        // "" rather than null.
        assertEquals("3", JsonUtil.getString(json, "count"));
        assertEquals("{\"id\":7}", JsonUtil.getString(json, "user"));
        assertEquals("", JsonUtil.getString(json, "missing"));
        // The anonymous TypeToken subclass keeps List<String> at runtime, so Gson knows the
        // element type when parsing the array text.
        List<String> list = JsonUtil.fromJson(JsonUtil.getString(json, "list"), new TypeToken<List<String>>() {}.getType());
        assertEquals(Arrays.asList("a", "b"), list);
    }

    @Test
    public void distanceBetweenTwoPointsInMetres() {
        // 沿经线 1 度约 111.2 公里
        assertEquals(111195, DistanceUtils.getDistance(39.0, 116.0, 40.0, 116.0), 100);
    }

    @Test
    public void qrCodeBitmapDecodesToItsContent() throws Exception {
        Bitmap bitmap = ViewBinder.createQrCode("TICKET123", 200, 200);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The ARGB pixels become luminance and HybridBinarizer thresholds them to black and white.
        // If no code is found, decode throws, which is why the method declares throws Exception.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("TICKET123", new QRCodeReader().decode(image).getText());
    }
}
