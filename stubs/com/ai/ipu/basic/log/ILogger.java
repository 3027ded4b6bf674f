/*
 * Stand-in for the ipu basic library's logger interface (not served by any registry):
 * only the members this SDK calls.
 */
package com.ai.ipu.basic.log;

public interface ILogger {

    void debug(String message);

    void error(String message, Throwable t);
}
