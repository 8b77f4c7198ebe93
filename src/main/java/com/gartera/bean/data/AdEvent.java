/*
 * Serializable, so an ad's action can travel with the ad; toString puts value inside quotes, so a
 * null value prints as a quoted null.
 */
package com.gartera.bean.data;

import java.io.Serializable;

/**
 * The action of an ad (Ad2.event): type 1 opens the web address in value, type 2 plays the VOD video whose id is value.
 */
public class AdEvent implements Serializable {
    public int type;
    public String value;

    @Override
    public String toString() {
        return "{\"type\": " + type + ",\"value\": \"" + value + "\"}";
    }
}
