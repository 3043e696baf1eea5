package unnamed;

public final class BinaryData extends BinaryResource {

    public BinaryData() {
        hasData = true;
    }

    public final int getWidth(int i) {
        if (i >= 0 && i < entryCount) {
            return offsets[i];
        } else {
            return -1;
        }
    }

    public final byte[] getData() {
        return data;
    }
}
