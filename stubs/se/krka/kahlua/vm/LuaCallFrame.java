/*
 * Stand-in for Kahlua's se.krka.kahlua.vm.LuaCallFrame: the arguments of one call into a JavaFunction,
 * taken from luaj 3.0.1. Numbers come as Double, strings as String, booleans as Boolean, nil as null.
 */
package se.krka.kahlua.vm;

import org.luaj.vm2.Varargs;

public class LuaCallFrame {

    private final Varargs args;

    LuaCallFrame(Varargs args) {
        this.args = args;
    }

    /** The argument at index (0 = first). */
    public Object get(int index) {
        return LuaState.toJava(args.arg(index + 1));
    }
}
