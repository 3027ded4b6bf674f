/*
 * Stand-in for the ipu basic library's file helper: writes a stream to a path (creating missing
 * folders) and reads a stream as UTF-8 text.
 */
package com.ai.ipu.basic.file;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileUtil {

    public static void writeFile(InputStream in, String path) throws IOException {
        Path file = Paths.get(path).toAbsolutePath();
        Files.createDirectories(file.getParent());
        Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
    }

    public static String readFile(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
