package unnamed;

/**
 * 各状态的触摸输入层。本游戏只用按键操作（触屏行号键值 1000+行 没有来源），
 * 所以进入、离开状态和每帧绘制时都无事可做。
 */
public final class InputHandler {

    public InputHandler(GameCanvas canvas) {
    }

    public final void onStateExit() {
    }

    public final void onStateEnter() {
    }

    public final void paint() {
    }
}
