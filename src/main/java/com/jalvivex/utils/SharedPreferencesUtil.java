package com.jalvivex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single keys in named private preference files. put stores every value as a
 * string, so get returns a String for anything saved through put.
 */
public class SharedPreferencesUtil {

    //读取指定文件中的值，没有时返回默认值
    public static Object get(Context context, String fileName, String key, Object defaultObject) {
        // Going through getAll accepts a stored value of any type, and a missing key yields
        // defaultObject.
        Object value = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defaultObject;
    }

    //保存值到指定文件
    public static void put(Context context, String fileName, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // A null object removes the key, so a later get returns the default. For example, put(5)
        // followed by get returns "5", not 5.
        editor.putString(key, object == null ? null : object.toString());//调用方只存字符串
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }
}
