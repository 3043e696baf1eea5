/*
 * Reads a frame table and a block of bytes from a binary stream, then draws one frame at a time as
 * a sub-rectangle of the sheet image held by ResourceBase. load fills parallel arrays of source x,
 * y, width and height, one entry per frame. Both select overloads record the chosen index before
 * delegating to the superclass, and both draw overloads read that index, so a select call must
 * come before draw.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class AnimationData extends ResourceBase {
    private int frameIndex = 0;

    public AnimationData() {
        this.paused = false;
        this.hasData = true;
    }

    /**
     * Stream layout: an unsigned byte base value; an unsigned short from which the base is
     * subtracted to give entryCount; entryCount - 1 frame records (x and y as shorts, width and
     * height as bytes); then an int length and that many bytes, each reduced by the base with byte
     * wraparound. For example, base 2 and a stored short 7 give entryCount 5 and 4 frame records.
     * A count of zero or less is stored as frameCount 1.
     */
    public final void load(DataInputStream dataStream, int count) throws IOException {
        if (count <= 0) {
            count = 1;
        }

        this.baseValue = dataStream.readUnsignedByte();
        this.entryCount = dataStream.readUnsignedShort() - this.baseValue;
        int frameCount = this.entryCount - 1;
        this.sourceX = new int[frameCount];
        this.sourceY = new int[frameCount];
        this.frameWidths = new int[frameCount];
        this.frameHeights = new int[frameCount];

        for (int i = 0; i < frameCount; ++i) {
            this.sourceX[i] = dataStream.readUnsignedShort();
            this.sourceY[i] = dataStream.readUnsignedShort();
            this.frameWidths[i] = dataStream.readUnsignedByte();
            this.frameHeights[i] = dataStream.readUnsignedByte();
        }

        this.data = new byte[dataStream.readInt()];
        dataStream.readFully(this.data);

        for (int j = 0; j < this.data.length; ++j) {
            this.data[j] = (byte) (this.data[j] - this.baseValue);
        }

        this.frameCount = (short) count;
        super.finishLoad();
        String message = new StringBuffer()
                .append("Load Bin ")
                .append(this.fileName)
                .append(" OK!")
                .toString();
        System.out.println(message);
    }

    public final Image select(int index) {
        this.frameIndex = index;
        return super.select(index);
    }

    protected final Image select(int frameIndex, byte effect, int level) {
        this.frameIndex = frameIndex;
        return super.select(frameIndex, effect, level);
    }

    public final int currentFrame() {
        return this.frameIndex;
    }

    public final int frameHeight(int index) {
        return this.frameHeights[index];
    }

    public final int frameWidth(int index) {
        return this.frameWidths[index];
    }

    public final void draw(int posX, int posY, int anchor) {
        ImageUtil.drawRegion(this.sheet, posX, posY, this.sourceX[this.frameIndex], this.sourceY[this.frameIndex], this.frameWidths[this.frameIndex], this.frameHeights[this.frameIndex], anchor);
    }

    public final void draw(int posX, int posY, int anchor, int transform) {
        ImageUtil.drawRegion(this.sheet, posX, posY, this.sourceX[this.frameIndex], this.sourceY[this.frameIndex], this.frameWidths[this.frameIndex], this.frameHeights[this.frameIndex], anchor, transform);
    }
}
