package com.ralvelor.base.ui;

import com.ralvelor.base.ui.mvp.IPresent;

/**
 * Base page of the mail screens: the same lazy loading, presenter and loading-dialog handling as
 * BaseFragment.
 */
public abstract class BaseMailFragment<P extends IPresent> extends BaseFragment<P> {
}
