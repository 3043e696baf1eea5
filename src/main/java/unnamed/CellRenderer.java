package unnamed;

/**
 * 画精灵组中的一块：Cell 当前帧画在 (x + offX, y + offY)，左上角对齐，变换为块自身的 pieceTrans。
 * 整个精灵镜像（spriteTrans 为 2，TRANS_MIRROR）时，块绕参考点 x 左右翻转，并叠加镜像。
 * 组的宽高（boxW, boxH）不参与定位。
 */
public final class CellRenderer {

    public static void draw(Cell cell, int offX, int offY, int x, int y, int boxW, int boxH, int pieceTrans, int spriteTrans) {
        if (cell == null || cell.image == null) {
            return;
        }
        if (spriteTrans == 2) {
            offX = -offX - ((pieceTrans & 4) == 0 ? cell.image.getWidth() : cell.image.getHeight());
            pieceTrans ^= 2;
        }
        cell.draw(x + offX, y + offY, 20, pieceTrans);
    }
}
