/*
 * Checks FIFO eviction with a cache of two entries. After three saves, the oldest definition has
 * left both the SDK's cache and the engine's place. Running that process still works because it is
 * reloaded from the store, and the reload evicts the next oldest entry.
 */
package com.ai.ipu.bulbasaur.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ai.ipu.bulbasaur.sdk.BalbasaurTestSupport.RecordingCallBack;
import com.ai.ipu.bulbasaur.sdk.util.BulbasaurSdkManager;
import com.ai.ipu.bulbasaur.sdk.util.SpringUtil;
import com.tmall.pokemon.bulbasaur.core.Place;

import java.util.Arrays;

import org.junit.Test;

/**
 * FIFO:超出cacheSize时淘汰最早放入的定义,并从place删除
 */
public class FifoCacheTest {

    @Test
    public void dropsOldestPastCacheSize() throws Exception {
        // These are set before start because the configuration reads system properties on each
        // call; they stay set for any later test in the same JVM.
        System.setProperty("cacheAlgorithm", "FIFO");
        System.setProperty("cacheSize", "2");
        IBalbasaur balbasaur = BalbasaurTestSupport.start();
        for (String name : Arrays.asList("a", "b", "c")) {
            balbasaur.saveBalbasaurXml(BalbasaurTestSupport.process(name, "x = 1"));
        }
        // Saving c pushed out a, and the keys are listed in insertion order.
        assertEquals("[b, c]", BulbasaurSdkManager.getCachedMap().keySet().toString());
        assertNull(SpringUtil.getBean("place", Place.class).get("a"));

        // 被淘汰的流程仍可从存储中重新加载执行
        RecordingCallBack callback = new RecordingCallBack();
        balbasaur.runBalbasaurXml("a", null, callback);
        assertEquals(Arrays.asList("begin", "success"), callback.events);
        // Reloading a counts as a new insertion, so b, now the oldest, is evicted: [b, c] becomes
        // [c, a].
        assertEquals("[c, a]", BulbasaurSdkManager.getCachedMap().keySet().toString());
    }
}
