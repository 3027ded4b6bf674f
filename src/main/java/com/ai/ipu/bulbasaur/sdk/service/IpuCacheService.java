/*
 * Persists process XML in a cache obtained from CacheFactory under the configured connection name.
 * The XML is stored under the process name, and its String hash code is stored as text under the
 * name plus .hashcode. Each method opens its own cache handle and closes it in finally.
 */
package com.ai.ipu.bulbasaur.sdk.service;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.bulbasaur.sdk.IPersist;
import com.ai.ipu.bulbasaur.sdk.config.IpuBalbasaurSdkConfig;
import com.ai.ipu.cache.CacheFactory;
import com.ai.ipu.cache.ICache;

import org.springframework.stereotype.Service;

@Service
public class IpuCacheService implements IPersist {

    private static final ILogger log = IpuLoggerFactory.createLogger(IpuCacheService.class);
    private static final String HASHCODE_SUFFIX = ".hashcode";

    @Override
    public void saveBalbasaurXml(String processName, String xml) throws Exception {
    	ICache cache = null;
    	try {
    		cache = CacheFactory.getCache(IpuBalbasaurSdkConfig.getConnName());
    		log.debug("processName:" + processName + "\txml:" + xml);
    		
            cache.put(processName, xml);
            // The hash is stored as a string and parsed back with Integer.parseInt when read.
            cache.put(processName + HASHCODE_SUFFIX, String.valueOf(xml.hashCode()));
    	} finally {
    		if(cache != null) {
    			cache.close();
    		}
    	}
    }

    @Override
    public String getBalbasaurXml(String processName) throws Exception {
    	ICache cache = null;
    	String xml = null;
    	try {
    		cache = CacheFactory.getCache(IpuBalbasaurSdkConfig.getConnName());
    		
            xml =  (String)cache.get(processName);
    		log.debug("processName:" + processName + "\txml:" + xml);
    	} finally {
    		if(cache != null) {
    			cache.close();
    		}
    	}
		return xml;
    }

	@Override
	public Integer getBalbasaurXmlHashcode(String processName) throws Exception {
    	ICache cache = null;
    	String hashcode = null;
    	try {
    		cache = CacheFactory.getCache(IpuBalbasaurSdkConfig.getConnName());
    		
    		hashcode =  (String)cache.get(processName + HASHCODE_SUFFIX);
    		log.debug("processName:" + processName + "\thashcode:" + hashcode);
    	} finally {
    		if(cache != null) {
    			cache.close();
    		}
    	}
		// If the cache yields null for the hash key, Integer.parseInt throws
		// NumberFormatException.
		return Integer.parseInt(hashcode);
	}

}
