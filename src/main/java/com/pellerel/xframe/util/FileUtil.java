package com.pellerel.xframe.util;

import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;
import com.pellerel.xframe.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

/**
 * Text files of the app (the small JSON config files such as login_config.txt, kept in the app's
 * private files directory) and unpacking of zipped assets.
 */
public class FileUtil {

    /**
     * Content of the app file fileName, or "" when it does not exist or cannot be read.
     */
    public static String readText(String fileName) {
        return getText(new File(BaseApplication.getInstance().getFilesDir(), fileName));
    }

    /**
     * Replaces the content of the app file fileName (a failure is logged).
     */
    public static void writeText(String fileName, String content) {
        File file = new File(BaseApplication.getInstance().getFilesDir(), fileName);
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Timber.e(e, "writeText %s", fileName);
        }
    }

    /**
     * Content of file as UTF-8 text, or "" when it does not exist or cannot be read.
     */
    public static String getText(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        String text = FileIOUtils.readFile2String(file, "UTF-8");
        return text == null ? "" : text;
    }

    /**
     * Unpacks the zip asset assetName into the folder outPath (created if needed), keeping the
     * folders of the archive and overwriting files of the same name.
     */
    public static void UnZipAssetsFolder(Context context, String assetName, String outPath) {
        File outDir = new File(outPath);
        if (!outDir.exists() && !outDir.mkdirs()) {
            Timber.e("UnZipAssetsFolder: cannot create %s", outPath);
            return;
        }
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetName))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(target)) {
                        int n;
                        while ((n = zip.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            Timber.e(e, "UnZipAssetsFolder %s", assetName);
        }
    }
}
