package unnamed;

/**
 * 地图上按行绘制的物体（Entity）。
 */
public interface SceneObject {

    int getSortY();

    void render(int x, int y);

    void update();

    void tick();
}
