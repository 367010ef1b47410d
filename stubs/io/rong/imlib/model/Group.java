// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * A group as the IM SDK caches it: id, name and portrait address.
 */
public class Group {

    private String id;
    private String name;
    private Uri portraitUri;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
