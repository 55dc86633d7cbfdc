/*
 * Shared image options with no placeholder, built once when the class loads.
 */
package util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayOptions {

    public static DisplayImageOptions defaultOptions = ImageOptions.createOptions(0);
}
