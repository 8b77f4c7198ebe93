/*
 * Stores one object per file with standard Java serialization and reads it back. Both directions
 * close their stream through try-with-resources.
 */
package com.gartera.util;

import com.lordara.base.utils.FileUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectFileUtil
{

    public static void writeObject(String filePath, Object value) throws IOException
    {
        boolean success = FileUtils.createFile(filePath);
        // When createFile returns false, nothing is written and no exception is raised.
        if (success)
        {
            try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(filePath)))
            {
                oos.writeObject(value);
                oos.flush();
            }
        }
    }

    public static Object readObject(String filePath) throws IOException, ClassNotFoundException
    {
        // The file must hold an object written by writeObject whose classes still match. Otherwise
        // ClassNotFoundException, or an IOException such as InvalidClassException, propagates to
        // the caller.
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filePath)))
        {
            return ois.readObject();
        }
    }
}
