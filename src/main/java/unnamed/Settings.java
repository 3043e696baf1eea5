package unnamed;

/**
 * 全局设置。
 */
public final class Settings {

    // 是否播放短音效
    public static boolean shortSoundEnabled = true;

    // 系统字体中一个汉字的宽度
    public static int charWidth = 16;

    // 文本列表的行距（18 像素文字加 5 像素间隔）
    public static int lineHeight = 23;
}
