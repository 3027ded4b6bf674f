/*
 * Tests the four stores directly, and the persistType setting. Before the context starts, system
 * properties select the file store, point the file directory and the S3 root at a fresh temp
 * folder, and name the connection. The file and S3 stores therefore write under that folder. The
 * tests check that each store returns what it saved together with its hashcode, that the file
 * store refuses a name leading out of its directory, and that saving through the service writes a
 * .xml file and runs from it.
 */
package com.ai.ipu.bulbasaur.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.ipu.bulbasaur.sdk.BalbasaurTestSupport.RecordingCallBack;
import com.ai.ipu.bulbasaur.sdk.util.SpringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 四种存储,以及persistType选择存储
 */
public class PersistTest {
    private static IBalbasaur balbasaur;
    private static File directory;

    @BeforeClass
    public static void start() throws Exception {
        File root = Files.createTempDirectory("bulbasaur").toFile();
        directory = new File(root, "flows");
        System.setProperty("persistType", "file");
        // The directory value is used directly as a filename prefix, so the trailing separator is
        // what puts filed.xml inside flows rather than beside it.
        System.setProperty("directory", directory.getPath() + File.separator);
        System.setProperty("connName", "test");
        // ipu.dfs.root is the folder under which the S3 client used here keeps its bucket folders.
        System.setProperty("ipu.dfs.root", root.getPath());
        balbasaur = BalbasaurTestSupport.start();
    }

    @Test
    public void eachStoreSavesAndReadsBack() throws Exception {
        String xml = BalbasaurTestSupport.process("stored", "x = 1");
        for (String name : Arrays.asList("ipuMapService", "ipuLocalFileService", "ipuCacheService", "ipuS3Service")) {
            IPersist persist = SpringUtil.getBean(name, IPersist.class);
            persist.saveBalbasaurXml("stored", xml);
            assertEquals(name, xml, persist.getBalbasaurXml("stored"));
            // Each store must report the hashcode of the exact string saved, as an Integer.
            assertEquals(name, Integer.valueOf(xml.hashCode()), persist.getBalbasaurXmlHashcode("stored"));
        }
    }

    @Test
    public void fileStoreRefusesNamesOutsideDirectory() throws Exception {
        try {
            // "../outside" would resolve above the directory, and the store must throw IOException
            // instead of writing there.
            SpringUtil.getBean("ipuLocalFileService", IPersist.class).saveBalbasaurXml("../outside", "<process/>");
            fail("name outside the directory accepted");
        } catch (IOException expected) {
        }
    }

    @Test
    public void persistTypeChoosesStore() throws Exception {
        balbasaur.saveBalbasaurXml(BalbasaurTestSupport.process("filed", "x = 1"));
        // With persistType=file, saving through the service writes a file named directory plus
        // name plus ".xml".
        assertTrue(new File(directory, "filed.xml").isFile());
        RecordingCallBack callback = new RecordingCallBack();
        balbasaur.runBalbasaurXml("filed", null, callback);
        assertEquals(Arrays.asList("begin", "success"), callback.events);
    }
}
