/*
 * Checks FREQUENCY eviction with a cache of two entries: a is run twice and b never, so saving c
 * evicts b, the least used, and keeps a.
 */
package com.ai.ipu.bulbasaur.sdk;

import static org.junit.Assert.assertEquals;

import com.ai.ipu.bulbasaur.sdk.BalbasaurTestSupport.RecordingCallBack;
import com.ai.ipu.bulbasaur.sdk.util.BulbasaurSdkManager;

import org.junit.Test;

/**
 * FREQUENCY:按执行次数统计,先淘汰使用最少的定义
 */
public class FrequencyCacheTest {

    @Test
    public void dropsLeastUsedFirst() throws Exception {
        System.setProperty("cacheAlgorithm", "FREQUENCY");
        System.setProperty("cacheSize", "2");
        IBalbasaur balbasaur = BalbasaurTestSupport.start();
        balbasaur.saveBalbasaurXml(BalbasaurTestSupport.process("a", "x = 1"));
        balbasaur.saveBalbasaurXml(BalbasaurTestSupport.process("b", "x = 1"));
        balbasaur.runBalbasaurXml("a", null, new RecordingCallBack());
        balbasaur.runBalbasaurXml("a", null, new RecordingCallBack());
        // After one save and two runs the count is 2, so the save of a is not counted.
        assertEquals(2, BulbasaurSdkManager.getProcessFrequency("a"));

        balbasaur.saveBalbasaurXml(BalbasaurTestSupport.process("c", "x = 1"));
        // b has a count of 0 and a has 2, so b is dropped; c is then listed after a.
        assertEquals("[a, c]", BulbasaurSdkManager.getCachedMap().keySet().toString());
    }
}
