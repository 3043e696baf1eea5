package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class BinaryResource extends Cell {

    protected boolean hasData;
    protected byte[] data;
    protected int[] offsets;

    public BinaryResource() {
        hasData = false;
    }

    public void load(DataInputStream in) throws IOException {
        baseValue = in.readUnsignedByte();
        entryCount = in.readUnsignedShort() - baseValue;
        offsets = new int[entryCount];
        int i = 0;
        while (i < entryCount) {
            offsets[i] = in.readInt() - baseValue * i;
            i++;
        }
        if (hasData) {
            data = new byte[offsets[entryCount - 1]];
            in.readFully(data);
        }
        AnimatedSprite.logMessage("Open", "Bin Files " + fileName + " OK");
    }

    public final Image select(int frameIndex, byte animIndex) {
        return null;
    }

    public final Image select(int frameIndex, byte animIndex, int tileIndex) {
        return null;
    }

    public final Image select(int index) {
        return null;
    }

    public final int getFrameCount(int animIndex) {
        return 0;
    }

    public final void drawPart(int animIndex, int frameIndex, int slot) {
    }

    public final int getDelay(int animIndex) {
        return 0;
    }

    public final void setPaused(boolean paused) {
    }

    public final void release() {
    }

    public final void drawRegion(int src_x, int src_y, int width, int height) {
    }

    public int getOffset(int animIndex) {
        return 0;
    }

    public byte[] getData() {
        return null;
    }

    public DataInputStream openStream(int index) {
        try {
            DataInputStream stream = new DataInputStream(Cell.class.getResourceAsStream("/" + fileName));
            // skip the header and the offset table to reach the entry
            stream.skip(1 + (entryCount << 2) + 3 + offsets[index]);
            return stream;
        } catch (Exception e) {
            return null;
        }
    }
}
