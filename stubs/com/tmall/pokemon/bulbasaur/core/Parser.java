/*
 * Stand-in for the process engine's parser: builds a Definition from a process document
 * (<process> with <start>, <state>, <script>, <paths>/<path to expr> and <bizInfo>/<info>).
 * Every definition gets a BizInfo ext node, empty where the process has no <bizInfo>.
 */
package com.tmall.pokemon.bulbasaur.core;

import com.tmall.pokemon.bulbasaur.core.model.BizInfo;
import com.tmall.pokemon.bulbasaur.core.model.Definition;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

public class Parser {

    public Definition parser0(String name, int version, Document document, boolean status) {
        Element root = document.getRootElement();
        if (!"process".equals(root.getName()) || !root.attributeValue("name", "").equals(name)) {
            throw new IllegalArgumentException("process name is not " + name);
        }
        Definition definition = new Definition(name, version);
        BizInfo bizInfo = new BizInfo();
        for (Element element : root.elements()) {
            if ("start".equals(element.getName()) || "state".equals(element.getName())) {
                Definition.State state = new Definition.State(element.attributeValue("name"));
                element.elements("script").forEach(script -> state.getScripts().add(script.getText()));
                Element paths = element.element("paths");
                if (paths != null) {
                    paths.elements("path").forEach(path -> state.getPaths().add(attributes(path)));
                }
                definition.getStates().add("start".equals(element.getName()) ? 0 : definition.getStates().size(), state);
            } else if ("bizInfo".equals(element.getName())) {
                element.elements("info").forEach(info -> bizInfo.add(new BizInfo.BizInfoElement(attributes(info))));
            }
        }
        definition.putExtNode(bizInfo);
        return definition;
    }

    private static Map<String, String> attributes(Element element) {
        Map<String, String> attributes = new HashMap<>();
        for (Attribute attribute : element.attributes()) {
            attributes.put(attribute.getName(), attribute.getValue());
        }
        return attributes;
    }
}
