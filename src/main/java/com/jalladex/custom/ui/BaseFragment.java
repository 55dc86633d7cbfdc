/*
 * Base for fragments. onCreateView inflates the subclass layout and then calls the setup hooks in
 * a fixed order; each hook is empty by default, so a subclass overrides only what it needs.
 * Loading indicators go to the host activity, which must be a BaseActivity for showLoading and
 * hideLoading. An error page is inflated over the root view on first use, and tapping it hides it
 * and calls onRefreshRequested.
 */
package com.jalladex.custom.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalladex.custom.R;
import com.jalladex.custom.ui.widget.navigation.NavBarLayout;

/**
 * Base fragment: inflates getLayoutId() into rootView and runs the init hooks; loading goes to the host BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Simple name of the concrete subclass, not of BaseFragment.
     */
    protected String tag = getClass().getSimpleName();
    protected View rootView;
    private View errorPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // initViews runs first so later hooks can use the views it finds; initData comes after the
        // listeners are bound.
        initViews();
        initText();
        initColors();
        bindClickListeners();
        initData();
        // Fragments hosted by any other activity get no initNavBar call.
        if (getActivity() instanceof BaseActivity) {
            initNavBar(((BaseActivity) getActivity()).titleBarView);
        }
        return rootView;
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initText() {
    }

    protected void initColors() {
    }

    protected void bindClickListeners() {
    }

    protected void initData() {
    }

    /** The host screen's title bar, for fragments that change it. */
    protected void initNavBar(NavBarLayout navBar) {
    }

    protected void onPageHidden() {
    }

    /** Reloads the page; also called when the user taps the error page. */
    public void onRefreshRequested() {
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public void showLoading() {
        ((BaseActivity) getActivity()).showLoading();
    }

    public void hideLoading() {
        ((BaseActivity) getActivity()).hideLoading();
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(String msg, int duration) {
        Toast.makeText(getActivity(), msg, duration).show();
    }

    public void showErrorPage(String text) {
        // Inflated once and kept; rootView must be a ViewGroup for addView to work.
        if (errorPage == null) {
            errorPage = LayoutInflater.from(getActivity()).inflate(R.layout.layout_error_page, (ViewGroup) rootView, false);
            ((ViewGroup) rootView).addView(errorPage);
            errorPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page is hidden before refreshing, so a refresh that fails can show it
                    // again with new text.
                    clearErrorState();
                    onRefreshRequested();
                }
            });
        }
        ((TextView) errorPage.findViewById(R.id.error_page_warning)).setText(text);
        errorPage.setVisibility(View.VISIBLE);
    }

    protected void clearErrorState() {
        if (errorPage != null) {
            errorPage.setVisibility(View.GONE);
        }
    }
}
