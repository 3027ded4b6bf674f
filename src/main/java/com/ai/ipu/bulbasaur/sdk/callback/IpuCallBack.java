package com.ai.ipu.bulbasaur.sdk.callback;

import java.util.Map;

/**
 * <p>
 * 业务流程执行回调接口,由调用方实现
 * <p>
 */
public interface IpuCallBack {

    /**
     * 流程开始执行
     *
     * @param data 流程数据
     */
    public void beginExecute(Map<String, Object> data);

    /**
     * 流程执行成功
     *
     * @param data 流程数据,resultInfo为执行结果
     */
    public void executeSucessed(Map<String, Object> data);

    /**
     * 流程执行失败
     *
     * @param data 流程数据
     * @param e    失败原因
     */
    public void executeFailed(Map<String, Object> data, Exception e);
}
