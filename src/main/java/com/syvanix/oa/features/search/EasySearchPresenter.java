/*
 * Empty presenter for EasySearchActivity that adds nothing to XPresent, since the activity and its
 * data provider drive the search.
 */
package com.syvanix.oa.features.search;

import com.ralvelor.base.ui.mvp.XPresent;

public class EasySearchPresenter extends XPresent<EasySearchActivity> {

}
