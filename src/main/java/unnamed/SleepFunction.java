package unnamed;

import se.krka.kahlua.vm.JavaFunction;
import se.krka.kahlua.vm.LuaCallFrame;

/**
 * 脚本函数 wait(毫秒)：让脚本所在的线程停下给定的毫秒数；TextUtil.paused 期间不计时，一直停住。
 * 只在 startScript 的脚本线程里调用。
 */
public final class SleepFunction implements JavaFunction {

    public final int call(LuaCallFrame frame, int nArgs) {
        int left = ((Double) frame.get(0)).intValue();
        try {
            while (left > 0 || TextUtil.paused) {
                Thread.sleep(10);
                if (!TextUtil.paused) {
                    left -= 10;
                }
            }
        } catch (InterruptedException e) {
        }
        return 0;
    }
}
