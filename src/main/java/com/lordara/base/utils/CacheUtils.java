/*
 * Stores and loads Java-serialized objects as one file per key under the app's files directory;
 * every call finds its file through file(), which creates the directory when it is missing. save
 * replaces any earlier file for the key, while read throws an IOException when the key has no
 * file, so callers can check contains first. saveObject and readObject only forward to save and
 * read.
 */
package com.lordara.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serialized objects, one file per key, in <filesDir>/object_cache.
 */
public class CacheUtils {

    private static File file(Context context, String key) {
        File dir = new File(context.getFilesDir(), "object_cache");
        // The result of mkdirs is ignored; if the directory still does not exist, opening the
        // stream later throws.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, key);
    }

    public static boolean contains(Context context, String key) {
        return file(context, key).isFile();
    }

    public static void save(Context context, String key, Object object) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)));
        try {
            out.writeObject(object);
        } finally {
            // The finally block closes the stream even when writeObject throws, for example on an
            // object that is not Serializable, and the exception still reaches the caller.
            out.close();
        }
    }

    public static void saveObject(Context context, String key, Object object) throws IOException {
        save(context, key, object);
    }

    public static Object read(Context context, String key) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(context, key)));
        try {
            // The caller must cast the result; a ClassNotFoundException means the stored class is
            // no longer in the app.
            return in.readObject();
        } finally {
            in.close();
        }
    }

    public static Object readObject(Context context, String key) throws IOException, ClassNotFoundException {
        return read(context, key);
    }
}
