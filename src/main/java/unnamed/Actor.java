package unnamed;

/**
 * 关卡里的攻击与特效（Boss）：update 绘制，move 推进逻辑。
 */
public interface Actor {

    void update();

    void move();

    void render();

    int getPosY();

    void setPosition(int x, int y);
}
