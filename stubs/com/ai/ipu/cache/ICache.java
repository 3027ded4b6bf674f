/*
 * Stand-in for the ipu cache library's cache connection: only the members this SDK calls.
 */
package com.ai.ipu.cache;

public interface ICache {

    void put(String key, Object value) throws Exception;

    Object get(String key) throws Exception;

    void close() throws Exception;
}
