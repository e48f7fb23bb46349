/*
 * Robolectric tests that ChannelReader finds channel JSON in an APK signing block. The block is
 * placed just before the zip's central directory, and the JSON's "channel" key gives the channel
 * while the other keys go into the params. zip builds a minimal archive, withBlock splices a
 * signing block into it, write saves the bytes in a temporary folder, and contextFor points a
 * context at that file so getChannel can be tested. A zip without the block gives a null JSON and
 * the caller's default channel.
 */
package com.drarivel.funnyapp.core.helper.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsChannelFromSigningBlock() throws Exception {
        // The "channel" key becomes getChannel(), and the remaining pair "k":"v" is all that
        // getParams() holds.
        File apk = write("signed.apk", withBlock(zip(), "{\"channel\":\"store1\",\"k\":\"v\"}".getBytes("UTF-8")));
        ChannelInfo info = ChannelReader.readChannelInfo(apk);
        assertEquals("store1", info.getChannel());
        assertEquals(Collections.singletonMap("k", "v"), info.getParams());
        assertEquals("store1", ChannelReader.getChannel(contextFor(apk), "def"));

        File plain = write("plain.apk", zip());
        assertNull(ChannelReader.readChannelJson(plain));
        // With no signing block, getChannel falls back to the default it was passed.
        assertEquals("def", ChannelReader.getChannel(contextFor(plain), "def"));
    }

    private static ContextWrapper contextFor(final File apk) {
        // The anonymous wrapper returns the temporary file from getPackageCodePath and delegates
        // everything else to the Robolectric application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageCodePath() {
                return apk.getPath();
            }
        };
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(out);
        // One stored entry of three bytes is enough to produce a valid archive with a central
        // directory and an end record.
        zos.putNextEntry(new ZipEntry("classes.dex"));
        zos.write(new byte[] {1, 2, 3});
        zos.close();
        return out.toByteArray();
    }

    /** Inserts a signing block with the channel pair before the central directory (no ZIP comment). */
    private static byte[] withBlock(final byte[] zip, final byte[] value) {
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // With no ZIP comment, the end-of-central-directory record is the final 22 bytes, and its
        // central directory offset sits at byte 16 of that record. That offset is therefore read
        // at length - 6.
        int cd = in.getInt(zip.length - 6);
        // The block's size field counts everything after itself: the pair's 8-byte length, its
        // 4-byte ID and the value, then 24 bytes for the repeated size and the 16-byte magic. For
        // the 28-byte JSON used above, size is 64, and with the leading size field the block takes
        // 72 bytes.
        long size = 8 + 4 + value.length + 24;
        ByteBuffer out = ByteBuffer.allocate(zip.length + (int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        // Layout: the zip bytes before the central directory, then the block (size, pair length
        // covering ID and value, ID, value, size again, magic), then the central directory and end
        // record unchanged.
        out.put(zip, 0, cd).putLong(size).putLong(4 + value.length).putInt(1903654775).put(value)
                .putLong(size).put("APK Sig Block 42".getBytes()).put(zip, cd, zip.length - cd);
        // The end record's central directory offset is moved by the 72 bytes the block added, so
        // readers still find the shifted directory. The local headers stay in place, so the
        // offsets inside the directory remain valid.
        out.putInt(out.capacity() - 6, cd + (int) size + 8);
        return out.array();
    }

    private File write(final String name, final byte[] data) throws Exception {
        File f = tmp.newFile(name);
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(data);
        fos.close();
        return f;
    }
}
