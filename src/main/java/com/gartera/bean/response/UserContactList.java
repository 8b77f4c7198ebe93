/*
 * Three private String fields with no accessors, so only reflective readers see them.
 */
package com.gartera.bean.response;

/**
 * One contact of the user's agent; AgentFragment shows its fields as "field: value" lines.
 */
public class UserContactList {
    private String name;
    private String type;
    private String value;
}
