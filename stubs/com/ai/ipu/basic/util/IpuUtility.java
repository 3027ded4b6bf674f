/*
 * Stand-in for the ipu basic library's utility: error refuses an input by throwing.
 */
package com.ai.ipu.basic.util;

public class IpuUtility {

    public static void error(String message) {
        throw new IllegalArgumentException(message);
    }
}
