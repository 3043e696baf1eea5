package st;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas2;

/**
 * 程序入口 MIDlet：创建游戏画布 GameCanvas2 并显示。
 */
public class STA extends MIDlet {

    public static STA instance;

    public static MIDlet midlet;

    public static Canvas canvas;

    protected void startApp() {
        if (canvas == null) {
            instance = this;
            midlet = this;
            canvas = new GameCanvas2();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameCanvas2.setRunning(false);
    }
}
