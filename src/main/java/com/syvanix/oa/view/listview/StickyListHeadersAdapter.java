package com.syvanix.oa.view.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose rows fall into sections, each with a header view.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /** The header view of the section the row at position belongs to. */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** The id of the row's section; rows of one section are adjacent and share it. */
    long getHeaderId(int position);
}
