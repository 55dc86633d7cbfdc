package storage;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class CacheDirs {

    // 图片缓存目录
    public static File getCacheDir(Context context) {
        return StorageUtils.getCacheDirectory(context);
    }
}
