// Stand-in for the support library's storage helper (sync engine 006): the app's files folder.
package com.tencent.navi.surport.utils;

import android.content.Context;

public class StorageUtil {

    public static String getStoragePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
