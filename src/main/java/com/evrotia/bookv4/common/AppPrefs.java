/*
 * Reads and writes single values in the app's private SharedPreferences file, named after the
 * package, through one lazily created shared instance, and holds two static paths on external
 * storage. getInstance must be called with a Context before any accessor, because every accessor
 * resolves the preferences file through that stored context. Each save or remove commits
 * synchronously and returns only after the write.
 */
package com.evrotia.bookv4.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

public class AppPrefs {

    /**
     * Computed once when the class is loaded, from the external storage root plus a fixed folder
     * name with a trailing slash, so callers can append file names directly.
     */
    public static String sdcardBookPath = Environment.getExternalStorageDirectory().getPath()
            + "/3GBOOK/";
    public static String pluginPath = Environment.getExternalStorageDirectory().getPath()
            + "/nativereaderplugin/";

    private Context context;
    private static AppPrefs instance;

    /**
     * Only the Context passed on the first call is kept; later calls return the same instance and
     * ignore their argument, so passing the application context first avoids holding a short-lived
     * one.
     */
    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs();
            instance.context = context;
        }

        return instance;
    }

    public String getString2(String key, String defaultVal) {
        String pkName = this.context.getPackageName();
        return this.context.getSharedPreferences(pkName, Context.MODE_PRIVATE).getString(key, defaultVal);
    }

    public void removeKey(String key) {
        String pkName = this.context.getPackageName();
        SharedPreferences sharedPrefs = this.context.getSharedPreferences(pkName, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public void saveInt(String key, int val) {
        String pkName = this.context.getPackageName();
        SharedPreferences sharedPrefs = this.context.getSharedPreferences(pkName, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    public void saveBoolean(String key, boolean val) {
        String pkName = this.context.getPackageName();
        SharedPreferences sharedPrefs = this.context.getSharedPreferences(pkName, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    public int getInt(String key, int defaultVal) {
        String pkName = this.context.getPackageName();
        return this.context.getSharedPreferences(pkName, Context.MODE_PRIVATE).getInt(key, defaultVal);
    }

    public void saveString(String key, String val) {
        String pkName = this.context.getPackageName();
        SharedPreferences sharedPrefs = this.context.getSharedPreferences(pkName, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putString(key, val);
        editor.commit();
    }

    public boolean getBoolean2(String key, boolean defaultVal) {
        String pkName = this.context.getPackageName();
        return this.context.getSharedPreferences(pkName, Context.MODE_PRIVATE).getBoolean(key, defaultVal);
    }
}
