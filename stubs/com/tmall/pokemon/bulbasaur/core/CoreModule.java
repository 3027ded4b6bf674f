/*
 * Stand-in for the process engine's core settings: keeps what the SDK sets; once shut down, no
 * Machine runs.
 */
package com.tmall.pokemon.bulbasaur.core;

public class CoreModule {
    private static final CoreModule instance = new CoreModule();
    private String ownSign;
    private int corePoolSize;
    private int maximumPoolSize;
    private volatile boolean shutDown;

    public static CoreModule getInstance() {
        return instance;
    }

    public void setOwnSign(String ownSign) {
        this.ownSign = ownSign;
    }

    public void setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
    }

    public void setMaximumPoolSize(int maximumPoolSize) {
        this.maximumPoolSize = maximumPoolSize;
    }

    public void shutDown() {
        shutDown = true;
    }

    public boolean isShutDown() {
        return shutDown;
    }
}
