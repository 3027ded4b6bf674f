/*
 * Stand-in for the ipu dfs library's bucket address: only the members this SDK and the local
 * IFs stand-in call.
 */
package com.ai.ipu.dfs.s3.entity;

public class BucketEntity {
    private String dfsName;
    private String bucketName;
    private String regionName;

    public String getDfsName() {
        return dfsName;
    }

    public void setDfsName(String dfsName) {
        this.dfsName = dfsName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
