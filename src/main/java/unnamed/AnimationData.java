package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class AnimationData extends ResourceBase {
    private int[] sourceX;
    private int[] sourceY;
    private int[] frameWidths;
    private int[] frameHeights;
    private int frameIndex = 0;

    public AnimationData() {
        this.paused = false;
        this.hasData = true;
    }

    public final void load(DataInputStream dataStream, int count) throws IOException {
        if (count <= 0) {
            count = 1;
        }

        this.xorKey = dataStream.readUnsignedByte();
        this.frameTotal = dataStream.readUnsignedShort() - this.xorKey;
        int frameCount = this.frameTotal - 1;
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
        dataStream.read(this.data);

        for (int j = 0; j < this.data.length; ++j) {
            this.data[j] = (byte) (this.data[j] - this.xorKey);
        }

        this.frameCount = (short) count;
        super.finishLoad();
        String message = new StringBuffer()
                .append("Load Bin ")
                .append(this.name)
                .append(" OK!")
                .toString();
        System.out.println(message);
    }

    public final Image getImage(int index) {
        this.frameIndex = index;
        return super.getImage(index);
    }

    protected final Image getFrameIndexed(int frameIndex, byte col, int row) {
        this.frameIndex = frameIndex;
        return super.getFrameIndexed(frameIndex, col, row);
    }

    public final int getFrameHeight(int index) {
        return this.frameHeights[index];
    }

    public final int getFrameWidth(int index) {
        return this.frameWidths[index];
    }

    public final void drawFrame(int posX, int posY, int alpha) {
        Blitter.blit(this.sheet, posX, posY, this.sourceX[this.frameIndex], this.sourceY[this.frameIndex], this.frameWidths[this.frameIndex], this.frameHeights[this.frameIndex], alpha);
    }

    public final void drawFrameScaled(int posX, int posY, int alpha, int scale) {
        Blitter.blit(this.sheet, posX, posY, this.sourceX[this.frameIndex], this.sourceY[this.frameIndex], this.frameWidths[this.frameIndex], this.frameHeights[this.frameIndex], alpha, scale);
    }
}
