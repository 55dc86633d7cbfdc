/*
 * Shows one full-screen guide image per page and, on the last page only, a button that records the
 * guide as seen and moves on to the home screen. newInstance sets the image and last-page flag
 * directly on the fields. onSaveInstanceState writes them to the saved state so that onCreateView
 * can restore them when the system recreates the fragment without going through newInstance.
 */
package com.jalladex.custom.ui.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jalladex.custom.R;
import com.jalladex.custom.application.AppContext;

import payment.dialog.Navigator;

public class GuideFragment extends Fragment {

    /**
     * These are the bundle keys for the two saved values. Restoring checks only CONTENT_KEY, so
     * both values must always be written together.
     */
    private static final String CONTENT_KEY = "TestFragment:Content";

    private static final String IS_LAST_PIC_KEY = "TestFragment:IsLastPic";

    private int imageResId;

    private boolean isLastPic;

    /**
     * The values go into plain fields rather than fragment arguments, so they survive recreation
     * only through onSaveInstanceState.
     */
    public static GuideFragment newInstance(int resId, boolean isLastPic) {
        GuideFragment fragment = new GuideFragment();
        fragment.imageResId = resId;
        fragment.isLastPic = isLastPic;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no saved state, the values set by newInstance are kept.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(CONTENT_KEY)) {
            imageResId = savedInstanceState.getInt(CONTENT_KEY);
            isLastPic = savedInstanceState.getBoolean(IS_LAST_PIC_KEY);
        }
        View rootView = inflater.inflate(R.layout.fragment_guide_image, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.guide_image_view);
        imageView.setImageResource(imageResId);

        Button guideBtn = (Button) rootView.findViewById(R.id.guide_btn);
        if (isLastPic) {
            guideBtn.setVisibility(View.VISIBLE);
            guideBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the guide as shown before leaving, then finishes the host activity so
                    // that back does not return to the guide.
                    AppContext.getInstance().preferences.setGuideShown();
                    Navigator.openHome(getActivity());
                    getActivity().finish();
                }
            });
        } else {
            guideBtn.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CONTENT_KEY, imageResId);
        outState.putBoolean(IS_LAST_PIC_KEY, isLastPic);
    }
}
