/*
 * Keeps a static first-level cache of process Definitions keyed by process name, and mirrors each
 * insert and eviction into the "place" Spring bean. Under FIFO, the map evicts by itself after
 * each put. Under the frequency algorithm, uses are counted in processStatistics and cachedProcess
 * evicts before it inserts. cachedProcess also records a caller-supplied xml hashcode for each
 * name. getProcessName reads from process XML the name used as the key.
 */
package com.ai.ipu.bulbasaur.sdk.util;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.bulbasaur.sdk.config.IpuBalbasaurSdkConfig;
import com.ai.ipu.common.xml.Dom4jHelper;
import com.tmall.pokemon.bulbasaur.core.Place;
import com.tmall.pokemon.bulbasaur.core.model.Definition;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BulbasaurSdkManager {
    private static final ILogger logger = IpuLoggerFactory.createLogger(BulbasaurSdkManager.class);
    /**
     * The map type is chosen once, at class load. The anonymous subclass evicts by itself, while
     * the plain map relies on cachedProcess to evict.
     */
    private static LinkedHashMap<String, Definition> cachedMap;
    private static final Statistics<String> processStatistics = new Statistics<>();
    /**
     * Maps a process name to the hashcode passed to cachedProcess; entries remain after the
     * definition is evicted.
     */
    private static final Map<String, Integer> xmlHashcode = new HashMap();
    static {
        if (IpuBalbasaurSdkConfig.getCacheAlgorithm().equals(BulbasaurSdkConstant.CacheAlgorithm.USE_FREQUENCY)) {
            cachedMap = new LinkedHashMap<>();
        } else {
            // FIFO 算法：超出缓存大小时淘汰最早放入的对象
            cachedMap = new LinkedHashMap<String, Definition>() {
                private static final long serialVersionUID = 202104071016000000L;

                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Definition> eldest) {
                    // LinkedHashMap calls this after every put. With a cache size of 3, adding a
                    // fourth distinct name makes the size 4 > 3, so the earliest inserted entry is
                    // dropped. Re-putting an existing name keeps its insertion position.
                    boolean needDelete = this.size() > IpuBalbasaurSdkConfig.getCacheSize();
                    logger.debug("need remove:" + needDelete);
                    if (needDelete) {
                        // The evicted definition is also deleted from place, so place stays in
                        // step with this map.
                        Place place = SpringUtil.getBean("place", Place.class);
                        place.delete(eldest.getValue());
                        logger.debug("remove key:" + eldest.getKey() + "\tvalue:" + eldest.getValue());
                    }
                    return needDelete;
                }
            };
        }
    }

    public static String getProcessName (String xml) throws Exception {
        if(StringUtil.isEmpty(xml)) {
            IpuUtility.error("xml为空，无法解析！xml="+xml);
        }
        Dom4jHelper dh = new Dom4jHelper(xml,"utf-8");
        Map<String, ?> data = dh.getAll();
        // Expects the parsed XML to contain a "process_attr" map; its "name" value is returned as
        // the process name.
        Map<String,Object> node = (Map<String, Object>) data.get("process_attr");
        logger.debug("processName:" + node.get("name"));
        return (String) node.get("name");
    }


    /**
     * 获取一级缓存中对象的使用频率统计
     * @return
     */
    public static Statistics<String> getProcessStatistics() {
        return processStatistics;
    }

    /**
     * 统计某一个对象的使用频率加一
     * @param processName
     */
    public static void increaseProcessFrequency(String processName) {
        if (IpuBalbasaurSdkConfig.getCacheAlgorithm().equals(BulbasaurSdkConstant.CacheAlgorithm.USE_FREQUENCY)) {
            getProcessStatistics().statistics(processName);
        } else {
            logger.debug("不需要计算使用频率。二级缓存算法为：" + IpuBalbasaurSdkConfig.getCacheAlgorithm());
        }
    }

    /**
     * 初始化一级缓存内对象皆为0
     * @param processName
     */
    public static void initProcessFrequency(String processName) {
        if (IpuBalbasaurSdkConfig.getCacheAlgorithm().equals(BulbasaurSdkConstant.CacheAlgorithm.USE_FREQUENCY)) {
            // A name that is already counted keeps its count, so caching it again does not reset
            // its usage; only new names start at 0.
            if (getProcessStatistics().getAllKeysStatistics().containsKey(processName)) {
                logger.debug("不需要初始化使用频率。" + processName + "已被使用" + getProcessStatistics().getAllKeysStatistics().get(processName));
            } else {
                getProcessStatistics().getAllKeysStatistics().put(processName, 0);
            }
        } else {
            logger.debug("不需要计算使用频率。二级缓存算法为：" + IpuBalbasaurSdkConfig.getCacheAlgorithm());
        }
    }

    public static int getProcessFrequency(String processName) {
        return getProcessStatistics().getKeyStatistics(processName);
    }

    public static LinkedHashMap<String, Definition> getCachedMap() {
        return cachedMap;
    }

    /**
     * 放一级缓存
     * @param processName
     * @param definition
     */
    public static void cachedProcess(String processName, Definition definition, int xmlHashcode) {
        // 删除缓存
        if (IpuBalbasaurSdkConfig.getCacheAlgorithm().equals(BulbasaurSdkConstant.CacheAlgorithm.USE_FREQUENCY)) {
            Map<String, Integer> resultMap = getProcessStatistics().sortMapByValue();
            // Eviction runs only when the statistics already track at least cache-size names and
            // the name is not yet cached, so replacing a cached definition never evicts.
            if (resultMap != null && resultMap.size() >= IpuBalbasaurSdkConfig.getCacheSize()
                    && !getCachedMap().containsKey(processName)) {
                resultMap.entrySet().forEach(entry -> {
                    // The condition is rechecked for each entry, in sortMapByValue order. With a
                    // size of 2, A and B cached and C being new, the first cached key visited is
                    // removed, the size drops to 1 and later keys are skipped; names no longer
                    // cached are ignored.
                    if (getCachedMap().size() >= IpuBalbasaurSdkConfig.getCacheSize() && getCachedMap().containsKey(entry.getKey())) {
                        // As on the FIFO path, the definition is also deleted from the "place" bean.
                        SpringUtil.getBean("place", Place.class).delete(getCachedMap().remove(entry.getKey()));
                        logger.debug("delete key:" + entry.getKey());
                    }
                });
            }
        }

        getXmlHashcode().put(processName, xmlHashcode);
        // In FIFO mode this put may trigger removeEldestEntry, so the size cap holds after the
        // call.
        getCachedMap().put(processName, definition);
        Place place = SpringUtil.getBean("place", Place.class);
        // The definition is handed to place on every call, including when it replaces one cached
        // under the same name.
        place.putIn(definition);
        // 初始化对象使用频次
        initProcessFrequency(processName);
    }

    public static Definition getProcessDefinition(String processName) {
        // Returns null for names never cached or already evicted.
        return getCachedMap().get(processName);
    }

    public static Integer getXmlHashcode(String processName) {
        return getXmlHashcode().get(processName);
    }

    public static Map<String, Integer> getXmlHashcode() {
        return xmlHashcode;
    }
}
