/*
 * Static view helpers for setting text, coloured spans and prices, for sizing a list, for saving a
 * ScrollView to an image, for making QR and Code 128 bitmaps, and for showing push messages. The
 * methods keep no state and act only on the arguments passed in. The code helpers throw
 * WriterException when encoding fails; the screenshot helper reports failure as an empty string.
 */
package payment.dialog;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.PushBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewBinder {

    public static void setTextView(TextView view, String text) {
        view.setText(text);
    }

    public static void setMoney(TextView view, String price) {
        // Prefixes the yuan sign to whatever StringUtils.formatPrice returns.
        view.setText("¥" + StringUtils.formatPrice(price));
    }

    // 整段用 colorIdx 的颜色, [start, end) 用 color
    public static void setSpanText(TextView view, String text, int colorIdx, int start, int end, int color) {
        // start and end must lie within text, or setSpan throws.
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The base colour is set on the view, and the span overrides it only for the range.
        ThemeColors.setTextColor(view, colorIdx);
        view.setText(ss);
    }

    // ScrollView 中的 ListView 按全部条目撑开高度
    public static void fitListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row, so the list's visible rows are
            // not touched.
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row is measured at its
            // natural size with no width limit.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: 3 rows of 100px with a 2px divider give
        // 304px.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    // 把 ScrollView 的全部内容存成图片, 返回文件路径, 失败返回 ""
    public static String saveScreenshot(ScrollView scrollView, String dirName) {
        // Sums the children's heights, so the image covers the full scrollable content, not just
        // the visible part.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // createBitmap throws for a zero size, so an unlaid-out view returns "" first.
        if (scrollView.getWidth() == 0 || height == 0) {
            return "";
        }
        // RGB_565 has no alpha, so the canvas is filled white first to give a defined background.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        // Names the file by the current millisecond time, so repeated saves do not overwrite each
        // other.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            // The return value of mkdirs is ignored; if the folder is missing, FileOutputStream
            // throws and the method returns "".
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Bitmap createQrCode(String content, int width, int height) throws WriterException {
        return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height));
    }

    public static Bitmap createBarCode(String content, int width, int height) throws WriterException {
        return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height));
    }

    /**
     * Maps each set module to black and each clear one to white, with pixels stored row by row.
     */
    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: with width 200, the pixel at x 5, y 2 is at index 405.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    // 前台收到推送时弹出消息; 不是 Activity 时作为系统弹窗显示
    public static void showSysDialog(Context context, PushBean bean) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(bean.title)
                .setMessage(bean.content)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // For a non-Activity context the dialog needs a window of its own;
        // TYPE_APPLICATION_OVERLAY exists from API 26 and requires overlay permission, or show()
        // fails.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }
}
