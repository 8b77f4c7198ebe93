/*
 * A read-only model. programs is an untyped List<Object>, so readers must cast each entry
 * themselves.
 */
package com.gartera.bean.response;

import java.util.List;

/**
 * The programmes of channel id.
 */
public class EpgData {
    private int id;
    private List<Object> programs;

    public int getId() {
        return id;
    }

    public List<Object> getPrograms() {
        return programs;
    }
}
