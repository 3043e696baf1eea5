package unnamed;

/**
 * 新手引导的指示箭头（GameState.overlay）：moveTo 指向一处，hide 收起；
 * GameCanvas 在游戏中有引导图标（TextUtil.current）时每帧调用 paint。
 */
public final class GuidePointer {

    private int x;

    private int y;

    private boolean visible;

    private int tick;

    public final void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
        visible = true;
    }

    public final void hide() {
        visible = false;
    }

    public final void paint() {
        if (!visible) {
            return;
        }
        tick = tick + 1 & 0xffff;
        StageMenu.huaPic1.select(83);
        StageMenu.huaPic1.draw(x + StageMenu.dx[tick / 2 % StageMenu.dx.length], y, 10);
    }
}
