/*
 * Persists process XML as files in the configured directory: name.xml holds the text and
 * name.xml.hashcode holds its String hash code in decimal. Every path goes through resolveFile,
 * which rejects names that resolve outside that directory. Reading the XML reparses the file with
 * Axiom and returns the serialised root element.
 */
package com.ai.ipu.bulbasaur.sdk.service;

import com.ai.ipu.basic.file.FileUtil;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.bulbasaur.sdk.IPersist;
import com.ai.ipu.bulbasaur.sdk.config.IpuBalbasaurSdkConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.springframework.stereotype.Service;

@Service
public class IpuLocalFileService implements IPersist {

    private static final ILogger log = IpuLoggerFactory.createLogger(IpuLocalFileService.class);

    @Override
    public void saveBalbasaurXml(String processName, String xml) throws Exception {

        String fileName = null;
        ByteArrayInputStream bais = null;
        try {
            // The XML file is written before the hash file. If the second write fails, the new XML
            // stays on disk next to the previous hash file, and the exception is logged and
            // rethrown.
            fileName = resolveFile(processName + ".xml").getPath();
            log.debug("processName:" + processName + "\txml:" + xml);
            bais = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            FileUtil.writeFile(bais, fileName);
            log.debug(fileName + " save finished.");
            
            fileName = resolveFile(processName + ".xml.hashcode").getPath();
            String hashcode = String.valueOf(xml.hashCode());
            log.debug("processName:" + processName + "\thashcode:" + hashcode);
            bais = new ByteArrayInputStream(hashcode.getBytes("UTF-8"));
            FileUtil.writeFile(bais, fileName);
            log.debug(fileName + " save finished.");
        } catch (Exception e) {
            log.error(fileName + " save error:", e);
            throw e;
        } finally {
			if(bais != null) {
				bais.close();
			}
		}
    }

    @Override
    public String getBalbasaurXml(String processName) throws Exception {
        File xmlFile = resolveFile(processName + ".xml");
        FileInputStream in = null;
        String xml = null;
        try {
            in = new FileInputStream(xmlFile);
            // 构造Axiom对象并返回
            XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
            // External entities are turned off before the reader is created, so parsing the stored
            // file pulls in no outside content.
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader xmlReader = xmlInputFactory.createXMLStreamReader(in);
            StAXOMBuilder xmlBuilder = new StAXOMBuilder(xmlReader);
            // The result is the root element re-serialised by Axiom, not the raw file text.
            xml = xmlBuilder.getDocumentElement().toString();
            log.debug("processName:" + processName + "\txml:" + xml);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return xml;
    }

    @Override
    public Integer getBalbasaurXmlHashcode(String processName) throws Exception {
        File hashcodeFile = resolveFile(processName + ".xml.hashcode");
        FileInputStream in = null;
        String hashcode = null;
        try {
            in = new FileInputStream(hashcodeFile);
            hashcode = FileUtil.readFile(in);
            log.debug("processName:" + processName + "\thashcode:" + hashcode);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // The file text is parsed as a decimal int; anything that is not a plain number makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(hashcode);
    }

    /**
     * Resolves name against the configured directory, which is joined as a plain string. With a
     * directory ending in a separator, appending x and taking the canonical parent yields the
     * directory itself. For example, with /data/flows/, order.xml maps to /data/flows/order.xml
     * and is accepted, while ../order.xml maps to /data/order.xml and is rejected. A name that
     * resolves to the directory itself is rejected too.
     */
    private static File resolveFile(String name) throws IOException {
        String directory = IpuBalbasaurSdkConfig.getDirectory();
        File base = new File(directory + "x").getCanonicalFile().getParentFile();
        File file = new File(directory + name).getCanonicalFile();
        if (base == null || !file.toPath().startsWith(base.toPath()) || file.equals(base)) {
            throw new IOException("file is outside the directory: " + name);
        }
        return file;
    }

}
