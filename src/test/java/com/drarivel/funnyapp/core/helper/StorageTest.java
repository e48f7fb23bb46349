/*
 * Robolectric tests for the storage helpers. FileUtils writes, reads and checks files under the
 * cache path and reads text from assets, and Prefs stores ints and strings and falls back to the
 * caller's default when a key is unset.
 */
package com.drarivel.funnyapp.core.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void fileUtilsWritesReadsAndChecksCacheFilesAndReadsAssets() throws Exception {
        assertFalse(FileUtils.cacheExists("notes/a.txt"));
        FileUtils.writeCacheFile("notes/a.txt", "first\r\nsecond\n");
        assertTrue(FileUtils.cacheExists("notes/a.txt"));
        // Reading normalises line endings and drops the trailing one. "first\r\nsecond\n" reads
        // back as "first\nsecond".
        assertEquals("first\nsecond", FileUtils.readCacheFile("notes/a.txt"));
        // A second write to the same path replaces the content instead of appending to it.
        FileUtils.writeCacheFile("notes/a.txt", "replaced");
        assertEquals("replaced", FileUtils.readCacheFile("notes/a.txt"));
        assertTrue(FileUtils.readAsset("privacy_policy.txt").startsWith("FunnyApp shows"));
    }

    @Test(expected = FileNotFoundException.class)
    public void readingAMissingCacheFileFails() throws Exception {
        // A missing cache file raises FileNotFoundException instead of returning null or an empty
        // string.
        FileUtils.readCacheFile("missing.txt");
    }

    @Test
    public void prefsKeepIntsAndStringsWithDefaults() {
        // Both keys are unset at first, so the defaults 7 and "none" come back. After the puts,
        // the stored 3 and "value" win over the same defaults.
        assertEquals(7, Prefs.getInt("storage_test_int", 7));
        assertEquals("none", Prefs.getString("storage_test_string", "none"));
        Prefs.putInt("storage_test_int", 3);
        Prefs.putString("storage_test_string", "value");
        assertEquals(3, Prefs.getInt("storage_test_int", 7));
        assertEquals("value", Prefs.getString("storage_test_string", "none"));
    }
}
