/*
 * Stand-in for the process engine's machine factory: a Machine over the definition that place
 * holds for a process name, with the callback in its context.
 */
package com.tmall.pokemon.bulbasaur.core;

import com.tmall.pokemon.bulbasaur.core.model.Definition;

public class MachineFactory {
    private final Place place;

    public MachineFactory(Place place) {
        this.place = place;
    }

    public Machine newInstance(String processName, Object callback) {
        Definition definition = place.get(processName);
        if (definition == null) {
            throw new IllegalStateException("no definition of " + processName + " in place");
        }
        Machine machine = new Machine(definition);
        machine.addContext("callback", callback);
        return machine;
    }
}
