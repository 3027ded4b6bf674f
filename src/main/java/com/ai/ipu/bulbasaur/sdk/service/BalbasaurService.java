/*
 * Coordinates storing, caching, parsing and running of XML-defined processes. XML text goes to the
 * persistence bean chosen by getPersit, while BulbasaurSdkManager keeps a per-name cache of the
 * parsed Definition and the XML hash code it was built from. A run first compares the cached hash
 * with the persisted one and refreshes the cache on a mismatch. It then has MachineFactory build a
 * Machine, fills the Machine's context with business info and caller parameters, and reports
 * progress through the IpuCallBack. Parsing goes through dom4j and the injected Parser.
 */
package com.ai.ipu.bulbasaur.sdk.service;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.bulbasaur.sdk.IBalbasaur;
import com.ai.ipu.bulbasaur.sdk.IPersist;
import com.ai.ipu.bulbasaur.sdk.callback.IpuCallBack;
import com.ai.ipu.bulbasaur.sdk.config.IpuBalbasaurSdkConfig;
import com.ai.ipu.bulbasaur.sdk.util.BulbasaurSdkConstant;
import com.ai.ipu.bulbasaur.sdk.util.BulbasaurSdkManager;
import com.ai.ipu.bulbasaur.sdk.util.SpringUtil;
import com.tmall.pokemon.bulbasaur.core.Machine;
import com.tmall.pokemon.bulbasaur.core.MachineFactory;
import com.tmall.pokemon.bulbasaur.core.Parser;
import com.tmall.pokemon.bulbasaur.core.Place;
import com.tmall.pokemon.bulbasaur.core.model.BizInfo;
import com.tmall.pokemon.bulbasaur.core.model.Definition;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BalbasaurService implements IBalbasaur {

	private static final ILogger log = IpuLoggerFactory.createLogger(BalbasaurService.class);

	private static final String PROCESS_NAME = "process";

	/**
	 * Resolved lazily by getPersit(); every read and write of XML and stored hash codes goes
	 * through it.
	 */
	private IPersist persist;

	@Autowired
	private MachineFactory machineFactory;
	
	@Autowired
	Parser parser;
	
	@Autowired
	Place place;
	
	/**
	 * Validates XML against processOTAS.xsd from the classpath. Errors while loading the schema
	 * propagate to the caller, but any exception during the validation itself is logged and turned
	 * into false.
	 */
	@Override
	public boolean validBalbasaurXml(String xml) throws Exception {
		// Empty input is reported through IpuUtility.error before any schema work.
		if (StringUtil.isEmpty(xml)) {
			IpuUtility.error("xml\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u6821\u9a8c\uff01xml=" + xml);
		}

        InputStream in = null;
		String xsdTemplate = null;
		try {
	        in = IpuBalbasaurSdkConfig.class.getClassLoader().getResourceAsStream("processOTAS.xsd");
	        // The XSD is read through Axiom and turned back into a string so it can feed a
	        // StreamSource below; the input stream is closed in the finally block whether or not
	        // this parse succeeds.
	        XMLStreamReader xsdReader = XMLInputFactory.newInstance().createXMLStreamReader(in);
	        StAXOMBuilder xsdBuilder = new StAXOMBuilder(xsdReader);
	        xsdTemplate = xsdBuilder.getDocumentElement().toString();
		} finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
		}

		if (StringUtil.isEmpty(xsdTemplate)) {
			IpuUtility.error("\u6ca1\u6709\u627e\u5230processOTAS.xsd\u6a21\u677f\uff01");
		}

		SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		Source schemaSource = new StreamSource(new ByteArrayInputStream(xsdTemplate.getBytes("UTF-8")));
		Schema schema = factory.newSchema(schemaSource);
		ByteArrayInputStream bais = null;
		Validator validator = schema.newValidator();
		// Empty strings here stop the validator from fetching external DTDs or schemas that the
		// checked XML refers to.
		validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		try {
			// Both the schema text and the input are encoded as UTF-8 before validation.
			bais = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			Source source = new StreamSource(bais);
			validator.validate(source);
			return true;
		} catch (Exception ex) {
			log.error("xml\u6821\u9a8c\u5931\u8d25", ex);
			return false;
		} finally {
			if (bais != null)
				bais.close();
		}
	}

	/**
	 * The process name is taken from the XML itself. The XML is persisted first, then parsed and
	 * cached with xml.hashCode(). That is the same String hash the persistence beans store, so a
	 * later run finds matching hashes and reuses the cache.
	 */
	@Override
	public void saveBalbasaurXml(String xml) throws Exception {
		String processName = BulbasaurSdkManager.getProcessName(xml);
		getPersit().saveBalbasaurXml(processName, xml);
		BulbasaurSdkManager.cachedProcess(processName, transXmlToDefinition(processName, xml), xml.hashCode());
	}

	@Override
	public void runBalbasaurXml(String processName, Map<String, Object> param, IpuCallBack callback) throws Exception {
		if (StringUtil.isEmpty(processName)) {
			IpuUtility.error("process\u6ca1\u6709\u5b9a\u4e49name\u5c5e\u6027\uff0c\u65e0\u6cd5\u8fd0\u884c\uff01");
		}
		// data is a copy of param plus currentProcessName and is only what the callbacks see; the
		// Machine context gets the param entries separately below.
		Map<String, Object> data = new HashMap<String, Object>();
		if (param != null) {
			data.putAll(param);
		}
		data.put("currentProcessName", processName);

		// beginExecute runs outside the try, so an exception from it skips executeFailed.
		callback.beginExecute(data);

		try {
			Definition definition = BulbasaurSdkManager.getProcessDefinition(processName);
			// Thanks to the short-circuit ||, the cached hash is read only when a definition is
			// cached. A missing definition, or a hash that differs from the persisted one,
			// triggers a cache refresh through cachedXml.
			if(definition == null || BulbasaurSdkManager.getXmlHashcode(processName).intValue() != getBalbasaurXmlHashcode(processName).intValue()) {
				cachedXml(processName);
			}
			Machine m = machineFactory.newInstance(processName, callback);

			// The Machine's own definition replaces the cached one read above and is used to build
			// the business info.
			definition = m.getDefinition();

            //组装业务参数
            BizInfo bizInfo = definition.getExtNode(BizInfo.class);
            // Each BizInfo entry becomes one map entry: the key attribute of its first element
            // maps to the value attributes of all its elements, in order. For example, two
            // elements with key region and values north and south give region -> [north, south].
            // Entries with empty or null lists are skipped, and if two entries share a key only
            // one survives.
            Map<String, String[]> bizMap = new HashMap<String, String[]>();
            bizInfo.getBizInfoList().entrySet().forEach(element -> {
                List<BizInfo.BizInfoElement> list = element.getValue();
                if (list != null && list.size() > 0) {
                    String[] values = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        values[i] = list.get(i).getAttribute("value");
                    }
                    bizMap.put(list.get(0).getAttribute("key"), values);
                }
            });

            m.addContext("bizInfo", bizMap);

			// Caller parameters go into the Machine context after bizInfo, so a parameter named
			// bizInfo replaces it.
			if (param != null && !param.isEmpty()) {
				param.entrySet().forEach(e -> {
					m.addContext(e.getKey(), e.getValue());
				});
			}

			//增加该流程执行频率
			BulbasaurSdkManager.increaseProcessFrequency(processName);

			//执行流程
			m.run();

		} catch (Exception e) {
			// Failures are reported to the callback with the data map, logged and rethrown, so
			// synchronous callers see them too.
			callback.executeFailed(data, e);
			log.error("\u6267\u884c\u51fa\u9519\uff1a", e);
			throw e;
		}
		// Success is reported only after m.run() returns without throwing.
		data.put("resultInfo", "\u6267\u884c\u6210\u529f");
		callback.executeSucessed(data);
	}

	@Override
	public String getBalbasaurXml(String processName) throws Exception {
		return getPersit().getBalbasaurXml(processName);
	}

	public Integer getBalbasaurXmlHashcode(String processName) throws Exception {
		return getPersit().getBalbasaurXmlHashcode(processName);
	}
	
	/**
	 * Each call starts a new thread. Exceptions rethrown by runBalbasaurXml are only logged here;
	 * the callback has already received executeFailed for anything thrown inside that method's
	 * try.
	 */
	@Override
	public void runBalbasaurXmlAsync(String processName, Map<String, Object> param, IpuCallBack callback) {
		new Thread(() -> {
			try {
				runBalbasaurXml(processName, param, callback);
			} catch (Exception e) {
				log.error("\u5f02\u6b65\u6267\u884c\u51fa\u9519\uff1a", e);
			}
		}).start();
	}

	/**
	 * Chooses the persistence bean on first use from the configured persist type, falling back to
	 * the map-based bean for any other type. Once set, the choice is kept for the life of this
	 * service even if the configuration changes.
	 */
	public IPersist getPersit() {
		if (persist == null) {
			if (IpuBalbasaurSdkConfig.getPersistType().equals(BulbasaurSdkConstant.PersistType.IPU_CACHE)) {
				persist = SpringUtil.getBean(BulbasaurSdkConstant.PersistClass.IPU_CACHE, IPersist.class);
			} else if (IpuBalbasaurSdkConfig.getPersistType().equals(BulbasaurSdkConstant.PersistType.IPU_S3)) {
				persist = SpringUtil.getBean(BulbasaurSdkConstant.PersistClass.IPU_S3, IPersist.class);
			} else if (IpuBalbasaurSdkConfig.getPersistType().equals(BulbasaurSdkConstant.PersistType.IPU_LOCAL_FILE)) {
				persist = SpringUtil.getBean(BulbasaurSdkConstant.PersistClass.IPU_LOCAL_FILE, IPersist.class);
			} else {
				persist = SpringUtil.getBean(BulbasaurSdkConstant.PersistClass.IPU_MAP, IPersist.class);
			}
		}
		return persist;
	}

    /**
     * Refreshes the cache for one process. When nothing is cached or the hash check fails, the
     * definition is rebuilt from the persisted XML and cached with the persisted hash; otherwise
     * the cached definition is put into Place.
     */
    private boolean cachedXml(String processName) throws Exception {
    	boolean cached = true;
		Definition definition = getBalbasaurDefinitionFromCache(processName);
    	if(definition == null || BulbasaurSdkManager.getXmlHashcode(processName) != getBalbasaurDefinitionFromCache(processName).hashCode()) {
    		definition = getBalbasaurDefinitionFromPersist(processName);

    		BulbasaurSdkManager.cachedProcess(processName, definition, getBalbasaurXmlHashcode(processName));
		} else {
			if(definition != null) {
				place.putIn(BulbasaurSdkManager.getProcessDefinition(processName));
			} else {
				cached = false;
			}
		}
    	return cached;
    }

    public Definition getBalbasaurDefinitionFromCache(String processName) throws Exception {
		return BulbasaurSdkManager.getProcessDefinition(processName);
    }

    /**
     * Reads the XML from the persistence bean and parses it; nothing is written to the cache here.
     */
    public Definition getBalbasaurDefinitionFromPersist(String processName) throws Exception {
        return transXmlToDefinition(processName, getBalbasaurXml(processName));
    }

	/**
	 * Parses the XML text with dom4j and hands the Document to the injected Parser under the given
	 * process name.
	 */
	@Override
	public Definition transXmlToDefinition(String processName, String xml) throws Exception {
        // external entities and external DTDs are not loaded
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document xmlDocument = reader.read(new StringReader(xml));
        return parser.parser0(processName, 1, xmlDocument, true);
    }

    /**
     * Returns the cached definition unless none is cached or the comparison with the persisted
     * hash fails, in which case it parses the persisted XML. A definition rebuilt here is returned
     * without being cached.
     */
    @Override
    public Definition getBalbasaurDefinition(String processName) throws Exception {
		Definition definition = getBalbasaurDefinitionFromCache(processName);
    	if(definition == null || definition.hashCode() != getBalbasaurXmlHashcode(processName)) {
        	definition = getBalbasaurDefinitionFromPersist(processName);
    	}
        return definition;
    }
}
