package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 关卡地图（GameState.stage）。
 * <p>
 * 地图文件 "/maps/N.txt"（N = GameData.levelMaps[关卡]，一张图可给几关用），UTF-8 纯文本：
 * '#' 开头的行是注释；其余每行是一行格子，格子之间用空格分开，各行格子数相同：
 * <pre>
 *   .      空地（-1）
 *   码     地图码：1 可炸障碍，2/3 墙，5..19 机关，20..25 陷阱与敌人，30..35 标记点，40..45 道具，46 星之碎片，
 *          47..49 宝石，97 守关首领，98 主角起点，99 出口
 *   1/码   障碍下藏着道具或星之碎片（40..46），炸开后出现
 * </pre>
 * 格子 24×24 像素，四周应是墙。
 */
public final class Level {

    // 动画序列图集（"anim"），Sprite.setup 取条目
    public static Cell cell;

    // 主角的受击矩形
    public static Rect heroRect;

    // 首领已被打败：首领机关（码 20）不再伤人
    public static boolean bossInactive;

    // 主角被夹住时 Entity 记为 trapState（没有代码读它）
    public static int state;

    public static final int trapState = 4;

    public Tiles tileMap;

    // 障碍下藏的东西（40..46），0 为没有
    public int[] hidden;

    public Level(String text) {
        String[] lines = TextBlock.split(text, "\n");
        int columns = 0;
        int rows = 0;
        String[][] cells = new String[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            cells[rows] = split(line);
            columns = cells[rows].length;
            rows++;
        }
        tileMap = new Tiles(columns, rows);
        hidden = new int[columns * rows];
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                String s = x < cells[y].length ? cells[y][x] : "3";
                int i = y * columns + x;
                int slash = s.indexOf('/');
                if (slash > 0) {
                    hidden[i] = Integer.parseInt(s.substring(slash + 1));
                    s = s.substring(0, slash);
                }
                tileMap.flags[i] = s.equals(".") ? -1 : Integer.parseInt(s);
            }
        }
    }

    private static String[] split(String line) {
        Vector v = new Vector();
        int start = -1;
        for (int i = 0; i <= line.length(); i++) {
            boolean space = i == line.length() || line.charAt(i) <= ' ';
            if (space && start >= 0) {
                v.addElement(line.substring(start, i));
                start = -1;
            } else if (!space && start < 0) {
                start = i;
            }
        }
        String[] out = new String[v.size()];
        v.copyInto(out);
        return out;
    }

    public static Level load(int id) {
        try {
            InputStream in = Level.class.getResourceAsStream("/maps/" + id + ".txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new Level(new String(out.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            AnimatedSprite.log("Level.load " + id + " : " + e, (byte) 3);
            return null;
        }
    }

    // 格子 (x, y) 的地图码，从 1 数起；图外当墙
    public static int tileAt(int x, int y) {
        Tiles map = GameCanvas.mainPanel.stage.tileMap;
        if (x < 1 || y < 1 || x > map.columns || y > map.rows) {
            return 3;
        }
        return map.flags[(y - 1) * map.columns + x - 1];
    }

    public final int getPixelWidth() {
        return tileMap.columns * tileMap.tileWidth;
    }

    public final int getPixelHeight() {
        return tileMap.rows * tileMap.tileHeight;
    }

    // 画地面和墙（障碍、机关等由各自的 Entity 画）
    public final void paint(int cameraX, int cameraY) {
        Cell ground = GameState.resources.create(2, 13);
        int tw = tileMap.tileWidth;
        int th = tileMap.tileHeight;
        for (int y = Math.max(0, cameraY / th); y <= (cameraY + 320) / th && y < tileMap.rows; y++) {
            for (int x = Math.max(0, cameraX / tw); x <= (cameraX + 240) / tw && x < tileMap.columns; x++) {
                int code = tileMap.flags[y * tileMap.columns + x];
                Image image = ground.select(code == 2 || code == 3 ? 1 : 0);
                if (image != null) {
                    GameCanvas2.graphics.drawImage(image, x * tw - cameraX, y * th - cameraY, 20);
                }
            }
        }
    }
}
