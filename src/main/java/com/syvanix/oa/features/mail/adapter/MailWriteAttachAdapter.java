/*
 * Shows a draggable list of mail attachments with name, formatted size and a progress bar while
 * loading. Image files get a thumbnail and other files a type icon. A delete button is shown and
 * wired for child clicks only in edit mode.
 */
package com.syvanix.oa.features.mail.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.entity.MailAttachEntity;
import com.syvanix.oa.features.im.utils.FileUtils;
import com.syvanix.oa.utils.ImageUtils;

import java.io.File;
import java.util.Locale;

public class MailWriteAttachAdapter extends BaseItemDraggableAdapter<MailAttachEntity, BaseViewHolder>{

    private boolean isEdit;

    public MailWriteAttachAdapter(boolean isEdit) {
        // Starts with no data; rows are supplied later through the base adapter.
        super(R.layout.item_mail_attach,null);
        this.isEdit=isEdit;
    }

    @Override
    protected void convert(BaseViewHolder helper, MailAttachEntity item) {
        helper.setText(R.id.tv_name, item.getName()).setText(R.id.tv_size, FileUtils.getFileSize(item.getSize()));
        if (item.isLoading()) {
            helper.setVisible(R.id.pb_download,true);
        }else{
            helper.setVisible(R.id.pb_download,false);
        }
        // Takes the lowercased text after the last dot. For example, "Scan.JPG" gives "jpg". A
        // name with no dot gives lastIndexOf -1, so the whole name is used.
        String suffix = item.getName().substring(item.getName().lastIndexOf(".")+1,item.getName().length()).toLowerCase(Locale.getDefault());
        if(suffix.equals("jpg") || suffix.equals("gif") || suffix.equals("png") || suffix.equals("jpeg") || suffix.equals("bmp") ){
            helper.setVisible(R.id.file_icon, false);
            // Thumbnails are loaded from the local file at getPath.
            ImageUtils.displayImage((ImageView) helper.getView(R.id.iv_icon),
                    new File(item.getPath()));
        }else{
            helper.setVisible(R.id.file_icon, true);
            ImageUtils.displayImage((ImageView) helper.getView(R.id.file_icon),
                    com.syvanix.oa.features.mail.utils.FileUtils.getFileIcon(suffix));
        }
        if(isEdit){
            helper.getView(R.id.iv_del).setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.iv_del);
        }else{
            helper.getView(R.id.iv_del).setVisibility(View.GONE);
        }
    }
}
