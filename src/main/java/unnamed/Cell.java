package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * 资源单元：所有资源文件（BinaryResource / BinaryData / PageLoader / AnimationData）的基类。
 * <p>
 * 每个资源文件 "/name" 以一个类型字节开头，load 按它选择读入的类：
 * 0 = BinaryResource（只读偏移表，条目用 openStream 取），1 = BinaryData（偏移表和全部数据），
 * 2 = PageLoader（分页文件 name_NNN），3 = AnimationData（帧矩形和 PNG 图集）。
 * 之后是各类 load 读的格式。
 */
public abstract class Cell {

    // 偏移表/帧表的基数（读到的数都加了它）
    protected int baseValue;

    // 条目数（BinaryResource 含末尾的总长度哨兵；AnimationData 为帧数 + 1）
    protected int entryCount;

    protected String fileName;

    protected int pageCount;

    // select 选中的帧图像
    public Image image;

    /**
     * 打开资源 "/" + name；n 传给 AnimationData.load（&lt;= 0 即 1）。失败时返回 null。
     */
    public static Cell load(String name, int n) {
        try {
            DataInputStream in = new DataInputStream(Cell.class.getResourceAsStream("/" + name));
            int type = in.readUnsignedByte();
            Cell cell;
            if (type == 3) {
                AnimationData images = new AnimationData();
                images.fileName = name;
                images.load(in, n);
                cell = images;
            } else {
                BinaryResource res = type == 2 ? new PageLoader() : type == 1 ? new BinaryData() : new BinaryResource();
                res.fileName = name;
                res.load(in);
                cell = res;
            }
            in.close();
            return cell;
        } catch (Exception e) {
            AnimatedSprite.log("Cell.load " + name + " : " + e, (byte) 3);
            return null;
        }
    }

    public abstract Image select(int index);

    // effect: -1 原样，1 高亮，100 变灰
    public abstract Image select(int index, byte effect);

    // level: 亮度百分比（100 为原样）
    protected abstract Image select(int index, byte effect, int level);

    public void draw(int x, int y, int anchor) {
    }

    public void draw(int x, int y, int anchor, int transform) {
    }

    public int frameWidth(int index) {
        return 0;
    }

    public int frameHeight(int index) {
        return 0;
    }

    public int currentFrame() {
        return -1;
    }

    public DataInputStream openStream(int index) {
        return null;
    }

    public byte[] getData() {
        return null;
    }

    public int getOffset(int index) {
        return -1;
    }

    public byte[] getEntry(int index) {
        return null;
    }
}
