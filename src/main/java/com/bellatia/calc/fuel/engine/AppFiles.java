package com.bellatia.calc.fuel.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bellatia.libjee.utils.FileUtils;
import com.bellatia.libjee.utils.PApplication;
import com.bellatia.libjee.utils.StorageManager;

import java.io.File;

// where the app keeps its files: the d-day photos under the app's external files dir
public final class AppFiles {

    /**
     * The directory is created on every call, so callers can write to the returned path at once.
     */
    public static String getPhotoDir() {
        String dir = new StorageManager(PApplication.getAppContext()).resolvePath("photo");
        new File(dir).mkdirs();
        return dir;
    }

    /**
     * One file per d-day id, e.g. id 3 gives dday_3.jpg in the photo directory.
     */
    public static String getDdayPhotoPath(int ddayId) {
        return getPhotoDir() + "/dday_" + ddayId + ".jpg";
    }

    // null when the d-day has no photo
    public static Bitmap getDdayBitmap(int ddayId) {
        String path = getDdayPhotoPath(ddayId);
        if (!FileUtils.isFile(path)) {
            return null;
        }
        // decodeFile also returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }
}
