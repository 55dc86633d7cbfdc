/*
 * Builds a plain-text send intent from a ShareInfo and opens the system chooser, titled with the
 * channel's name.
 */
package payment.dialog;

import android.content.Context;
import android.content.Intent;

import com.jalladex.custom.entity.ShareInfo;

/*
 * 没有分享 SDK, 交给系统的分享选择器
 */
public class ShareHelper {

    /**
     * Indexed by the channel argument. Index 0 has an empty name, and a value outside 0 to 4
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] CHANNELS = {"", "微信", "朋友圈", "QQ", "QQ空间"};

    private Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public void shareTo(int channel, ShareInfo info) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, info.title);
        // When a URL is present, it is appended to the contents after a space.
        intent.putExtra(Intent.EXTRA_TEXT, StringUtils.isEmpty(info.url) ? info.contents : info.contents + " " + info.url);
        context.startActivity(Intent.createChooser(intent, "分享到" + CHANNELS[channel]));
    }
}
