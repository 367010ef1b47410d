/*
 * Caches an item view's children in a SparseArray kept as that view's tag, so findViewById runs
 * once per id per item view. The tag must hold nothing else, or the cast throws.
 */
package com.syvanix.oa.features.im.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项里子控件的缓存：第一次按 id 查找，之后从 convertView 的 tag 中取
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
