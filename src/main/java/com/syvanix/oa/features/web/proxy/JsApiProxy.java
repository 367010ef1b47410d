/*
 * Forwards each JS bridge call to the H5 container activity by reflection, but only when the
 * activity's hasPermission() returns true. Otherwise the call is answered at once through a
 * CompletionHandler argument, if one is present, and null is returned.
 */
package com.syvanix.oa.features.web.proxy;

import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.syvanix.oa.features.web.H5ContainerActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class JsApiProxy implements InvocationHandler {
    private H5ContainerActivity activity;

    public JsApiProxy(H5ContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if(activity.hasPermission()){
            return  method.invoke(activity,args);
        }
        // With no permission, only the first CompletionHandler argument gets complete() with no
        // value, so the caller is still answered; calls without one just get null.
        if(args != null){
            for (Object arg : args) {
                if (arg instanceof CompletionHandler) {
                    ((CompletionHandler) arg).complete();
                    break;
                }
            }
        }
        return  null;
    }
}
