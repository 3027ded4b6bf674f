/*
 * Stand-in for the process engine's bizInfo ext node: the <info> elements grouped by key.
 */
package com.tmall.pokemon.bulbasaur.core.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BizInfo {
    private final Map<String, List<BizInfoElement>> bizInfoList = new LinkedHashMap<>();

    public void add(BizInfoElement element) {
        bizInfoList.computeIfAbsent(element.getAttribute("key"), key -> new ArrayList<>()).add(element);
    }

    public Map<String, List<BizInfoElement>> getBizInfoList() {
        return bizInfoList;
    }

    public static class BizInfoElement {
        private final Map<String, String> attributes;

        public BizInfoElement(Map<String, String> attributes) {
            this.attributes = attributes;
        }

        public String getAttribute(String name) {
            return attributes.get(name);
        }
    }
}
