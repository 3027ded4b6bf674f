/*
 * Loads ipu-balbasaur-sdk.properties from the classpath once, when the class is initialised. Each
 * setting is answered first from a JVM system property of the same name, then from that file.
 * System properties are consulted on every call, so a property set before a getter runs overrides
 * the file; the tests use this by setting properties before starting the context. The int getters
 * use Integer.parseInt, so a missing or non-numeric value throws NumberFormatException. isShutDown
 * gives false when the setting is unset.
 */
package com.ai.ipu.bulbasaur.sdk.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <p>
 * ipu-balbasaur配置,读取classpath下的ipu-balbasaur-sdk.properties;
 * 同名的JVM系统属性优先,每次调用时读取
 * <p>
 */
public class IpuBalbasaurSdkConfig {
    private static final String CONFIG_FILE = "ipu-balbasaur-sdk.properties";
    private static final Properties properties = new Properties();

    static {
        try (InputStream in = IpuBalbasaurSdkConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
            // A missing file is not an error; the getters then depend on system properties alone.
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(CONFIG_FILE + "读取失败", e);
        }
    }

    private static String get(String key) {
        // getProperty returns null for an absent key, so get returns null when neither source has
        // it.
        return System.getProperty(key, properties.getProperty(key));
    }

    public static String getOwnSign() {
        return get("ownSign");
    }

    public static boolean isShutDown() {
        return Boolean.parseBoolean(get("shutDown"));
    }

    public static int getCorePoolSize() {
        return Integer.parseInt(get("corePoolSize"));
    }

    public static int getMaximumPoolSize() {
        return Integer.parseInt(get("maximumPoolSize"));
    }

    /**
     * 持久化方式,取值见BulbasaurSdkConstant.PersistType
     */
    public static String getPersistType() {
        return get("persistType");
    }

    /**
     * 一级缓存算法:FIFO或FREQUENCY
     */
    public static String getCacheAlgorithm() {
        return get("cacheAlgorithm");
    }

    public static int getCacheSize() {
        return Integer.parseInt(get("cacheSize"));
    }

    /**
     * 缓存或S3的连接名
     */
    public static String getConnName() {
        return get("connName");
    }

    /**
     * 本地文件的目录(直接作为文件名前缀),或S3的bucket
     */
    public static String getDirectory() {
        return get("directory");
    }
}
