/*
 * Thin wrappers over PackageManager and Intents that check whether a package is installed, launch
 * it, or pass an APK file to the system installer.
 */
package com.brasaren.api.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkUtil {
    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            // The lookup succeeds only for an installed package; NameNotFoundException means it is
            // absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the app's launcher activity, if it has one.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Hands the APK to the package installer through the FileProvider with the given authority.
     */
    public static void installApk(Context context, String authority, File apkFile) {
        // The authority must match a FileProvider the host declares, and the file must lie under
        // one of its paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, authority, apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; the new-task flag allows
        // starting from a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
