/*
 * Holds string constants for the SDK: persistence type identifiers, the matching persistence
 * service bean names, and the cache eviction algorithm names that BulbasaurSdkManager compares
 * with the configured algorithm.
 */
package com.ai.ipu.bulbasaur.sdk.util;

public interface BulbasaurSdkConstant {
    class PersistType {
        public static final String IPU_CACHE = "ipu-cache";
        public static final String IPU_S3 = "ipu-s3";
        public static final String IPU_MAP = "jvm";
        public static final String IPU_LOCAL_FILE = "file";
    }

    class PersistClass {
        public static final String IPU_CACHE = "ipuCacheService";
        public static final String IPU_S3 = "ipuS3Service";
        public static final String IPU_MAP = "ipuMapService";
        public static final String IPU_LOCAL_FILE = "ipuLocalFileService";
    }

    class CacheAlgorithm {
        public static final String FIFO = "FIFO";
        /**
         * Any configured algorithm other than this value makes BulbasaurSdkManager use FIFO
         * eviction.
         */
        public static final String USE_FREQUENCY = "FREQUENCY";
    }
}
