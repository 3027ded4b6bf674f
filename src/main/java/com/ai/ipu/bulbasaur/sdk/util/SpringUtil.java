/*
 * Looks up a bean by name and type in the application context that
 * BalbasaurSdkConfig.getApplicationContext returns.
 */
package com.ai.ipu.bulbasaur.sdk.util;

import com.ai.ipu.bulbasaur.sdk.config.BalbasaurSdkConfig;

/**
 * 从当前的spring的applicationContext中获取bean
 */
public class SpringUtil {

    public static <T> T getBean(String name, Class<T> clazz) {
        return BalbasaurSdkConfig.getApplicationContext().getBean(name, clazz);
    }
}
