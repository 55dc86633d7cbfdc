/*
 * Builds Universal Image Loader display options that cache images in memory and on disk.
 */
package util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {

    // 加载中, 地址为空和失败时显示 placeholderRes (0 表示不显示)
    public static DisplayImageOptions createOptions(int placeholderRes) {
        // Each call makes a new options object, so a caller that wants one shared instance keeps
        // it, as DisplayOptions does.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
