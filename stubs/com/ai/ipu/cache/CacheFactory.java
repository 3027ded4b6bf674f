/*
 * Stand-in for the ipu cache library's factory, which connects to a cache server: here each
 * connection name is a store in this JVM's memory, so what one ICache puts, the next one for
 * that name gets.
 */
package com.ai.ipu.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheFactory {
    private static final Map<String, Map<String, Object>> stores = new ConcurrentHashMap<>();

    public static ICache getCache(String connName) {
        Map<String, Object> store = stores.computeIfAbsent(connName, name -> new ConcurrentHashMap<>());
        return new ICache() {
            @Override
            public void put(String key, Object value) {
                store.put(key, value);
            }

            @Override
            public Object get(String key) {
                return store.get(key);
            }

            @Override
            public void close() {
            }
        };
    }
}
