package unnamed;

import se.krka.kahlua.vm.JavaFunction;
import se.krka.kahlua.vm.LuaCallFrame;

/**
 * 脚本函数 DO(命令, 参数...)：脚本进入游戏的入口，只有脚本用到的命令：
 * DO("msg", 文字, 帧数)：DialogUtil.showMessage 显示提示，帧数后关闭（-1：按键关闭）。
 * 其他命令是脚本错误。
 */
public final class DoFunction implements JavaFunction {

    public final int call(LuaCallFrame frame, int nArgs) {
        String command = (String) frame.get(0);
        if ("msg".equals(command)) {
            DialogUtil.showMessage((String) frame.get(1), ((Double) frame.get(2)).intValue());
        } else {
            throw new RuntimeException("DO: unknown command " + command);
        }
        return 0;
    }
}
