/*
 * Wraps one shared Gson instance to convert between JSON text and objects. Both parse methods
 * print any exception and return null instead of throwing, so callers must check the result for
 * null.
 */
package com.gartera.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil
{

    /**
     * A single Gson instance is reused for every call; Gson instances are thread-safe for this
     * use.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJsonClass(String json, Class<T> classOfT)
    {
        try
        {
            return gson.fromJson(json, classOfT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJsonType(String json, Type typeOfT)
    {
        try
        {
            return gson.fromJson(json, typeOfT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object src)
    {
        // Unlike the parsers, toJson does not catch exceptions.
        return gson.toJson(src);
    }

}
