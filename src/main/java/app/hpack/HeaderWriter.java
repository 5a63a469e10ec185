/*
 * Encodes header lists into the output buffer in HPACK form. writeHeaders emits any pending
 * table-size update, then for each header searches the static table and then the dynamic table for
 * a full or name-only match and picks an indexed form, a literal with a new name, or a literal
 * with an indexed name. Literals that are indexed go through insertIntoDynamicTable, which evicts
 * the oldest entries to stay within maxHeaderTableSize; writeInt and writeByteString do the
 * integer and string coding.
 */
package app.hpack;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Arrays;

public final class HeaderWriter {
    public HeaderEntry[] dynamicTable;
    public int dynamicTableByteCount;
    public int dynamicTableCount;
    public int maxHeaderTableSize;
    public int nextEntryIndex;
    public final T4.h out;
    /**
     * Reset to Integer.MAX_VALUE after each size update; a value below maxHeaderTableSize is sent
     * ahead of it.
     */
    public int smallestHeaderTableSize;
    public boolean tableSizeChanged;

    public HeaderWriter(T4.h out) {
        this.out = out;
        this.smallestHeaderTableSize = Integer.MAX_VALUE;
        this.maxHeaderTableSize = 4096;
        this.dynamicTable = new HeaderEntry[8];
        this.nextEntryIndex = 7;
    }

    /**
     * Same walk as the reader's eviction, but the freed low slots are also nulled after the shift
     * so the array keeps no reference to evicted entries.
     */
    public final void evictToRecoverBytes(int bytesToRecover) {
        int evictedCount = 0;
        if (bytesToRecover > 0) {
            int index = this.dynamicTable.length - 1;
            int staticCount;
            while (true) {
                staticCount = this.nextEntryIndex;
                if (index < staticCount || bytesToRecover <= 0) {
                    break;
                }
                HeaderEntry headerEntry = this.dynamicTable[index];
                bytesToRecover -= headerEntry.size;
                int byteCount = this.dynamicTableByteCount;
                HeaderEntry evicted = this.dynamicTable[index];
                this.dynamicTableByteCount = byteCount - evicted.size;
                this.dynamicTableCount--;
                evictedCount++;
                index--;
            }
            HeaderEntry[] table = this.dynamicTable;
            int start = staticCount + 1;
            // shift the remaining entries over the evicted ones and clear the freed slots
            System.arraycopy(table, start, table, start + evictedCount, this.dynamicTableCount);
            HeaderEntry[] cleared = this.dynamicTable;
            int clearStart = this.nextEntryIndex + 1;
            Arrays.fill(cleared, clearStart, clearStart + evictedCount, (Object) null);
            this.nextEntryIndex += evictedCount;
        }
    }

    /**
     * An entry larger than maxHeaderTableSize empties the table and is not stored; otherwise it
     * takes the slot below the newest entry, and the array doubles when full.
     */
    public final void insertIntoDynamicTable(HeaderEntry headerEntry) {
        int entrySize = headerEntry.size;
        int maxSize = this.maxHeaderTableSize;
        if (entrySize > maxSize) {
            HeaderEntry[] table = this.dynamicTable;
            X3.e_2.S(table, 0, table.length);
            this.nextEntryIndex = this.dynamicTable.length - 1;
            this.dynamicTableCount = 0;
            this.dynamicTableByteCount = 0;
            return;
        }
        evictToRecoverBytes((this.dynamicTableByteCount + entrySize) - maxSize);
        int newCount = this.dynamicTableCount + 1;
        HeaderEntry[] table = this.dynamicTable;
        if (newCount > table.length) {
            HeaderEntry[] grown = new HeaderEntry[table.length * 2];
            System.arraycopy(table, 0, grown, table.length, table.length);
            this.nextEntryIndex = this.dynamicTable.length - 1;
            this.dynamicTable = grown;
        }
        int slot = this.nextEntryIndex;
        this.nextEntryIndex = slot - 1;
        this.dynamicTable[slot] = headerEntry;
        this.dynamicTableCount++;
        this.dynamicTableByteCount += entrySize;
    }

    /**
     * Huffman is used only when the rounded-up bit total is strictly shorter than the raw bytes.
     * Example: 10 bytes coded in 60 bits need 8 bytes, so Huffman wins; 73 bits need 10 and the
     * raw form is kept.
     */
    public final void writeByteString(T4.k_2 data) throws EOFException {
        int[] ignoredCodes = Huffman.CODES;
        int size = data.c();
        long bits = 0;
        long huffmanBits = 0;
        for (int index = 0; index < size; index++) {
            byte value = data.f(index);
            byte[] ignoredBytes = G4.b_2.a;
            huffmanBits += (long) Huffman.CODE_LENGTHS[value & 255];
        }
        // use Huffman coding only when it is shorter than the raw bytes
        if (((int) ((huffmanBits + 7) >> 3)) < data.c()) {
            T4.h buffer = new T4.h();
            ignoredCodes = Huffman.CODES;
            int byteCount = data.c();
            int pendingBits = 0;
            for (int index = 0; index < byteCount; index++) {
                byte value = data.f(index);
                byte[] ignoredBytes = G4.b_2.a;
                int symbol = value & 255;
                int code = Huffman.CODES[symbol];
                byte codeLength = Huffman.CODE_LENGTHS[symbol];
                // Codes are shifted into a long; each time 8 or more bits are pending, the top 8
                // of them become the next byte and only the remainder stays pending.
                bits = (bits << codeLength) | code;
                pendingBits += codeLength;
                while (pendingBits >= 8) {
                    pendingBits -= 8;
                    buffer.U((int) (bits >> pendingBits));
                }
            }
            if (pendingBits > 0) {
                // Padding is one-bits. Example: 3 pending bits are shifted up 5 and ORed with 255
                // >>> 3 = 31.
                buffer.U((int) ((bits << (8 - pendingBits)) | (255L >>> pendingBits)));
            }
            T4.k_2 encoded = buffer.j(buffer.k);
            // The length counts encoded bytes, and 128 sets the Huffman flag in the first byte.
            writeInt(encoded.c(), 127, 128);
            this.out.R(encoded);
            return;
        }
        writeInt(data.c(), 127, 0);
        this.out.R(data);
    }

