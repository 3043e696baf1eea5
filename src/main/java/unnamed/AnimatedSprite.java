/*
 * Holds one layered sprite frame read from a byte buffer, draws its layers through a CellFactory
 * and CellRenderer, and offers static helpers for big-endian reads and console logging. load fills
 * the frame count, size, origin and the per-layer arrays from a fixed record layout. drawFrames
 * and drawSprite then walk those arrays, so load must run before either draw call. reset clears
 * everything back to an empty sprite. For each layer, a draw asks the factory for a cell from set
 * 3, selects the layer's image, and passes it to CellRenderer with the layer offsets and the
 * shared width and height.
 */
package unnamed;

/**
 *  <p> 可动画精灵 </p>
 */
public class AnimatedSprite {

    /**
     *  <p> 帧数 </p>
     */
//缓存当前组中的帧数
    private int frameCount;

    /**
     *  <p> 帧数据 </p>
     */
//缓存当前帧数据
    private int[] frameData;

    /**
     *  <p> 横坐标偏移量数据 </p>
     */
//缓存当前帧横坐标偏移量中的数据
    private int[] xOffsets;

    /**
     *  <p> 纵坐标偏移量数据 </p>
     */
//缓存当前帧纵坐标偏移量中的数据
    private int[] yOffsets;

    /**
     * 采集图像数据
     */
    private int[] imageIds;

    /**
     * 细胞(Cell)
     */
    private Cell graphics;

    /**
     *  <p> 精灵对象 </p>
     */
    private CellFactory seqData;

    /**
     * 精灵宽度
     */
    protected int width;

    /**
     *  <p> 精灵高度 </p>
     */
    protected int height;

    /**
     * 精灵横坐标像素原点
     */
    protected int originX;

    /**
     * 精灵纵坐标像素原点
     */
    protected int originY;

    /**
     *  <p>  精灵状态标志</p>
     */
    protected int flags;

    /**
     * 构建可动画精灵类
     *
     * @param seq 精灵对象
     * @param flags 精灵状态
     */
    protected AnimatedSprite(CellFactory seq, int flags) {
        // The layer arrays stay null until load runs; the factory stored here is the one every
        // later draw asks for its cells.
        this.graphics = null;
        this.flags = 0;
        this.flags = flags;
        this.seqData = seq;
    }

    /**
     * 重置
     */
    protected final void reset() {
        // Returns the sprite to the empty state: with frameCount at 0 both draw loops run no
        // iterations, so a reset sprite can be drawn without touching the null arrays.
        this.frameCount = 0;
        this.width = 0;
        this.height = 0;
        this.frameData = null;
        this.xOffsets = null;
        this.yOffsets = null;
        this.graphics = null;
        this.imageIds = null;
        this.graphics = null;
    }

    /**
     * 绘制帧
     *
     * @param x
     * @param y
     * @param transform
     */
    protected final void drawFrames(int x, int y, int transform) {
        // Layers are drawn from the last record to the first, so record 0 is painted last, over
        // the earlier ones.
        for (int index = frameCount - 1; index >= 0; --index) {
            // Each frameData entry packs two fields: the low 12 bits are the image selected in the
            // cell, and bits 12 to 14 go to the renderer as a per-layer value. Example: 0x3005
            // gives image 5 and value 3.
            int frameId = frameData[index] & 4095;
            // A cell is fetched for every layer because each layer names its own image id; the
            // field only keeps the last one fetched.
            this.graphics = this.seqData.create(3, this.imageIds[index]);
            this.graphics.select(frameId);
            CellRenderer.draw(this.graphics, xOffsets[index], this.yOffsets[index], x, y, this.width, this.height, frameData[index] >> 12 & 7, transform);
        }

    }

    /**
     * 绘制精灵
     *
     * @param x
     * @param y
     * @param anchor
     * @param transform
     * @param effect
     */
    protected final void drawSprite(int x, int y, int anchor, int transform, int effect) {
        // Anchor bits shift the given point before drawing: bit 32 subtracts the full height, bit
        // 8 the full width, bit 1 half the width and bit 2 half the height. Example: width 40,
        // height 30, anchor 33 at (100,100) draws from (80,70).
        if ((anchor & 32) == 32) {
            y -= this.height;
        }

        if ((anchor & 8) == 8) {
            x -= this.width;
        }

        if ((anchor & 1) == 1) {
            x -= this.width >> 1;
        }

        if ((anchor & 2) == 2) {
            y -= this.height >> 1;
        }

        for (int index = frameCount - 1; index >= 0; --index) {
            int frameId = frameData[index] & 4095;
            this.graphics = this.seqData.create(3, this.imageIds[index]);
            // Unlike drawFrames, this passes the effect to select, cast to a byte, so only its low
            // 8 bits reach the cell.
            this.graphics.select(frameId, (byte) effect);
            CellRenderer.draw(this.graphics, xOffsets[index], this.yOffsets[index], x, y, this.width, this.height, frameData[index] >> 12 & 7, transform);
        }

    }

