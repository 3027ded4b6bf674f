/*
 * Counts uses per key in a concurrent map and can return those counts ordered from least to most
 * used.
 */
package com.ai.ipu.bulbasaur.sdk.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按key统计使用次数
 */
public class Statistics<T> {
    private final Map<T, Integer> keysStatistics = new ConcurrentHashMap<>();

    /**
     * 某一个key的使用次数加一
     * @param key
     */
    public void statistics(T key) {
        // merge starts a new key at 1 and otherwise adds 1 atomically for that key, so concurrent
        // calls do not lose counts.
        keysStatistics.merge(key, 1, Integer::sum);
    }

    public Map<T, Integer> getAllKeysStatistics() {
        return keysStatistics;
    }

    public int getKeyStatistics(T key) {
        return keysStatistics.getOrDefault(key, 0);
    }

    /**
     * 按使用次数从少到多排序
     * @return
     */
    public Map<T, Integer> sortMapByValue() {
        // The LinkedHashMap keeps the order of the sorted stream; keys with equal counts stay in
        // whatever order the concurrent map iterates them.
        Map<T, Integer> sorted = new LinkedHashMap<>();
        keysStatistics.entrySet().stream().sorted(Map.Entry.comparingByValue())
                .forEach(entry -> sorted.put(entry.getKey(), entry.getValue()));
        return sorted;
    }
}
