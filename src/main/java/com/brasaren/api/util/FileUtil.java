package com.brasaren.api.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

public class FileUtil {
    /**
     * The folder of that name in the app's cache dir, made if missing.
     */
    public static File getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Shows the image file in the view; a missing file leaves the view as it is.
     */
    public static void setImgByLocalFile(ImageView imageView, File file) {
        if (file.isFile()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        }
    }

    public static void setImgByLocalFile(ImageView imageView, String path) {
        setImgByLocalFile(imageView, new File(path));
    }
}
