/*
 * Stand-in for the ipu basic library's string helper: only the member this SDK calls.
 */
package com.ai.ipu.basic.string;

public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
