/*
 * Static helpers that write, read and clear single values in the app's default SharedPreferences.
 * The typed accessor is chosen by the simple class name of the value or default, which must be one
 * of Integer, Boolean, String, Float or Long.
 */
package com.syvanix.oa.features.rongyunim.rongyunutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RongPushMessageDataUtils {
    /**
     * 保存数据的方法，拿到数据保存数据的key、保存数据的具体值：
     * @param context
     * @param key
     * @param object
     */
    public static void putSharedPreferences(Context context,String key,Object object){

        String type = object.getClass().getSimpleName();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer)object);
        }
        else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean)object);
        }
        else if ("String".equals(type)) {
            editor.putString(key, (String)object);
        }
        else if ("Float".equals(type)) {
            editor.putFloat(key, (Float)object);
        }
        else if ("Long".equals(type)) {
            editor.putLong(key, (Long)object);
        }
        editor.apply();
        //提交修改
    }
    /**
     * 获取保存数据的方法
     * 把获取保存的数据的key做为参数传递进来
     * 把拿到数据的默认值做为参数传递进来
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object getSharedPreferences(Context context, String key, Object defaultObject){

        String type = defaultObject.getClass().getSimpleName();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if ("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer)defaultObject);
        } else if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean)defaultObject);
        } else if ("String".equals(type)) {
            return sharedPreferences.getString(key, (String)defaultObject);
        } else if ("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float)defaultObject);
        } else if ("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long)defaultObject);
        }
        return null;
    }
    /**
     * 清除保存的所有数据
     * @param context
     */
    public static void clearPreferences(Context context){

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear().apply();

    }
}
