/*
 * Empty presenter that only fills the activity's presenter type and newP().
 */
package com.syvanix.oa.features.videoplayer;

import com.ralvelor.base.ui.mvp.XPresent;

public class VideoPlayerPresenter extends XPresent<VideoPlayerActivity> {

}
