/*
 * Starts the SDK with shutDown=true and checks that saving still works but a run is refused. The
 * engine throws IllegalStateException, which reaches the caller after the callback has recorded
 * begin and then failed.
 */
package com.ai.ipu.bulbasaur.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ai.ipu.bulbasaur.sdk.BalbasaurTestSupport.RecordingCallBack;

import java.util.Arrays;

import org.junit.Test;

/**
 * shutDown=true:引擎拒绝执行流程
 */
public class ShutDownTest {

    @Test
    public void shutDownEngineRefusesRuns() throws Exception {
        // This is set before start so the service is built with it; it stays set for the rest of
        // the JVM.
        System.setProperty("shutDown", "true");
        IBalbasaur balbasaur = BalbasaurTestSupport.start();
        balbasaur.saveBalbasaurXml(BalbasaurTestSupport.process("a", "x = 1"));
        RecordingCallBack callback = new RecordingCallBack();
        try {
            balbasaur.runBalbasaurXml("a", null, callback);
            fail("shut down engine ran a process");
        } catch (IllegalStateException expected) {
        }
        assertEquals(Arrays.asList("begin", "failed"), callback.events);
    }
}
