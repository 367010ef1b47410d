/*
 * Holds a chosen file's name and path, set through setters and never read within this class.
 */
package com.syvanix.oa.bean;

public class JsChooseFileResultBean {
    private String file_name;
    private String file_path;

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
