package imageloader;

import com.nostra13.universalimageloader.core.ImageLoader;

/*
 * 应用的图片加载器, 由 LYCustomApplication 初始化
 */
public class ImageLoader2 extends ImageLoader {

    private static volatile ImageLoader2 instance;

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader2();
                }
            }
        }
        return instance;
    }
}
