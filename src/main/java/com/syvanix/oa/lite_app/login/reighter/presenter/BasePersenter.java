/*
 * Holds one view reference between attachview and detachview; getMainview returns null before the
 * first attach and after detach.
 */
package com.syvanix.oa.lite_app.login.reighter.presenter;

public class BasePersenter<V> {
    private V mainview;


    public void attachview(V mainview) {
        this.mainview = mainview;
    }

    public void detachview() {
        mainview = null;
    }

    public V getMainview() {
        return mainview;
    }


}
