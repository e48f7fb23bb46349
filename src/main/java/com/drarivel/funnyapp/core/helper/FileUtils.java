/*
 * Reads text from app assets or from files under the app cache directory, and writes text to cache
 * files, all through the App singleton. Both readers pass their stream to readStream, which joins
 * the lines with \n and closes everything. writeCacheFile closes its output chain the same way. No
 * charset is given to the readers or writers, so the platform default charset is used for decoding
 * and encoding.
 */
package com.drarivel.funnyapp.core.helper;

import com.drarivel.funnyapp.core.App;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileUtils {
    public static String readAsset(final String file) throws IOException {
        return readStream(App.getInstance().getAssets().open(file));
    }

    public static String readCacheFile(final String relativePath) throws IOException {
        return readStream(new FileInputStream(new File(App.getInstance().getCacheDir(), relativePath)));
    }

    /**
     * This only checks existence, so a directory at that path also returns true.
     */
    public static boolean cacheExists(final String relativePath) {
        File file = new File(App.getInstance().getCacheDir(), relativePath);
        return file.exists();
    }

    public static void writeCacheFile(final String relativePath, final String content) throws IOException {
        OutputStream os = null;
        OutputStreamWriter ow = null;
        BufferedWriter writer = null;
        try {
            File file = new File(App.getInstance().getCacheDir(), relativePath);
            // Creating any missing parent directories lets nested relative paths such as
            // "feed/list.json" be written. An existing file is overwritten, not appended to.
            file.getParentFile().mkdirs();
            os = new FileOutputStream(file);
            ow = new OutputStreamWriter(os);
            writer = new BufferedWriter(ow);
            writer.write(content);
            writer.flush();
        } finally {
            // The writer, then the OutputStreamWriter, then the raw stream are closed in nested
            // finally blocks, so each close still runs if an earlier one throws.
            try {
                if (writer != null) {
                    writer.close();
                }
            } finally {
                try {
                    if (ow != null) {
                        ow.close();
                    }
                } finally {
                    if (os != null) {
                        os.close();
                    }
                }
            }
        }
    }

    private static String readStream(final InputStream is) throws IOException {
        InputStreamReader ir = null;
        BufferedReader reader = null;
        try {
            ir = new InputStreamReader(is);
            reader = new BufferedReader(ir);
            StringBuilder result = new StringBuilder();
            String line = "";
            boolean firstLine = true;
            // Lines are rejoined with "\n" only between them, so "a\r\nb\n" becomes "a\nb". Line
            // endings are normalized, the trailing newline is dropped, and an empty stream gives
            // "".
            while ((line = reader.readLine()) != null) {
                if (!firstLine) {
                    result.append("\n");
                }
                firstLine = false;
                result.append(line);
            }
            return result.toString();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } finally {
                try {
                    if (ir != null) {
                        ir.close();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }
    }
}
