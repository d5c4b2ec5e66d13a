/*
 * Reads and writes small UTF-8 text files; both writers share one helper that creates the
 * directory and replaces the file.
 */
package com.milefen.gaming.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Small text files: writeFile writes under the app's files dir, writeExternalFile under the
 * external storage root; readFile takes the full path and gives null when there is nothing to read.
 */
public class FileUtils {

    public static String readFile(Context context, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file length and filled by a single read call, so only the
            // bytes that call returns are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            // A negative count from read is taken as zero, giving an empty string.
            return new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFile(Context context, String dir, String name, String text) {
        return write(new File(context.getFilesDir(), dir), name, text);
    }

    public static boolean writeExternalFile(String dir, String name, String text) {
        return write(new File(Environment.getExternalStorageDirectory(), dir), name, text);
    }

    private static boolean write(File dir, String name, String text) {
        // Missing directories are created with their parents; false when that fails.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // Opening without append replaces any existing file; an IOException gives false, but a
        // null text throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
