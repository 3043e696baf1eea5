package unnamed;

/**
 * 数据表：GameCanvas.enterState 从 raw 包的文本流读入（流 4 道具，3 关卡，5 成就，1 敌人，6 装备），
 * 每行一条记录，字段以 '|' 分开；另有关卡挑战任务和任务文字两张表写在这里（没有流读它们）。
 * <p>
 * 关卡表（流 3）：编号|地图号|主任务目标数|限时(秒)|过关奖励星之碎片|主任务类型|标志(未用)。
 * 成就表（流 5）：名称|获得条件|奖励星之碎片|条件数值|条件类型（见 GameState.checkAchievements）。
 */
public final class GameData {

    public static String[] itemNames;
    public static String[] itemDescriptions;
    public static int[] itemPrices;

    public static int[] levelIds;
    public static int[] levelMaps;
    public static int[] levelTargets;
    public static int[] levelTimes;
    public static int[] levelRewards;
    public static int[] levelTypes;
    public static int[] levelFlags;

    public static String[] achievementNames;
    public static String[] achievementConditions;
    public static int[] achievementRewards;
    public static int[] skillLevels;
    public static int[] skillEffects;

    public static String[] enemyNames;
    public static String[] enemyDescriptions;
    public static int[] enemyHp;
    public static int[] enemySpeed;
    public static int[] enemyAttack;
    public static int[] enemyDefense;
    public static int[] enemyScore;
    public static int[] enemyMoney;
    public static int[] enemyType;
    public static int[] enemyWidth;
    public static int[] enemyHeight;
    public static int[] enemyFrames;
    public static int[] enemyRange;
    public static int[] enemyDelay;
    public static int[] enemyDrop;
    public static int[] enemySound;
    public static int[] enemyFlags;

    public static String[] equipNames;
    public static int[] equipTypes;
    public static int[] equipPrices;
    public static int[] equipPower;
    public static int[] equipRange;
    public static int[] equipSpeed;
    public static int[] equipCount;
    public static int[] equipTime;
    public static int[] equipLevel;
    public static String[] equipDescriptions;
    public static int[] equipIcons;
    public static int[] equipUnlock;
    public static int[] equipFlags;

    // 挑战任务（每关两个）：类型与目标值；类型见 StageMenu.initObjectives / goalTexts
    public static int[] goalTypes2 = {13, 4, 14, 5, 13, 4, 14, 13, 6, 4, 13, 7, 5, 14, 4, 13, 6, 13,
            14, 4, 7, 13, 5, 13, 4, 14, 13, 6, 4, 13};
    public static int[] goalValues2 = {0, 3, 2, 2, 0, 4, 2, 0, 2, 3, 0, 4, 3, 3, 3, 0, 3, 0,
            3, 3, 5, 0, 4, 0, 3, 3, 0, 4, 3, 0};
    public static int[] goalTypes3 = {8, 14, 13, 4, 6, 13, 4, 5, 13, 14, 4, 13, 13, 4, 5, 14, 13, 4,
            13, 6, 14, 4, 13, 5, 13, 4, 7, 14, 13, 4};
    public static int[] goalValues3 = {0, 2, 0, 3, 2, 0, 3, 2, 0, 2, 3, 0, 0, 3, 3, 3, 0, 3,
            0, 3, 3, 3, 0, 4, 0, 3, 6, 3, 0, 4};

    // 没有数值的任务类型的文字（下标即类型）
    public static String[] goalTexts = {"", "", "找到出口", "打败守关首领", "", "", "", "",
            "使用超级炸弹", "拾取红色宝石", "拾取蓝色宝石", "拾取绿色宝石", "", "不受伤害完成过关条件", ""};
}
