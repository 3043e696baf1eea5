/*
 * Holds a packed byte blob and an offset table inherited from BinaryResource; entry i spans
 * offsets[i] up to offsets[i + 1].
 */
package unnamed;

public final class BinaryData extends BinaryResource {

    public BinaryData() {
        hasData = true;
    }

    /**
     * Out-of-range i gives -1 instead of throwing; getEntry has no such check.
     */
    public final int getOffset(int i) {
        if (i >= 0 && i < entryCount) {
            return offsets[i];
        } else {
            return -1;
        }
    }

    public final byte[] getData() {
        return data;
    }

    // 条目 i 的字节：data[offsets[i] .. offsets[i + 1])
    public final byte[] getEntry(int i) {
        // Example: offsets 0, 4, 10 make entry 1 the six bytes starting at 4.
        byte[] entry = new byte[offsets[i + 1] - offsets[i]];
        System.arraycopy(data, offsets[i], entry, 0, entry.length);
        return entry;
    }
}
