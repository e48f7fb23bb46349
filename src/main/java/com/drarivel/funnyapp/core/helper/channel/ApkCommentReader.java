/*
 * Reads one ID-keyed value from an APK's signing block and returns it as bytes or as a UTF-8
 * string. readSigningBlocks opens the file read-only and has ApkSignatureBlock locate the signing
 * block and split it into a map from IDs to buffers. It then closes the channel and the file.
 * readBlockBytes picks one ID from that map and copies its bytes out. Failures surface as null
 * rather than as exceptions.
 */
package com.drarivel.funnyapp.core.helper.channel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class ApkCommentReader {
    private ApkCommentReader() {}

    public static String readBlockString(File apk, int blockId) {
        byte[] data = readBlockBytes(apk, blockId);
        if (data == null) {
            return null;
        }

        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] readBlockBytes(File apk, int blockId) {
        Map<Integer, ByteBuffer> blockMap = readSigningBlocks(apk);
        if (blockMap == null) {
            return null;
        }

        ByteBuffer buffer = blockMap.get(blockId);
        if (buffer == null) {
            return null;
        }

        return toByteArray(buffer);
    }

    /**
     * Copies only the bytes between position and limit, shifted by the backing array's offset.
     * With arrayOffset 10, position 2 and limit 6, it copies array indexes 12 to 15, which is four
     * bytes.
     */
    private static byte[] toByteArray(ByteBuffer buffer) {
        byte[] b = buffer.array();
        int arrayOffset = buffer.arrayOffset();
        return Arrays.copyOfRange(b, buffer.position() + arrayOffset, arrayOffset + buffer.limit());
    }

    // Read and lookup failures are ignored; the result is then null.
    private static Map<Integer, ByteBuffer> readSigningBlocks(File apk) {
        Map<Integer, ByteBuffer> blockMap = null;
        try {
            RandomAccessFile raf = null;
            FileChannel fc = null;
            try {
                raf = new RandomAccessFile(apk, "r");
                fc = raf.getChannel();

                ByteBuffer signingBlock = ApkSignatureBlock.findSigningBlock(fc).getFirst();

                blockMap = ApkSignatureBlock.readIdValues(signingBlock);
            } catch (IOException ignored) {
            } finally {
                if (fc != null) {
                    try {
                        fc.close();
                    } catch (IOException ignored) {}
                }

                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException ignored) {}
                }
            }
        } catch (ChannelException ignored) {}
        return blockMap;
    }
}
