/*
 * Stand-in for the ipu dfs library's S3 client interface: only the members this SDK calls.
 */
package com.ai.ipu.dfs.s3;

import com.ai.ipu.dfs.s3.entity.BucketEntity;

import java.io.InputStream;

public interface IFs {

    void uploadFile(BucketEntity bucket, InputStream in, long size, String fileName, String contentType) throws Exception;

    InputStream downloadFile(BucketEntity bucket, String fileName) throws Exception;
}
