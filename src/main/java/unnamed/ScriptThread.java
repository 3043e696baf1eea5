/*
 * Keeps the Lua state in a static field that each construction replaces: getInstance builds the
 * singleton once, reset always builds a new one, and load needs one of them to have run first.
 * startScript compiles on the caller's thread and then runs the closure on a new Thread wrapping
 * this object, so the ScriptThread itself is never started.
 */
package unnamed;

import se.krka.kahlua.luaj.compiler.LuaCompiler;
import se.krka.kahlua.vm.LuaClosure;
import se.krka.kahlua.vm.LuaState;

/**
 * 脚本线程：一个 Lua 虚拟机（reset 建立，注册 wait 和 DO），load 在调用者线程运行脚本资源，
 * startScript 在自己的线程运行一段脚本文本；运行期间 isRunning 和 TextUtil.inputLocked 为真。
 * 脚本不重叠：已有脚本运行时，新的脚本不运行，只打印出来。脚本出错时打印错误，游戏继续。
 */
public final class ScriptThread extends Thread {

    private static ScriptThread instance;

    private LuaClosure closure;
    private static Thread thread;
    public static boolean enabled = true;
    private static LuaState luaState;
    /**
     * volatile so the flag cleared on the script thread is seen by callers of isRunning and
     * startScript.
     */
    private static volatile boolean running = false;

    public static boolean isRunning() {
        return running;
    }

    public static ScriptThread getInstance() {
        if (instance == null) {
            instance = new ScriptThread();
        }
        return instance;
    }

    private ScriptThread() {

        luaState = new LuaState(System.out);

        LuaCompiler.register(luaState);

        luaState.getEnvironment().rawset("wait", new SleepFunction());
        luaState.getEnvironment().rawset("DO", new DoFunction());
    }

    public static void reset() {
        instance = new ScriptThread();
    }

    public static void load(String path) {
        LuaClosure closure = luaState.loadByteCodeFromResource(path, luaState.getEnvironment());
        luaState.call(closure, null, null, null);
    }

    public final void startScript(String script) {
        if (running) {
            System.out.println("script busy, not run: " + script);
            return;
        }

        try {
            closure = LuaCompiler.loadstring(script, "stdin", ScriptThread.luaState.getEnvironment());
            // The busy flags are raised before the thread starts, so a second startScript straight
            // after is refused; a compile error is printed and leaves both flags down.
            running = true;
            TextUtil.inputLocked = true;
            thread = new Thread(this);
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void run() {
        running = true;
        Object[] result = luaState.pcall(closure);
        // pcall puts Boolean.TRUE in the first slot on success; otherwise the second slot carries
        // the error.
        if (result[0] != Boolean.TRUE) {
            System.out.println("script error: " + result[1]);
        }
        running = false;
        TextUtil.inputLocked = false;
    }
}
