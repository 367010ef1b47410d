/*
 * Holds the title, link, image address and local file a share preview shows; only the constructor
 * sets them and the getters just read them back, so a null passed in stays null.
 */
package com.syvanix.oa.features.share;

import java.io.File;

/**
 * 分享确认框里预览的内容：标题、链接、图片地址和本地文件（图片分享时）
 */
public class ShareContent {

    private String title;
    private String url;
    private String imgUrl;
    private File file;

    public ShareContent(String title, String url, String imgUrl, File file) {
        this.title = title;
        this.url = url;
        this.imgUrl = imgUrl;
        this.file = file;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public File getFile() {
        return file;
    }
}
