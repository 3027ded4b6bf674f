/*
 * Exercises the SDK through IBalbasaur with the default settings, started once for the class the
 * way a host program starts Spring. The tests cover bean registration, schema validation, saving
 * and reading back XML, synchronous and asynchronous runs, and failure reporting through a
 * RecordingCallBack. The sample XML comes from example/sample.xml, and its process is named
 * greeting. Every test that runs a named process saves it first, so the tests do not depend on
 * their order.
 */
package com.ai.ipu.bulbasaur.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.ipu.bulbasaur.sdk.BalbasaurTestSupport.RecordingCallBack;
import com.ai.ipu.bulbasaur.sdk.util.SpringUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 默认配置(jvm存储,FIFO缓存)下的各项业务
 */
public class BalbasaurServiceTest {
    private static IBalbasaur balbasaur;
    private static String sample;

    @BeforeClass
    public static void start() throws Exception {
        balbasaur = BalbasaurTestSupport.start();
        // The path is relative, so the tests must run with the project root as working directory.
        sample = new String(Files.readAllBytes(Paths.get("example/sample.xml")), "UTF-8");
    }

    @Test
    public void startRegistersServiceAndStores() {
        // Every store is expected as an IPersist bean under its own name, even though the default
        // configuration uses one store.
        for (String name : Arrays.asList("ipuMapService", "ipuLocalFileService", "ipuCacheService", "ipuS3Service")) {
            assertTrue(name, SpringUtil.getBean(name, IPersist.class) != null);
        }
        // assertSame checks that SpringUtil's context hands out the same service instance that
        // start returned.
        assertSame(balbasaur, SpringUtil.getBean("balbasaurService", IBalbasaur.class));
    }

    @Test
    public void validatesAgainstSchema() throws Exception {
        assertTrue(balbasaur.validBalbasaurXml(sample));
        // A process whose only node is a plain state is expected to fail validation.
        assertFalse(balbasaur.validBalbasaurXml("<process name=\"p\"><state name=\"s\"/></process>"));
        try {
            // Empty input is refused by throwing IllegalArgumentException rather than by returning
            // false.
            balbasaur.validBalbasaurXml("");
            fail("empty xml accepted");
        } catch (IllegalArgumentException expected) {
        }
        // 外部实体不被读取:引用本机文件的xml校验不通过
        java.nio.file.Path local = Files.createTempFile("local", ".txt");
        Files.write(local, "local".getBytes("UTF-8"));
        // The DOCTYPE declares entity x pointing at the temp file, and the sample's word "nice" is
        // replaced with &x;. Because external entities are not loaded, the reference cannot be
        // resolved, and validation must return false.
        assertFalse(balbasaur.validBalbasaurXml("<!DOCTYPE process [<!ENTITY x SYSTEM \"" + local.toUri()
                + "\">]>" + sample.substring(sample.indexOf("<process")).replace("nice", "&x;")));
    }

    @Test
    public void savesReadsBackAndParses() throws Exception {
        balbasaur.saveBalbasaurXml(sample);
        // The stored XML must come back character for character equal to what was saved.
        assertEquals(sample, balbasaur.getBalbasaurXml("greeting"));
        // A definition's toString is expected to be the name and version joined by a colon, here
        // version 1.
        assertEquals("greeting:1", balbasaur.getBalbasaurDefinition("greeting").toString());
        assertEquals("other:1", balbasaur.transXmlToDefinition("other", BalbasaurTestSupport.process("other", "1")).toString());
    }

    @Test
    public void runsWithParamsAndBizInfo() throws Exception {
        balbasaur.saveBalbasaurXml(sample);
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> param = new HashMap<>();
        param.put("name", "Ada");
        // The script writes into the caller's result map, so the greeting is read from that same
        // map after the run.
        param.put("result", result);
        RecordingCallBack callback = new RecordingCallBack();
        balbasaur.runBalbasaurXml("greeting", param, callback);
        // The synchronous run must have called begin and then success, in that order, before it
        // returns.
        assertEquals(Arrays.asList("begin", "success"), callback.events);
        assertEquals("Hello, Ada, nice to meet you!", result.get("greeting"));
        // The map handed to the success callback carries currentProcessName and resultInfo.
        assertEquals("greeting", callback.data.get("currentProcessName"));
        assertTrue(callback.data.containsKey("resultInfo"));
    }

    @Test
    public void failingScriptReportsAndRethrows() throws Exception {
        // The script parses a non-number, so the run fails inside the engine.
        balbasaur.saveBalbasaurXml(BalbasaurTestSupport.process("broken", "Integer.parseInt('boom')"));
        RecordingCallBack callback = new RecordingCallBack();
        try {
            // Null params are accepted, and the failure must both reach executeFailed and be
            // thrown back to the caller.
            balbasaur.runBalbasaurXml("broken", null, callback);
            fail("failure not rethrown");
        } catch (Exception expected) {
        }
        assertEquals(Arrays.asList("begin", "failed"), callback.events);
    }

    @Test
    public void emptyProcessNameRefused() {
        RecordingCallBack callback = new RecordingCallBack();
        try {
            balbasaur.runBalbasaurXml("", null, callback);
            fail("empty name accepted");
        } catch (Exception expected) {
        }
        // An empty name is refused before any callback, so not even begin is recorded.
        assertTrue(callback.events.isEmpty());
    }

    @Test
    public void runPicksUpXmlChangedInStore() throws Exception {
        balbasaur.saveBalbasaurXml(BalbasaurTestSupport.process("changing", "out.put('v', 1)"));
        // 另一个实例直接改写了存储中的xml
        SpringUtil.getBean("ipuMapService", IPersist.class)
                .saveBalbasaurXml("changing", BalbasaurTestSupport.process("changing", "out.put('v', 2)"));
        Map<String, Object> out = new HashMap<>();
        // Map.of returns an immutable map, so it is copied into a HashMap before being passed as
        // params; the script's out variable is the map checked afterwards.
        balbasaur.runBalbasaurXml("changing", new HashMap<>(Map.of("out", out)), new RecordingCallBack());
        assertEquals(2, out.get("v"));
    }

    @Test
    public void asyncRunCallsBackFromAnotherThread() throws Exception {
        balbasaur.saveBalbasaurXml(sample);
        RecordingCallBack callback = new RecordingCallBack();
        balbasaur.runBalbasaurXmlAsync("greeting", new HashMap<>(Map.of("result", new HashMap<>())), callback);
        // await waits up to ten seconds for success or failure; false means neither callback
        // arrived.
        assertTrue(callback.finished.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("begin", "success"), callback.events);
        // The callbacks are expected on a thread other than the test's.
        assertNotSame(Thread.currentThread(), callback.thread);
    }
}
