package unnamed;

/**
 * 字节读取器：按大端顺序读取字节数组（读取位图字库用）。
 */
public final class ByteReader {

    public byte[] data;

    private int position;

    public ByteReader(byte[] bytes) {
        data = bytes;
        position = 0;
    }

    public final int readByte() {
        return data[position++] & 0xff;
    }

    public final int readShort() {
        return (short) (readByte() << 8 | readByte());
    }

    public final char readChar() {
        return (char) (readByte() << 8 | readByte());
    }
}
