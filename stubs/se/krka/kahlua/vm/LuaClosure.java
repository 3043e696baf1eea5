/*
 * Stand-in for Kahlua's se.krka.kahlua.vm.LuaClosure: a compiled Lua chunk or function, held as a luaj 3.0.1 value.
 */
package se.krka.kahlua.vm;

import org.luaj.vm2.LuaValue;

public class LuaClosure {

    public final LuaValue function;

    public LuaClosure(LuaValue function) {
        this.function = function;
    }
}
