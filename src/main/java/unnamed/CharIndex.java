/*
 * Maps characters to short values by binary search over a sorted key array. The last key looked up
 * and its result are cached, so repeating a lookup skips the search. keys must be sorted
 * ascending, with values parallel to them. When hasFixedValue is set, get ignores the table and
 * returns defaultValue.
 */
package unnamed;

/**
 * 字符索引类
 */
public final class CharIndex {

    public char[] keys;

    public short[] values;

    public int size;

    public boolean hasFixedValue;

    public byte defaultValue;

    public byte[][] glyphs;

    public boolean loaded = false;

    public int[] mapping;

    private char lastKey;
    private int lastIndex = -1;

    /**
     * 二分查找字符，缓存上一次的结果
     */
    public final int indexOf(char key) {
        int index;
        if (key != this.lastKey) {

            char[] sortedKeys = this.keys;
            int low = 0;

            for (int high = sortedKeys.length - 1; low <= high; ) {
                // A miss ends with -(insertion point + 1). Example: keys {a,c,e}, searching for
                // 'd': mid 1 ('c') is below it, so low becomes 2. Mid 2 ('e') is above it, so high
                // becomes 1. The result is -3.
                int mid = low + high >> 1;
                char midKey;
                if ((midKey = sortedKeys[mid]) < key) {
                    low = mid + 1;
                } else if (midKey <= key) {
                    this.lastKey = key;
                    this.lastIndex = mid;
                    return mid;
                } else {
                    high = mid - 1;
                }
            }

            index = -(low + 1);
        } else {
            index = this.lastIndex;
        }

        this.lastKey = key;
        this.lastIndex = index;
        return index;
    }

    public final int get(char key) {
        if (this.hasFixedValue) {
            return this.defaultValue;
        } else {
            // Absent keys give 0.
            return this.indexOf(key) < 0 ? 0 : this.values[this.indexOf(key)];
        }
    }

}
