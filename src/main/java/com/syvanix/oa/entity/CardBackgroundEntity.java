/*
 * Copies the origin and thumb strings of a CardBackgroundBean at construction. Later changes to
 * the bean do not show here, and passing a null bean throws NullPointerException.
 */
package com.syvanix.oa.entity;

import com.syvanix.oa.bean.CardBackgroundBean;

public class CardBackgroundEntity {
    private String origin;
    private String thumb;

    public CardBackgroundEntity(CardBackgroundBean bean) {
        this.origin = bean.getOrigin();
        this.thumb = bean.getThumb();
    }

    public String getOrigin() {
        return origin;
    }

    public String getThumb() {
        return thumb;
    }
}
