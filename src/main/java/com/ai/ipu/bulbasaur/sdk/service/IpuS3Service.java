/*
 * Persists process XML as two objects in an S3-style store, reached through IpuDfsFactory with the
 * configured connection name. name.xml holds the text and name.xml.hashcode holds its String hash
 * code in decimal. The configured directory serves as the bucket name, while the DFS and region
 * names come from the connection's DfsEntity. Each method builds its own client and bucket
 * descriptor.
 */
package com.ai.ipu.bulbasaur.sdk.service;

import com.ai.ipu.basic.file.FileUtil;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.bulbasaur.sdk.IPersist;
import com.ai.ipu.bulbasaur.sdk.config.IpuBalbasaurSdkConfig;
import com.ai.ipu.dfs.s3.IFs;
import com.ai.ipu.dfs.s3.IpuDfsFactory;
import com.ai.ipu.dfs.s3.entity.BucketEntity;
import com.ai.ipu.dfs.s3.entity.DfsEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.springframework.stereotype.Service;

@Service
public class IpuS3Service implements IPersist {

    private static final ILogger log = IpuLoggerFactory.createLogger(IpuS3Service.class);

    @Override
    public void saveBalbasaurXml(String processName, String xml) throws Exception {

        String fileName = null;
        IFs fs = IpuDfsFactory.getFsClient(IpuBalbasaurSdkConfig.getConnName());
        DfsEntity dfsEntity = IpuDfsFactory.getDfsEntity(IpuBalbasaurSdkConfig.getConnName());
        // The bucket descriptor combines the connection's DFS and region names with the configured
        // directory as the bucket name; both read methods build the same descriptor.
        BucketEntity bucket = new BucketEntity();
        bucket.setDfsName(dfsEntity.getDfsName());
        bucket.setBucketName(IpuBalbasaurSdkConfig.getDirectory());
        bucket.setRegionName(dfsEntity.getRegionName());

        ByteArrayInputStream bais = null;
        try {
            log.debug("processName:" + processName + "\txml:" + xml);
            fileName = processName + ".xml";
            bais = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            // The length passed is the UTF-8 byte count, which can exceed xml.length() for
            // non-ASCII text.
            fs.uploadFile(bucket, bais, xml.getBytes("UTF-8").length, fileName, "text/plain");
            log.debug(fileName + " save finished.");

			// Closed here because bais is reassigned below; the finally block then closes only the
			// second stream.
			bais.close();

            fileName = processName + ".xml.hashcode";
            String hashcode = String.valueOf(xml.hashCode());
            log.debug("processName:" + processName + "\thashcode:" + hashcode);
            bais = new ByteArrayInputStream(hashcode.getBytes("UTF-8"));
            // hashcode.length() equals its UTF-8 byte count because a decimal int string holds
            // only ASCII digits and possibly a minus sign.
            fs.uploadFile(bucket, bais, hashcode.length(), fileName, "text/plain");
            log.debug(fileName + " save finished.");
        } catch (Exception e) {
            log.error(fileName + " save error:", e);
            throw e;
        } finally {
			if(bais != null) {
				bais.close();
			}
		}
    }

    @Override
    public String getBalbasaurXml(String processName) throws Exception {
        String xmlFileName = processName + ".xml";
        IFs fs = IpuDfsFactory.getFsClient(IpuBalbasaurSdkConfig.getConnName());
        DfsEntity dfsEntity = IpuDfsFactory.getDfsEntity(IpuBalbasaurSdkConfig.getConnName());
        BucketEntity bucket = new BucketEntity();
        bucket.setDfsName(dfsEntity.getDfsName());
        bucket.setBucketName(IpuBalbasaurSdkConfig.getDirectory());
        bucket.setRegionName(dfsEntity.getRegionName());
        InputStream in = null;
        String xml = null;
        try {
            in = fs.downloadFile(bucket, xmlFileName);
            // The object is read as text and returned as is, unlike the local-file bean, which
            // re-serialises through Axiom.
            xml = FileUtil.readFile(in);
            log.debug("processName:" + processName + "\txml:" + xml);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return xml;
    }

    @Override
    public Integer getBalbasaurXmlHashcode(String processName) throws Exception {
        String hashcodeFileName = processName + ".xml.hashcode";
        IFs fs = IpuDfsFactory.getFsClient(IpuBalbasaurSdkConfig.getConnName());
        DfsEntity dfsEntity = IpuDfsFactory.getDfsEntity(IpuBalbasaurSdkConfig.getConnName());
        BucketEntity bucket = new BucketEntity();
        bucket.setDfsName(dfsEntity.getDfsName());
        bucket.setBucketName(IpuBalbasaurSdkConfig.getDirectory());
        bucket.setRegionName(dfsEntity.getRegionName());
        InputStream in = null;
        String hashcode = null;
        try {
            in = fs.downloadFile(bucket, hashcodeFileName);
            hashcode = FileUtil.readFile(in);
            log.debug("processName:" + processName + "\thashcode:" + hashcode);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // The stored text is parsed as a decimal int; content that is not a plain number makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(hashcode);
    }
}
