package com.misarel.hei.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small file helpers for the SDK's cache files.
 */
public class FileUtils {

    /**
     * Returns the file's text, or "" when it cannot be read.
     */
    public static String readFilesFromCache(String path) {
        try {
            File file = new File(path);
            return file.isFile() ? new String(readFileToBytes(file), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            HeLog.e("[FileUtils] ", "read " + path + " failed", e);
            return "";
        }
    }

    /**
     * Replaces the file with the content, creating its folders first.
     */
    public static void writeFilesToCache(String content, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            HeLog.e("[FileUtils] ", "write " + path + " failed", e);
        }
    }

    public static byte[] readFileToBytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }
}
