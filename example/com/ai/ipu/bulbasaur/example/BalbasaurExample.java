/*
 * Starts the SDK's Spring beans, validates and stores one process XML read from a file, then runs
 * that process twice with the same command-line parameters: first in the calling thread, then
 * through the asynchronous entry point. Each run gets its own empty result map, which the process
 * script may fill. The map from the synchronous run is printed once that run returns.
 * PrintCallBack reports begin, success and failure with the mode label and the current thread
 * name, so the output shows which thread each run used.
 */
package com.ai.ipu.bulbasaur.example;

import com.ai.ipu.bulbasaur.sdk.IBalbasaur;
import com.ai.ipu.bulbasaur.sdk.callback.IpuCallBack;
import com.ai.ipu.bulbasaur.sdk.util.BulbasaurSdkManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 示例:校验、保存并执行一个流程xml,先同步再异步。
 * 参数: xml文件路径 [key=value ...]; 流程脚本可写入参数result(一个Map)。
 */
public class BalbasaurExample {

    public static void main(String[] args) throws Exception {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.ai.ipu.bulbasaur.sdk");
        IBalbasaur balbasaur = context.getBean(IBalbasaur.class);

        // args[0] is the XML path, and with no arguments this line throws
        // ArrayIndexOutOfBoundsException; the file bytes are decoded as UTF-8.
        String xml = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        System.out.println("valid: " + balbasaur.validBalbasaurXml(xml));
        balbasaur.saveBalbasaurXml(xml);
        // The name to run is read from the XML itself, so the run refers to the process just
        // saved.
        String processName = BulbasaurSdkManager.getProcessName(xml);

        Map<String, Object> param = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            // The limit of 2 keeps everything after the first '=' in the value, so "greet=a=b"
            // gives key greet and value "a=b"; an argument with no '=' maps to an empty string.
            String[] pair = args[i].split("=", 2);
            param.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        param.put("result", new HashMap<String, Object>());
        balbasaur.runBalbasaurXml(processName, param, new PrintCallBack("sync"));
        System.out.println("result: " + param.get("result"));

        // The parameters are copied and result is replaced with a fresh map, so the async run
        // writes into its own result map rather than the one already printed.
        Map<String, Object> asyncParam = new HashMap<>(param);
        asyncParam.put("result", new HashMap<String, Object>());
        balbasaur.runBalbasaurXmlAsync(processName, asyncParam, new PrintCallBack("async"));
        System.out.println("async run started");
    }

    static class PrintCallBack implements IpuCallBack {
        private final String mode;

        PrintCallBack(String mode) {
            this.mode = mode;
        }

        @Override
        public void beginExecute(Map<String, Object> data) {
            System.out.println(mode + " [" + Thread.currentThread().getName() + "] begin: " + data.get("currentProcessName"));
        }

        @Override
        public void executeSucessed(Map<String, Object> data) {
            System.out.println(mode + " [" + Thread.currentThread().getName() + "] success: " + data.get("resultInfo") + " " + data.get("result"));
        }

        @Override
        public void executeFailed(Map<String, Object> data, Exception e) {
            System.out.println(mode + " [" + Thread.currentThread().getName() + "] failed: " + e);
        }
    }
}
