/*
 * Stand-in for the process engine's store of deployed definitions, by process name.
 */
package com.tmall.pokemon.bulbasaur.core;

import com.tmall.pokemon.bulbasaur.core.model.Definition;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Place {
    private final Map<String, Definition> definitions = new ConcurrentHashMap<>();

    public void putIn(Definition definition) {
        definitions.put(definition.getName(), definition);
    }

    public void delete(Definition definition) {
        definitions.remove(definition.getName());
    }

    public Definition get(String processName) {
        return definitions.get(processName);
    }
}
