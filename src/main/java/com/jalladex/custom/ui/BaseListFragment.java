package com.jalladex.custom.ui;

/**
 * Base of the list pages (order lists): the BaseFragment hooks.
 */
public abstract class BaseListFragment extends BaseFragment {
}
