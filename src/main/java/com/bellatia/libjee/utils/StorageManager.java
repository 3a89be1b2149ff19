/*
 * Resolves file paths under the app's storage root, preferring the external files directory and
 * falling back to internal storage when none is returned. The constructor fixes basePath and
 * creates that directory if it is missing; resolvePath then appends relative paths to it with
 * joinPath.
 */
package com.bellatia.libjee.utils;

import android.content.Context;

import java.io.File;

public final class StorageManager {
    private String basePath;

    public StorageManager(Context context) {
        this(context, "");
    }

    private StorageManager(Context context, String basePath) {
        File f = context.getExternalFilesDir("");
        if (f == null)
            f = context.getFilesDir();

        this.basePath = StringUtils.joinPath(f.getAbsolutePath(), basePath);
        Logger.info("BDStorage", "BDStorage type: " + 5 +
                ", f: " + f.getAbsolutePath() +
                ", pathbase: " + this.basePath);

        String folder = resolvePath("");
        if (folder == null || !new File(folder).exists()) {
            folder = resolvePath("");
            ensureDirectory(folder);
            if (folder != null && !FileUtils.isDirectory(folder)) {
                if (folder == null || folder.length() == 0)
                    return;
                new File(folder).mkdirs();
            }
        }
    }

    /**
     * 해당 주소 path 에 indexofslash 확인하여 parent 가 없을 경우 재귀호출로 모드 생성.
     * @param path 생성하려는 경로
     * @return 생성 성공여부
     */
    private boolean ensureDirectory(String path) {
        // Creates missing ancestors first by recursing on the parent path, then this directory;
        // mkdir returns false on failure, including when the directory already exists.
        String parent = StringUtils.parentPath(path);
        if (!new File(parent).exists())
            ensureDirectory(parent);
        File file = new File(path);
        return file.mkdir();
    }

    public final String getBasePath() {
        return this.basePath;
    }

    public final String resolvePath(String path) {
        return StringUtils.joinPath(basePath, path);
    }
}
