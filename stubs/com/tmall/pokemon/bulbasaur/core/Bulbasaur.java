/*
 * Stand-in for the process engine's Spring entry point (the engine is served by no registry):
 * keeps the application context and supplies the engine's beans place, parser and
 * machineFactory, which Spring reads on its @Configuration subclass.
 */
package com.tmall.pokemon.bulbasaur.core;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;

public class Bulbasaur implements InitializingBean, ApplicationContextAware {
    private static ApplicationContext applicationContext;
    private String ownSign;

    public void setOwnSign(String ownSign) {
        this.ownSign = ownSign;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        if (ownSign == null) {
            throw new IllegalStateException("ownSign is not set");
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        Bulbasaur.applicationContext = applicationContext;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    @Bean
    public Place place() {
        return new Place();
    }

    @Bean
    public Parser parser() {
        return new Parser();
    }

    @Bean
    public MachineFactory machineFactory() {
        return new MachineFactory(place());
    }
}
