/*
 * Packs a list of file paths into one zip archive, copying each file through a 4096-byte buffer,
 * and reports success as a boolean.
 */
package com.ixvonia.cloudsim.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    //zip压缩文件
    public static boolean zipFiles(ArrayList<String> arrayList, File zipFile) {

        byte[] buf = new byte[4096];
        ZipOutputStream out = null;
        FileInputStream in = null;

        try {
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            for(int i = 0; i < arrayList.size(); i++) {
                // Each entry is named by the file name only, so two paths ending in the same name
                // make putNextEntry throw a duplicate-entry ZipException, and the method returns
                // false.
                File fi = new File(arrayList.get(i));
                in = new FileInputStream(fi);

                out.putNextEntry(new ZipEntry(fi.getName()));

                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.closeEntry();
                in.close();
            }
            // An empty list still produces an archive with no entries and returns true.
            out.close();
            AppLogger.traceMsg("压缩完成.");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(in);
            closeQuietly(out);
            return false;
        }
    }

    /**
     * Closes c if it is non-null and swallows any exception from close, so the cleanup in the
     * catch block cannot throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
