/*
 * Presenter for FilePreview3Activity; it adds nothing to XPresent.
 */
package io.rong.imkit.present;

import com.ralvelor.base.ui.mvp.XPresent;

import io.rong.imkit.FilePreview3Activity;

public class FilePreview3Presenter extends XPresent<FilePreview3Activity> {
}
