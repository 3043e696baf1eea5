package unnamed;

/**
 * 本关的道具状态与主角头像动画。
 * 超级炸弹（hasPowerItem）与幸运星（hasBonusItem）只在本关有效，载入关卡时清掉（明示的选择）。
 */
public final class Progress {

    // 暂停菜单里主角的动画
    public static Sprite playerAnim;

    // 超级炸弹：炸弹火焰按最大火力 9 计
    public static boolean hasPowerItem;

    // 幸运星：拾取星之碎片加倍
    public static boolean hasBonusItem;

    // 冻结：计时不走、杀敌不计（没有代码打开它）
    public static boolean frozen;
}