    public final void writeHeaders(ArrayList headers) throws EOFException {
        if (this.tableSizeChanged) {
            // If the size dropped below the current max since the last update, the smallest is
            // sent before the current max, both with a 5-bit prefix and pattern 32.
            int smallestSize = this.smallestHeaderTableSize;
            if (smallestSize < this.maxHeaderTableSize) {
                writeInt(smallestSize, 31, 32);
            }
            this.tableSizeChanged = false;
            this.smallestHeaderTableSize = Integer.MAX_VALUE;
            writeInt(this.maxHeaderTableSize, 31, 32);
        }
        int size = headers.size();
        for (int headerPos = 0; headerPos < size; headerPos++) {
            HeaderEntry headerEntry = (HeaderEntry) headers.get(headerPos);
            T4.k_2 name = headerEntry.name.i();
            T4.k_2 value = headerEntry.value;
            // The map gives a zero-based static position; headerIndex is one-based.
            Integer staticIndex = (Integer) OfflineQueue.NAME_TO_FIRST_INDEX.get(name);
            int headerIndex;
            int headerNameIndex;
            if (staticIndex != null) {
                int intValue = staticIndex.intValue();
                headerIndex = intValue + 1;
                // Only one-based indexes 2 to 7 get a value check, against that entry and the next
                // one. Example: zero-based position 2 with no value match there but one at
                // position 3 gives headerIndex 4 and headerNameIndex 3.
                if (2 <= headerIndex && headerIndex < 8) {
                    HeaderEntry[] staticTable = OfflineQueue.STATIC_TABLE;
                    if (k4.i_2.a(staticTable[intValue].value, value)) {
                        headerNameIndex = headerIndex;
                    } else if (k4.i_2.a(staticTable[headerIndex].value, value)) {
                        headerNameIndex = headerIndex;
                        headerIndex = intValue + 2;
                    } else {
                        headerNameIndex = headerIndex;
                        headerIndex = -1;
                    }
                } else {
                    headerNameIndex = headerIndex;
                    headerIndex = -1;
                }
            } else {
                headerNameIndex = -1;
                headerIndex = -1;
            }
            // look in the dynamic table for a full match or at least a name match
            if (headerIndex == -1) {
                int slot = this.nextEntryIndex + 1;
                int length = this.dynamicTable.length;
                while (true) {
                    if (slot >= length) {
                        break;
                    }
                    HeaderEntry candidate = this.dynamicTable[slot];
                    if (k4.i_2.a(candidate.name, name)) {
                        HeaderEntry match = this.dynamicTable[slot];
                        if (k4.i_2.a(match.value, value)) {
                            headerIndex = (slot - this.nextEntryIndex) + OfflineQueue.STATIC_TABLE.length;
                            break;
                        } else if (headerNameIndex == -1) {
                            headerNameIndex = (slot - this.nextEntryIndex) + OfflineQueue.STATIC_TABLE.length;
                        }
                    }
                    slot++;
                }
            }
            if (headerIndex != -1) {
                writeInt(headerIndex, 127, 128);
            } else if (headerNameIndex == -1) {
                this.out.U(64);
                writeByteString(name);
                writeByteString(value);
                insertIntoDynamicTable(headerEntry);
            } else {
                T4.k_2 prefix = HeaderEntry.PSEUDO_PREFIX;
                // Names that fail the PSEUDO_PREFIX check, and COOKIE, use a 6-bit prefix with 64
                // and are added to the table; the rest use a 4-bit prefix with zero and are not
                // stored.
                if (!name.g(prefix.c(), prefix) || k4.i_2.a(HeaderEntry.COOKIE, name)) {
                    writeInt(headerNameIndex, 63, 64);
                    writeByteString(value);
                    insertIntoDynamicTable(headerEntry);
                } else {
                    writeInt(headerNameIndex, 15, 0);
                    writeByteString(value);
                }
            }
        }
    }

    /**
     * Example: 1337 with mask 31 and bits 32 passes 63, then 154 (26 | 128), then 10 to out.U,
     * since 1337 - 31 = 1306 = 10 * 128 + 26.
     */
    public final void writeInt(int value, int prefixMask, int bits) {
        if (value < prefixMask) {
            this.out.U(value | bits);
            return;
        }
        this.out.U(bits | prefixMask);
        int remaining = value - prefixMask;
        while (remaining >= 128) {
            this.out.U((remaining & 127) | 128);
            remaining >>>= 7;
        }
        this.out.U(remaining);
    }
}
