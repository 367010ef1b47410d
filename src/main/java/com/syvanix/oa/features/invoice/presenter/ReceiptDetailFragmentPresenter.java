package com.syvanix.oa.features.invoice.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.features.invoice.ReceiptDetailFragment;

/**
 * The page of one receipt sends no request itself: its edits stay in the ReceiptBean and the
 * hosting screen saves them.
 */
public class ReceiptDetailFragmentPresenter extends XPresent<ReceiptDetailFragment> {
}
