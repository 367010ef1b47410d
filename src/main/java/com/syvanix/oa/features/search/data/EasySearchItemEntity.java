package com.syvanix.oa.features.search.data;

import android.net.Uri;

/**
 * One search result row: the name and picture shown, and the bean it was made from.
 */
public class EasySearchItemEntity<T> {
    private String name;
    private Uri imgUri;
    private T source;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    public void setImgUri(Uri imgUri) {
        this.imgUri = imgUri;
    }

    public T getSource() {
        return source;
    }

    public void setSource(T source) {
        this.source = source;
    }
}
