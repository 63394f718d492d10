/*
 * Static helpers for the app's files folder, UTF-8 text files, network state and info logging
 * under the "FileTools" tag; the file helpers print any IOException and carry on instead of
 * throwing.
 */
package com.taltavel.huawei;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileTools {

    public static String getFilesDir(Context context) {
        // The trailing separator lets callers append a file name directly.
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * A missing or unreadable file gives "", so callers cannot tell it apart from an empty file.
     */
    public static String getFileContent(File file) {
        if (!file.exists()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeTxtToFile(String text, String folder, String fileName) {
        File dir = new File(folder);
        dir.mkdirs();
        // Replaces any existing file of that name rather than appending to it.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, which makes the method return false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void SendMsg(String msg) {
        Log.i("FileTools", msg);
    }
}
