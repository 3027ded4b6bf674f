/*
 * Stand-in for the process engine's machine: from the first state, evaluates each script with
 * MVEL against the context, then goes on by the first path whose expr is absent or true, and
 * stops at a state with no path to take.
 */
package com.tmall.pokemon.bulbasaur.core;

import com.tmall.pokemon.bulbasaur.core.model.Definition;

import java.util.HashMap;
import java.util.Map;

import org.mvel2.MVEL;

public class Machine {
    private final Definition definition;
    private final Map<String, Object> context = new HashMap<>();

    public Machine(Definition definition) {
        this.definition = definition;
    }

    public Definition getDefinition() {
        return definition;
    }

    public void addContext(String key, Object value) {
        context.put(key, value);
    }

    public void run() {
        if (CoreModule.getInstance().isShutDown()) {
            throw new IllegalStateException("the engine is shut down");
        }
        Definition.State state = definition.getStates().isEmpty() ? null : definition.getStates().get(0);
        while (state != null) {
            for (String script : state.getScripts()) {
                MVEL.eval(script, context);
            }
            state = next(state);
        }
    }

    private Definition.State next(Definition.State state) {
        for (Map<String, String> path : state.getPaths()) {
            String expr = path.get("expr");
            if (expr == null || MVEL.evalToBoolean(expr, context)) {
                Definition.State to = definition.getState(path.get("to"));
                if (to == null) {
                    throw new IllegalStateException("no state " + path.get("to") + " in " + definition.getName());
                }
                return to;
            }
        }
        return null;
    }
}
