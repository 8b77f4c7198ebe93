/*
 * Three public fields with no accessors: a String, a long and an int.
 */
package com.gartera.bean.ppcore;

/**
 * One entry of the relay sync list (Gson target).
 */
public class RlpSync {
    public String p;
    public long t;
    public int d;
}
