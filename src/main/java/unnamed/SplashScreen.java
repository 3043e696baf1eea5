package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 启动画面（状态 16）的数据：三张图片 /splash0.png ~ /splash2.png 与计时。
 */
public final class SplashScreen {

    public int ticks;

    public int backColor;

    public int revealStep;

    public Image firstImage;

    public Image secondImage;

    public Image thirdImage;

    public SplashScreen(GameCanvas canvas) {
        ticks = 0;
        revealStep = 0;
    }

    public static Image loadImage(String name) {
        try {
            return Image.createImage("/splash" + name + ".png");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
