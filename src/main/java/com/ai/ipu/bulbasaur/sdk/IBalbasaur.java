package com.ai.ipu.bulbasaur.sdk;

import com.ai.ipu.bulbasaur.sdk.callback.IpuCallBack;
import com.tmall.pokemon.bulbasaur.core.model.Definition;

import java.util.Map;

/**
 * <p>
 * ipu-balbasaur服务接口,用来实现对于xml流程的管理和调用
 * <p>
 */
public interface IBalbasaur {

    /**
     * 校验xml是否符合规范
     *
     * @param xml xml文本
     * @return true：符合规范 false：不符合规范
     * @throws Exception
     */
    public boolean validBalbasaurXml(String xml) throws Exception;

    /**
     * 保存xml
     *
     * @param xml xml文本
     * @throws Exception
     */
    public void saveBalbasaurXml(String xml) throws Exception;

    /**
     * 执行一个业务流程,并做同步回调
     *
     * @param processName 流程名称
     * @param param       参数信息
     * @param callback    回调方法
     */
    public void runBalbasaurXml(String processName, Map<String, Object> param, IpuCallBack callback) throws Exception;

    /**
     * 执行一个业务流程,异步执行,并做异步回调
     *
     * @param processName 流程名称
     * @param param       参数信息
     * @param callback    回调方法
     */
    public void runBalbasaurXmlAsync(String processName, Map<String, Object> param, IpuCallBack callback);

    /**
     * 获取业务流程对应的xml
     *
     * @param processName
     * @return
     * @throws Exception
     */
    public String getBalbasaurXml(String processName) throws Exception;

    /**
     * 根据xml构建Definition对象
     *
     * @param processName 流程名称
     * @return Definition
     * @throws Exception
     */
    public Definition transXmlToDefinition(String processName, String xml) throws Exception;

    /**
     * 获取流程的Definition对象
     *
     * @param processName 流程名称
     * @return Definition
     * @throws Exception
     */
    public Definition getBalbasaurDefinition(String processName) throws Exception;

}
