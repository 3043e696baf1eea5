package unnamed;

/**
 * 火力（炸弹火焰的格数），存档记录 2482。
 */
public final class Counter {

    public static int firePower = 1;

    public static int getFirePower() {
        return firePower;
    }
}
