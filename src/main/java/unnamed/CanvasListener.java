package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 画布的帧回调：GameCanvas2 每帧调用，GameCanvas 实现。
 */
public interface CanvasListener {

    public void handleInput();

    public void enterState(int state) throws IOException;

    public void onHide();

    public void onShow();

    public void applyPendingState();

    public void render(Graphics g);
}