    /**
     * 加载精灵资源
     *
     * @param resData 数据
     * @param start 开始点
     */
    protected final void load(byte[] resData, int start) {
        // Reads a big-endian record at start. The header is 9 bytes: a 1-byte layer count,
        // unsigned 16-bit width and height, and signed 16-bit origin x and y. Each layer then
        // takes 7 bytes: an unsigned 16-bit frame word, a 1-byte image id, and signed 16-bit x and
        // y offsets. A count of 3 consumes 9 + 21 = 30 bytes.
        try {
            this.frameCount = resData[start] & 255;
            ++start;
            this.width = readUnsignedShort(resData, start);
            start += 2;
            this.height = readUnsignedShort(resData, start);
            start += 2;
            this.originX = readShort(resData, start);
            start += 2;
            this.originY = readShort(resData, start);
            start += 2;
            // All four arrays are sized by the same count, so the draw loops can index them in
            // step.
            this.frameData = new int[this.frameCount];
            this.xOffsets = new int[this.frameCount];
            this.yOffsets = new int[this.frameCount];
            this.imageIds = new int[this.frameCount];

            for (int index = 0; index < this.frameCount; ++index) {
                this.frameData[index] = readUnsignedShort(resData, start);
                start += 2;
                this.imageIds[index] = resData[start] & 255;
                ++start;
                this.xOffsets[index] = readShort(resData, start);
                start += 2;
                this.yOffsets[index] = readShort(resData, start);
                start += 2;
            }

        } catch (Exception e) {
            // On any exception, such as reading past the end of a short buffer, the message is
            // printed and load returns with the fields read so far left in place.
            System.out.println(e.getMessage());
        }
    }

    /**
     * 读取short类型
     * @param resData 数据
     * @param start 开始点
     * @return
     */
    public static short readShort(byte[] resData, int start) {
        // Joins two bytes big-endian: the high byte keeps its sign and the low byte is masked to
        // 0..255. Bytes 0xFF,0xFE give -2.
        return (short) (resData[start] << 8 | resData[start + 1] & 255);
    }

    /**
     * 读取int类型
     * @param resData 数据
     * @param start 开始点
     * @return
     */
    public static int readUnsignedShort(byte[] resData, int start) {
        // Masking the signed result with 65535 maps it to 0..65535, so the same bytes 0xFF,0xFE
        // read as 65534.
        return readShort(resData, start) & 65535;
    }

    public AnimatedSprite() {
    }

    /**
     * 日志等级前缀
     *
     * @param logLevel 日志等级
     * @return string
     */
    public static String logPrefix(byte logLevel) {
        // Levels 0 to 4 map to fixed bracketed five-letter tags; any other level returns null.
        switch (logLevel) {
            case 0:
                return "[DEBUG] ";
            case 1:
                return "[INFOM] ";
            case 2:
                return "[WARNI] ";
            case 3:
                return "[ERROR] ";
            case 4:
                return "[FATAL] ";
            default:
                return null;
        }
    }

    /**
     * isNonNegative
     *
     * @param value
     * @return boolean
     */
    public static boolean isNonNegative(int value) {
        if (value >= 0) {
            return true;
        }
        return false;
    }

    /**
     * log
     *
     * @param message
     * @param logLevel
     */
    public static void log(String message, byte logLevel) {
        // Negative levels are dropped without output; every other level is printed with its
        // prefix.
        if (isNonNegative(logLevel)) {
            System.out.println(logPrefix(logLevel) + message);
        }

    }

    /**
     * logMessage
     *
     * @param level
     * @param message
     */
    public static void logMessage(String level, String message) {
        // Writes the level text in brackets, then two tab characters and the message; it does not
        // use the numeric levels that log uses.
        System.out.println("[" + level + "]" + '\t' + '\t' + message);

    }
}
