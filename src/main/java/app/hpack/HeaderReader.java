/*
 * Decodes HPACK header blocks from the wrapped source: readInt reads prefix-coded integers,
 * readByteString reads raw or Huffman-coded strings, and getNameAt resolves an index against the
 * static table and then the dynamic table. insertIntoDynamicTable records each entry in headerList
 * and stores it in the dynamic table, calling evictToRecoverBytes first so the summed entry sizes
 * stay within headerTableSizeLimit. The table array, its free index, its count and its byte total
 * must change together.
 */
package app.hpack;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

public final class HeaderReader {
    /**
     * Filled from the last slot toward slot 0, so the newest entry sits at nextDynamicIndex + 1
     * and the oldest at the array end.
     */
    public HeaderEntry[] dynamicTable;
    public int dynamicTableSize;
    public int headerCount;
    public int headerTableSizeLimit = 4096;
    public final ArrayList headerList = new ArrayList();
    public int nextDynamicIndex;
    public final T4.r_2 source;

    public HeaderReader(Source source) {
        this.source = new T4.r_2(source);
        this.dynamicTable = new HeaderEntry[8];
        this.nextDynamicIndex = 7;
    }

    /**
     * Drops entries from the array end, oldest first, until bytesToRecover is used up, then
     * returns how many were dropped. Example: 60 bytes to recover with 40- and 50-byte entries
     * last drops both and returns 2.
     */
    public final int evictToRecoverBytes(int bytesToRecover) {
        int evictedCount = 0;
        if (bytesToRecover > 0) {
            int index = this.dynamicTable.length - 1;
            int staticCount;
            while (true) {
                staticCount = this.nextDynamicIndex;
                if (index < staticCount || bytesToRecover <= 0) {
                    break;
                }
                HeaderEntry headerEntry = this.dynamicTable[index];
                bytesToRecover -= headerEntry.size;
                this.dynamicTableSize -= headerEntry.size;
                this.headerCount--;
                evictedCount++;
                index--;
            }
            HeaderEntry[] table = this.dynamicTable;
            // The headerCount survivors, starting at the newest, move up by evictedCount so they
            // stay flush with the array end.
            int start = staticCount + 1;
            // shift the remaining entries over the evicted ones
            System.arraycopy(table, start, table, start + evictedCount, this.headerCount);
            this.nextDynamicIndex += evictedCount;
        }
        return evictedCount;
    }

    /**
     * An index equal to the static table length maps to slot nextDynamicIndex + 1, the newest
     * entry; each higher index is one entry older.
     */
    public final T4.k_2 getNameAt(int index) throws IOException {
        if (index >= 0) {
            HeaderEntry[] staticTable = OfflineQueue.STATIC_TABLE;
            if (index <= staticTable.length - 1) {
                return staticTable[index].name;
            }
        }
        HeaderEntry[] staticTable = OfflineQueue.STATIC_TABLE;
        int length = index - staticTable.length;
        int slot = this.nextDynamicIndex + 1 + length;
        if (slot < 0 || slot >= this.dynamicTable.length) {
            throw new IOException("Header index too large " + (index + 1));
        }
        HeaderEntry headerEntry = this.dynamicTable[slot];
        return headerEntry.name;
    }

    public final void insertIntoDynamicTable(HeaderEntry headerEntry) {
        this.headerList.add(headerEntry);
        int entrySize = headerEntry.size;
        int limit = this.headerTableSizeLimit;
        if (entrySize > limit) {
            HeaderEntry[] table = this.dynamicTable;
            X3.e_2.S(table, 0, table.length);
            this.nextDynamicIndex = this.dynamicTable.length - 1;
            this.headerCount = 0;
            this.dynamicTableSize = 0;
            return;
        }
        // Example: 4000 bytes stored, limit 4096 and a 200-byte entry ask for 104 bytes to be
        // freed; zero or less evicts nothing.
        evictToRecoverBytes((this.dynamicTableSize + entrySize) - limit);
        int newCount = this.headerCount + 1;
        HeaderEntry[] table = this.dynamicTable;
        if (newCount > table.length) {
            HeaderEntry[] grown = new HeaderEntry[table.length * 2];
            System.arraycopy(table, 0, grown, table.length, table.length);
            // Read before dynamicTable is replaced, so it is the old length: a full 8-slot array
            // becomes 16 slots with the old entries in 8..15 and the free index at 7.
            this.nextDynamicIndex = this.dynamicTable.length - 1;
            this.dynamicTable = grown;
        }
        int slot = this.nextDynamicIndex;
        this.nextDynamicIndex = slot - 1;
        this.dynamicTable[slot] = headerEntry;
        this.headerCount++;
        this.dynamicTableSize = entrySize + this.dynamicTableSize;
    }

    public final T4.k_2 readByteString() throws EOFException {
        T4.r_2 source = this.source;
        byte firstByte = source.readByte();
        byte[] ignoredBytes = G4.b_2.a;
        // the high bit marks a Huffman-coded string
        boolean isHuffman = (firstByte & 128) == 128;
        long length = readInt(firstByte & 255, 127);
        if (!isHuffman) {
            return source.j(length);
        }
        T4.h sink = new T4.h();
        int[] ignoredCodes = Huffman.CODES;
        H3.b_2 root = Huffman.ROOT;
        long bytesRead = 0;
        H3.b_2 node = root;
        int bitCount = 0;
        int accumulator = 0;
        // Each byte joins the accumulator; while 8 or more bits are unread, their top 8 pick a
        // child of the current node. A node with no child array ends a code and consumes only its
        // own bit count before the walk restarts at the root; otherwise 8 bits are consumed one
        // level down.
        while (bytesRead < length) {
            byte nextByte = source.readByte();
            ignoredBytes = G4.b_2.a;
            bytesRead += 1;
            accumulator = (accumulator << 8) | (nextByte & 255);
            bitCount += 8;
            while (bitCount >= 8) {
                H3.b_2[] children = (H3.b_2[]) node.m;
                node = children[255 & (accumulator >>> (bitCount - 8))];
                if (node.m == null) {
                    sink.U(node.k);
                    bitCount -= node.l;
                    node = root;
                } else {
                    bitCount -= 8;
                }
            }
        }
        // decode the bits left over after the last full byte
        while (bitCount > 0) {
            H3.b_2[] children = (H3.b_2[]) node.m;
            // Shifting left aligns the leftover bits for one lookup; an inner node or a code
            // longer than the bits left stops the loop, so trailing padding is dropped.
            H3.b_2 child = children[255 & (accumulator << (8 - bitCount))];
            int childBits = child.l;
            if (child.m != null || childBits > bitCount) {
                break;
            }
            sink.U(child.k);
            bitCount -= childBits;
            node = root;
        }
        return sink.j(sink.k);
    }

    /**
     * When the prefix bits are all set, 7-bit groups follow, low group first, until a byte without
     * the high bit. Example with mask 31: bytes 154 then 10 give 31 + 26 = 57, then 57 + (10 << 7)
     * = 1337.
     */
    public final int readInt(int firstByte, int prefixMask) throws EOFException {
        int prefix = firstByte & prefixMask;
        if (prefix < prefixMask) {
            return prefix;
        }
        int shift = 0;
        while (true) {
            byte readByte = this.source.readByte();
            byte[] ignoredBytes = G4.b_2.a;
            int unsignedByte = readByte & 255;
            if ((readByte & 128) == 0) {
                return prefixMask + (unsignedByte << shift);
            }
            prefixMask += (readByte & 127) << shift;
            shift += 7;
        }
    }
}
