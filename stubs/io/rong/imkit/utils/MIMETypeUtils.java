// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit.utils;

import android.webkit.MimeTypeMap;

/**
 * MIME types of files by extension.
 */
public class MIMETypeUtils {

    /**
     * The MIME type of a file extension such as "pdf"; any type ("*&#47;*") when it is unknown.
     */
    public static String getMIMEType(String extension) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "*/*" : type;
    }
}
