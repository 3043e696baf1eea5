/*
 * Stand-in for Kahlua's se.krka.kahlua.vm.JavaFunction (Kahlua is not served by Maven Central):
 * a Java function a Lua script can call. Runs on luaj 3.0.1 through LuaState.
 */
package se.krka.kahlua.vm;

public interface JavaFunction {

    /** Called with the script's arguments in callFrame; returns how many results it gives (none here). */
    int call(LuaCallFrame callFrame, int nArguments);
}
