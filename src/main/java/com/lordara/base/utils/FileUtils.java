/*
 * Wraps java.io for the app's file work: existence checks, creating and deleting files and
 * directory trees, whole-file UTF-8 reads and writes, and MD5 checks. Failures come back as false,
 * "" or null rather than as exceptions. Every stream that is opened is closed in a finally block
 * through close(), which swallows errors from close itself.
 */
package com.lordara.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * File helpers of the base layer.
 */
public class FileUtils {

    /**
     * @return the app's private data directory (/data/data/<package>)
     */
    public static String getDataDirPath(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists() && file.isFile();
    }

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // Gives true when the path is already a directory or mkdirs creates it; a path that
        // already holds a regular file gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates the file and its parent directories; true when the file exists afterwards.
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            // When the path is an existing directory, isFile is false and createNewFile fails, so
            // the result is false.
            return file.isFile() || file.createNewFile();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A missing path counts as deleted; a directory that still has entries fails, because
        // File.delete only removes empty directories.
        return !file.exists() || file.delete();
    }

    /**
     * Deletes the directory with everything in it; true when nothing is left.
     */
    public static boolean deleteDir(String path) {
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        // listFiles returns null for a regular file, so files go straight to delete. The
        // children's results are ignored, and the final delete fails if any child is left.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return !file.exists() || file.delete();
    }

    /**
     * @return the file's text (UTF-8), or "" when it cannot be read
     */
    public static String readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB chunks into memory, so the whole file is held at once.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding happens only after every byte is in, so a multi-byte UTF-8 character that
            // is split across two chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            close(in);
        }
    }

    public static boolean writeFile(String path, String content, boolean append) {
        // createFile first makes any missing parent directories.
        if (!createFile(path)) {
            return false;
        }
        OutputStream out = null;
        try {
            // With append false the file is truncated. Null content writes no bytes, but the file
            // is still created or emptied.
            out = new FileOutputStream(path, append);
            out.write(content == null ? new byte[0] : content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * @return the file's MD5 as lower-case hex, or null when it cannot be read
     */
    private static String getFileMd5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // The & 0xff turns the signed byte into 0..255, so byte -1 prints as "ff" and 10
                // prints as "0a". A 16-byte digest gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * True when the file's MD5 equals md5 (hex, case ignored).
     */
    public static boolean checkMd5(String path, String md5) {
        String fileMd5 = getFileMd5(path);
        // md5 is trimmed so stray whitespace around the expected value still matches. A file that
        // cannot be read, or a null md5, gives false.
        return fileMd5 != null && md5 != null && fileMd5.equalsIgnoreCase(md5.trim());
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignore) {
            }
        }
    }
}
