package unnamed;

/**
 * 动画序列：在一个 SimpleGroups 上逐帧切换精灵组，每次 nextFrame 前进一帧。
 * <p>
 * 序列记录（序列图集 "anim" 的条目，BinaryData，条目号即序列号）：
 * <pre>
 * u8 loop      1：最后一帧后回到第 0 帧；0：停在最后一帧
 * u8 boxSize   可见性检测用的方框边长（像素）
 * u8 n         帧数
 * n × u16      每帧的精灵组号（SimpleGroups.select 的参数）
 * </pre>
 * 一帧即一次 nextFrame；要多停几拍就重复组号。isFinished 在到达最后一帧时为真。
 * setup 的第一个参数（整个图集数据）不用，记录全在 entry 里。
 */
public final class Sprite {

    public int frame;

    private SimpleGroups groups;
    private int[] sequence;
    private boolean loop;
    private int boxSize;
    private boolean stopped;

    public Sprite(SimpleGroups groups, int id, int frame) {
        this.groups = groups;
        this.frame = frame;
    }

    public final void setup(byte[] pack, byte[] entry) {
        loop = entry[0] != 0;
        boxSize = entry[1] & 255;
        sequence = new int[entry[2] & 255];
        for (int i = 0; i < sequence.length; i++) {
            sequence[i] = AnimatedSprite.readUnsignedShort(entry, 3 + (i << 1));
        }
    }

    public final void draw(int x, int y, int anchor, int transform, int tint) {
        groups.select(sequence[frame]);
        groups.drawClipped(x, y, anchor, transform, tint);
    }

    public final void nextFrame() {
        if (stopped) {
            return;
        }
        if (frame < sequence.length - 1) {
            frame++;
        } else if (loop) {
            frame = 0;
        }
    }

    public final boolean isFinished() {
        return frame == sequence.length - 1;
    }

    public final void reset() {
        frame = 0;
    }

    public final void stop(boolean stop) {
        stopped = stop;
    }

    public final int frameCount() {
        return sequence.length;
    }

    public final int getBoxSize() {
        return boxSize;
    }
}
