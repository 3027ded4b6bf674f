/*
 * Stand-in for the ipu dfs library's description of an S3 connection: only the members this SDK
 * calls.
 */
package com.ai.ipu.dfs.s3.entity;

public class DfsEntity {
    private final String dfsName;
    private final String regionName;

    public DfsEntity(String dfsName, String regionName) {
        this.dfsName = dfsName;
        this.regionName = regionName;
    }

    public String getDfsName() {
        return dfsName;
    }

    public String getRegionName() {
        return regionName;
    }
}
