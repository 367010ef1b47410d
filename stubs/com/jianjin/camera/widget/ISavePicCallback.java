// Stand-in for the jianjin custom camera library (not served by any registry here): only the members this app calls.
package com.jianjin.camera.widget;

/**
 * Told where a taken picture was saved, or why taking it failed.
 */
public interface ISavePicCallback {

    void saveComplete(String savePath);

    void saveFailure(String message);
}
