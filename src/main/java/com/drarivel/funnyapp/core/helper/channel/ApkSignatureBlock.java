/*
 * Finds an APK's Signing Block and splits it into id-value entries. findSigningBlock reads at most
 * the last 65,557 bytes to locate the End of Central Directory record. It takes the central
 * directory offset from that record, checks the 24-byte footer with its magic just before that
 * offset, then reads the whole block and checks that the leading and trailing sizes agree.
 * readIdValues walks the pairs between the leading size and the footer. read fills a little-endian
 * heap buffer from a file position.
 */
package com.drarivel.funnyapp.core.helper.channel;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Locates the APK Signing Block in front of the ZIP central directory and reads its id-value pairs.
 * All numbers are little-endian.
 */
public final class ApkSignatureBlock {
    private static final int EOCD_SIG = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xffff;
    private static final byte[] MAGIC = {
            'A', 'P', 'K', ' ', 'S', 'i', 'g', ' ', 'B', 'l', 'o', 'c', 'k', ' ', '4', '2'};
    /**
     * The footer is the 8-byte block size followed by the 16-byte magic.
     */
    private static final int FOOTER_SIZE = 8 + 16;

    private ApkSignatureBlock() {}

    /**
     * Returns the whole signing block (heap buffer, position 0) and its offset in the file.
     */
    public static Pair<ByteBuffer, Long> findSigningBlock(final FileChannel fc)
            throws IOException, ChannelException {
        long fileSize = fc.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new ChannelException("Not a ZIP file: too short");
        }
        // The record is 22 bytes plus a comment of at most 65535, so 65,557 bytes always hold it;
        // a shorter file is read whole.
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
        ByteBuffer tail = read(fc, fileSize - tailSize, tailSize);

        // Scan backwards; the comment length must reach exactly to the end of the file.
        int eocd = -1;
        // Starts at the last offset where a whole record fits; with no comment the match is there
        // and its comment length at +20 must be 0.
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIG
                    && (tail.getShort(i + 20) & 0xffff) == tailSize - EOCD_MIN_SIZE - i) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            throw new ChannelException("Not a ZIP file: no End of Central Directory");
        }

        // The offset at +16 is unsigned 32-bit; the mask keeps values above 2^31 from turning
        // negative.
        long cdOffset = tail.getInt(eocd + 16) & 0xffffffffL;
        // The directory must leave room for a size field and the footer before it, and can't start
        // after the record, whose file position is fileSize - tailSize + eocd.
        if (cdOffset < FOOTER_SIZE + 8 || cdOffset > fileSize - tailSize + eocd) {
            throw new ChannelException("No APK Signing Block: bad central directory offset " + cdOffset);
        }

        ByteBuffer footer = read(fc, cdOffset - FOOTER_SIZE, FOOTER_SIZE);
        for (int i = 0; i < MAGIC.length; i++) {
            if (footer.get(8 + i) != MAGIC[i]) {
                throw new ChannelException("No APK Signing Block before the central directory");
            }
        }

        // The size fields count the block without the leading size field itself.
        long blockSize = footer.getLong(0);
        // blockSize + 8 is the whole block, which must fit one int-sized buffer and lie before the
        // directory; for example, blockSize 4096 with cdOffset 10000 gives blockOffset 5896.
        if (blockSize < FOOTER_SIZE || blockSize > Integer.MAX_VALUE - 8 || blockSize + 8 > cdOffset) {
            throw new ChannelException("APK Signing Block size out of range: " + blockSize);
        }
        long blockOffset = cdOffset - blockSize - 8;
        ByteBuffer block = read(fc, blockOffset, (int) (blockSize + 8));
        // The leading size at offset 0 must equal the footer's copy.
        if (block.getLong(0) != blockSize) {
            throw new ChannelException("APK Signing Block sizes differ");
        }
        return new Pair<>(block, blockOffset);
    }

    /**
     * Maps each id to a buffer over its value (position to limit) within the block's array.
     */
    public static Map<Integer, ByteBuffer> readIdValues(final ByteBuffer block) throws ChannelException {
        // Works on a duplicate so the caller's position is left alone; the order is set again
        // because a duplicate does not keep the little-endian setting.
        ByteBuffer buf = block.duplicate();
        buf.order(ByteOrder.LITTLE_ENDIAN);
        // end is where the footer starts; pairs run from after the 8-byte leading size up to it.
        int end = buf.limit() - FOOTER_SIZE;
        if (end < buf.position() + 8) {
            throw new ChannelException("APK Signing Block too short");
        }
        buf.position(buf.position() + 8);

        Map<Integer, ByteBuffer> values = new LinkedHashMap<>();
        while (buf.position() < end) {
            if (end - buf.position() < 8) {
                throw new ChannelException("Truncated id-value pair length");
            }
            long pairSize = buf.getLong();
            // pairSize counts the 4-byte id plus the value, so below 4 no id fits; a pair of 12
            // holds an id and 8 value bytes.
            if (pairSize < 4 || pairSize > end - buf.position()) {
                throw new ChannelException("Id-value pair size out of range: " + pairSize);
            }
            int id = buf.getInt();
            int valueEnd = buf.position() + (int) pairSize - 4;
            // Each value shares the block's array, from the byte after the id up to valueEnd.
            ByteBuffer value = buf.duplicate();
            value.limit(valueEnd);
            // A repeated id replaces the earlier value but keeps its first place in the map's
            // order.
            values.put(id, value);
            buf.position(valueEnd);
        }
        return values;
    }

    private static ByteBuffer read(final FileChannel fc, final long offset, final int size) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(size);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        // Positional reads leave the channel position alone; the loop repeats because a read may
        // return fewer bytes than asked, and -1 means the file ended first.
        while (buf.hasRemaining()) {
            if (fc.read(buf, offset + buf.position()) < 0) {
                throw new EOFException("Unexpected end of file at " + (offset + buf.position()));
            }
        }
        // flip sets the limit to the bytes read and the position to 0.
        buf.flip();
        return buf;
    }
}
