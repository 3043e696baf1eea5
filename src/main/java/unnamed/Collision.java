package unnamed;

/**
 * 矩形碰撞。
 */
public final class Collision {

    public static boolean intersects(Rect a, Rect b) {
        return a != null && b != null && a.left < b.left + b.width && b.left < a.left + a.width
                && a.top < b.top + b.height && b.top < a.top + a.height;
    }
}
