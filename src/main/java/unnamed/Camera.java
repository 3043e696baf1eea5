package unnamed;

/**
 * 镜头：世界坐标转屏幕坐标（镜头位置在 GameCanvas.mainPanel.cameraX/cameraY）。
 */
public final class Camera {

    public static int screenX(int x) {
        return x - GameCanvas.mainPanel.cameraX;
    }

    public static int screenY(int y) {
        return y - GameCanvas.mainPanel.cameraY;
    }

    // 以 (x, y) 为中心、边长 w/h 的方框是否在屏幕内
    public static boolean isVisible(int x, int y, int w, int h) {
        int sx = screenX(x);
        int sy = screenY(y);
        return sx + w > 0 && sx - w < 240 && sy + h > 0 && sy - h < 320;
    }
}
