/*
 * A process-wide set of tags for requests still waiting for a reply. Reset drops them all, so late
 * replies can be told apart.
 */
package com.gartera.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Tags of the requests in flight, process-wide. Cleared when the user loses authorisation, so
 * replies to requests sent before are not taken.
 */
public class Tag {
    /**
     * The set is wrapped for synchronisation, so network threads can add and remove tags
     * concurrently.
     */
    private static final Set<String> TAGS = Collections.synchronizedSet(new HashSet<String>());

    public static void add(String tag) {
        TAGS.add(tag);
    }

    /** True once for a tag that was added and not reset since. */
    public static boolean remove(String tag) {
        // Returns false for a tag never added, one already removed, or one dropped by reset();
        // callers use that to ignore the reply.
        return TAGS.remove(tag);
    }

    public static void reset() {
        TAGS.clear();
    }
}
