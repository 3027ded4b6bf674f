/*
 * Stand-in for the ipu dfs library's factory, which connects to an S3 server: here each bucket is
 * a folder under a local root folder (system property ipu.dfs.root, the system temp folder by
 * default) and each object a file that holds the uploaded size in bytes.
 */
package com.ai.ipu.dfs.s3;

import com.ai.ipu.dfs.s3.entity.BucketEntity;
import com.ai.ipu.dfs.s3.entity.DfsEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class IpuDfsFactory {

    public static IFs getFsClient(String connName) {
        return new IFs() {
            @Override
            public void uploadFile(BucketEntity bucket, InputStream in, long size, String fileName, String contentType) throws Exception {
                Path file = resolve(bucket, fileName);
                Files.createDirectories(file.getParent());
                Files.write(file, in.readNBytes((int) size));
            }

            @Override
            public InputStream downloadFile(BucketEntity bucket, String fileName) throws Exception {
                return new ByteArrayInputStream(Files.readAllBytes(resolve(bucket, fileName)));
            }
        };
    }

    public static DfsEntity getDfsEntity(String connName) {
        return new DfsEntity(connName, "local");
    }

    private static Path resolve(BucketEntity bucket, String fileName) {
        String root = System.getProperty("ipu.dfs.root", System.getProperty("java.io.tmpdir"));
        return Paths.get(root, bucket.getDfsName(), bucket.getRegionName(), bucket.getBucketName(), fileName);
    }
}
