package unnamed;

import se.krka.kahlua.luaj.compiler.LuaCompiler;
import se.krka.kahlua.vm.LuaClosure;
import se.krka.kahlua.vm.LuaState;

public final class ScriptThread extends Thread {

    private static ScriptThread instance;

    private LuaClosure closure;
    private static Thread thread;
    public static boolean enabled = true;
    private static LuaState luaState;
    private static boolean running = false;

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

    public static void runResource(String path) {
        LuaClosure closure = luaState.loadByteCodeFromResource(path, luaState.getEnvironment());
        luaState.call(closure, null, null, null);
    }

    public final void startScript(String script) {

        try {
            closure = LuaCompiler.loadstring(script, "stdin", ScriptThread.luaState.getEnvironment());
            thread = new Thread(this);
            thread.start();
        } catch (Exception ex) {
            Exception err = ex;
            ex.printStackTrace();
        }
    }

    public final void run() {
        running = true;
        luaState.pcall(closure);
        running = false;
    }
}
