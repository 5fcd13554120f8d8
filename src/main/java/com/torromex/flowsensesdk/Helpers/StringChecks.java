package com.torromex.flowsensesdk.Helpers;

/**
 * Null-safe string checks.
 */
public class StringChecks {

    /**
     * True for a string with something other than blanks in it.
     */
    public static boolean isValid(String value) {
        // So "  " is not valid here, while isNotEmpty accepts it.
        return value != null && !value.trim().isEmpty();
    }

    /**
     * True for a string of at least one character.
     */
    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
