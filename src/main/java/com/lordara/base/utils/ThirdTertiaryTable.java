/*
 * Provides one static method that returns a new, empty int array on every call.
 */
package com.lordara.base.utils;

// Holds part of the data behind the app's hidden strings (see SecretUtils); left empty on purpose,
// since those strings are not decoded.
public class ThirdTertiaryTable {
    public static int[] tertiaryTable() {
        return new int[]{};
    }
}
