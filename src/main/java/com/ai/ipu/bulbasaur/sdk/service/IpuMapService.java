/*
 * Keeps process XML and its String hash code in two in-memory maps keyed by process name, so
 * nothing outlives this bean instance.
 */
package com.ai.ipu.bulbasaur.sdk.service;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.bulbasaur.sdk.IPersist;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class IpuMapService implements IPersist {

    private static final ILogger log = IpuLoggerFactory.createLogger(IpuMapService.class);

    private Map<String, String> xmlMap = new HashMap<String, String>();
    private Map<String, Integer> hashcodeMap = new HashMap<String, Integer>();

    @Override
    public void saveBalbasaurXml(String processName, String xml) throws Exception {
        log.debug("processName:" + processName + "\txml:" + xml);
        // Both maps are updated together; saving the same name again replaces the earlier XML and
        // hash.
        xmlMap.put(processName, xml);
        hashcodeMap.put(processName, xml.hashCode());
        log.debug("save to map success.");
    }

    @Override
    public String getBalbasaurXml(String processName) throws Exception {
        log.debug("processName:" + processName + "\txml:" + xmlMap.get(processName));
        return xmlMap.get(processName);
    }

    @Override
    public Integer getBalbasaurXmlHashcode(String processName)  throws Exception {
        log.debug("processName:" + processName + "\thashcode:" + hashcodeMap.get(processName));
        // An unknown name returns null here rather than throwing, because no text is parsed.
        return hashcodeMap.get(processName);
    }
    
}
