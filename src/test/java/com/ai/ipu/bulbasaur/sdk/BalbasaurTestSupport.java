/*
 * Helpers shared by the tests. start builds a new Spring context over the SDK package and returns
 * its IBalbasaur. process builds a one-node process XML around a script. RecordingCallBack keeps
 * what the callbacks received so the tests can assert on it. Each call to start makes a new
 * context, so a test that sets system properties first gets a service built with those settings.
 */
package com.ai.ipu.bulbasaur.sdk;

import com.ai.ipu.bulbasaur.sdk.callback.IpuCallBack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 测试公用:按宿主程序的方式启动spring,生成流程xml,记录回调
 */
public class BalbasaurTestSupport {

    public static IBalbasaur start() {
        return new AnnotationConfigApplicationContext("com.ai.ipu.bulbasaur.sdk").getBean(IBalbasaur.class);
    }

    /** 只有start一个节点的流程 */
    public static String process(String name, String script) {
        // name and script are inserted without XML escaping, so they must not contain characters
        // such as < or &.
        return "<process name=\"" + name + "\" alias=\"测试流程\"><start name=\"begin\"><script>" + script
                + "</script></start></process>";
    }

    public static class RecordingCallBack implements IpuCallBack {
        /**
         * The CopyOnWriteArrayList and the volatile fields let a callback running on another
         * thread publish what it saw to the test thread.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * This latch is counted down by the first success or failure; begin does not count it
         * down.
         */
        public final CountDownLatch finished = new CountDownLatch(1);
        public volatile Thread thread;
        public volatile Map<String, Object> data;

        @Override
        public void beginExecute(Map<String, Object> data) {
            events.add("begin");
        }

        @Override
        public void executeSucessed(Map<String, Object> data) {
            record("success", data);
        }

        @Override
        public void executeFailed(Map<String, Object> data, Exception e) {
            record("failed", data);
        }

        /**
         * data and thread are set before countDown, so a test that returns from await sees them.
         */
        private void record(String event, Map<String, Object> data) {
            events.add(event);
            this.data = data;
            thread = Thread.currentThread();
            finished.countDown();
        }
    }
}
