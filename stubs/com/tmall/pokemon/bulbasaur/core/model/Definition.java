/*
 * Stand-in for the process engine's parsed process: its states in order (the start first) and its
 * ext nodes by type.
 */
package com.tmall.pokemon.bulbasaur.core.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Definition {
    private final String name;
    private final int version;
    private final List<State> states = new ArrayList<>();
    private final Map<Class<?>, Object> extNodes = new HashMap<>();

    public Definition(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public List<State> getStates() {
        return states;
    }

    public State getState(String stateName) {
        return states.stream().filter(state -> state.getName().equals(stateName)).findFirst().orElse(null);
    }

    public void putExtNode(Object extNode) {
        extNodes.put(extNode.getClass(), extNode);
    }

    public <T> T getExtNode(Class<T> type) {
        return type.cast(extNodes.get(type));
    }

    @Override
    public String toString() {
        return name + ":" + version;
    }

    public static class State {
        private final String name;
        private final List<String> scripts = new ArrayList<>();
        private final List<Map<String, String>> paths = new ArrayList<>();

        public State(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<String> getScripts() {
            return scripts;
        }

        public List<Map<String, String>> getPaths() {
            return paths;
        }
    }
}
