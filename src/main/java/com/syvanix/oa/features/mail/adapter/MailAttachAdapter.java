/*
 * Shows each mail attachment as a row with its name, size, an icon or image preview, and a
 * download progress bar. Image files that exist on disk are previewed directly, while other rows
 * show a type icon, or a download icon when the file is absent. The displayed size and the
 * progress bar's visibility follow the file's presence and the item's state and percent.
 */
package com.syvanix.oa.features.mail.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ljy.devring.image.support.LoadOption;
import com.syvanix.oa.R;
import com.syvanix.oa.entity.MailAttachEntity;
import com.syvanix.oa.features.mail.utils.FileUtils;
import com.syvanix.oa.utils.ImageUtils;
import com.syvanix.oa.view.ProgressView;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;

public class MailAttachAdapter extends BaseQuickAdapter<MailAttachEntity, BaseViewHolder> {


  public MailAttachAdapter() {
    super(R.layout.item_mail_attach);
  }

  @Override
  protected void convert(BaseViewHolder helper, MailAttachEntity item) {
    helper.setGone(R.id.iv_del, false);
    String extName = "";
    String name = item.getName();
    helper.setText(R.id.tv_name, name);
    File file = new File(item.getPath());
    ImageView iv_icon = helper.getView(R.id.iv_icon);
    String[] split = name.split("\\.");
    // Takes the text after the last dot, lowercased; a name with no dot yields the whole name.
    extName = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
    int fileIcon = R.mipmap.ic_mail_file_download;
    if (extName.equals("jpg")
        || extName.equals("gif")
        || extName.equals("png")
        || extName.equals("jpeg")
        || extName.equals("bmp")
        ) {
      if (new File(item.getPath()).exists()) {
        //如果是图片，直接将附件内容显示出来
        helper.setVisible(R.id.descLayout, false);

        LoadOption loadOption = new LoadOption();
        ImageUtils.displayImage((ImageView) helper.getView(R.id.iv_icon), new File(item.getPath()), loadOption);
      } else {
        helper.setVisible(R.id.descLayout, true);
        fileIcon = (new File(item.getPath())).exists() ? FileUtils.getFileIcon(extName) : fileIcon;
        ImageUtils.displayImage((ImageView) helper.getView(R.id.file_icon), fileIcon);
      }
    } else {
      helper.setVisible(R.id.descLayout, true);
      // A type-specific icon is used only when the file is on disk; otherwise the download icon
      // stays.
      fileIcon = (new File(item.getPath())).exists() ? FileUtils.getFileIcon(extName) : fileIcon;
      ImageUtils.displayImage((ImageView) helper.getView(R.id.file_icon), fileIcon);
    }
    // An existing local file's real length wins over the size recorded in the item.
    if (file.exists()) {
      helper.setText(R.id.tv_size, getFileSize(file.length()));
    } else {
      helper.setText(R.id.tv_size, getFileSize(item.getSize()));
    }
    ProgressView progressView = helper.getView(R.id.pb_download);
    progressView.setProgress(item.getPercent());


    // State 1 always shows progress. State 0 shows it only for a percent strictly between 0 and
    // 100, so 0 and 100 both hide it. Any other state hides it.
    if(item.getState()==1){
      setViewVisible(helper.getView(R.id.pb_download),true);
    }else if (item.getState()==0){
      if(item.getPercent()>=100) {  // 已经下载完
        setViewVisible(helper.getView(R.id.pb_download), false);
      }else if(item.getPercent()>0){    // 正在下载
        setViewVisible(helper.getView(R.id.pb_download),true);
      }else{
        setViewVisible(helper.getView(R.id.pb_download),false);
      }
    } else{
      setViewVisible(helper.getView(R.id.pb_download),false);
    }
  }

  /**
   * Changes visibility only when it differs, avoiding redundant layout requests on rebinding.
   */
  private void setViewVisible(View view,boolean visible){
    if(visible){
      if (view.getVisibility() != View.VISIBLE) {
        view.setVisibility(View.VISIBLE);
      }
    }else{
      if (view.getVisibility() != View.GONE) {
        view.setVisibility(View.GONE);
      }
    }
  }

  private String getFileSize(Number size) {
    String string;
    NumberFormat instance = NumberFormat.getNumberInstance();
    instance.setMaximumFractionDigits(2);

    double v = 1024 * 1024;
    // Thresholds are strict, so exactly 1024 bytes stays in B and 1048576 bytes is shown in KB.
    // 1536 gives "1.5 KB" and 3145728 gives "3 MB", with at most two decimals in the default
    // locale's format.
    if (size.doubleValue() > v) {
      string = instance.format(size.doubleValue() / v) + " MB";
    } else if (size.doubleValue() > 1024) {
      string = instance.format(size.doubleValue() / 1024) + " KB";
    } else {
      string = instance.format(size.doubleValue()) + " B";
    }
    return string;
  }
}
