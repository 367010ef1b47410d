package com.ralvelor.base.entity.response;

/**
 * Latest app version from the server. It is only turned back into JSON for the update dialog,
 * which reads these keys by name; size is in KB and constrainUpdate is 1 for a forced update.
 */
public class AppVersionResponse {
    private String version;
    private int verSequenceNum;
    private String apkFileUrl;
    private String size;
    private String updateLog;
    private int constrainUpdate;
    private String md5;
}
