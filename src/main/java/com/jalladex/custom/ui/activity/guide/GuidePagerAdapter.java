/*
 * Feeds the guide pager one GuideFragment per entry of guideImages, in array order.
 */
package com.jalladex.custom.ui.activity.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class GuidePagerAdapter extends FragmentPagerAdapter {

    protected static final int[] guideImages = new int[]{
    };

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        // Only the final index is flagged, so the exit button appears on the last page; with 3
        // images, only i == 2 gets true.
        boolean isLastPic = (i == (guideImages.length - 1));
        return GuideFragment.newInstance(guideImages[i], isLastPic);
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }

}
