/*
 * Stand-in for the ipu common library's XML helper: getAll maps each element of the document by
 * its name to its text, and by its name + "_attr" to a map of its attributes.
 */
package com.ai.ipu.common.xml;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class Dom4jHelper {
    private final Document document;

    public Dom4jHelper(String xml, String encoding) throws DocumentException, SAXException {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        reader.setEncoding(encoding);
        document = reader.read(new StringReader(xml));
    }

    public Map<String, ?> getAll() {
        Map<String, Object> data = new HashMap<>();
        collect(document.getRootElement(), data);
        return data;
    }

    private static void collect(Element element, Map<String, Object> data) {
        Map<String, Object> attributes = new HashMap<>();
        for (Attribute attribute : element.attributes()) {
            attributes.put(attribute.getName(), attribute.getValue());
        }
        data.put(element.getName(), element.getText());
        data.put(element.getName() + "_attr", attributes);
        for (Element child : element.elements()) {
            collect(child, data);
        }
    }
}
