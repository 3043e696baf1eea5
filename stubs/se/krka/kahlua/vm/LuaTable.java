/*
 * Stand-in for Kahlua's se.krka.kahlua.vm.LuaTable: a Lua table (here the globals of a LuaState), held as a luaj 3.0.1 table.
 */
package se.krka.kahlua.vm;

public class LuaTable {

    public final org.luaj.vm2.LuaTable table;

    LuaTable(org.luaj.vm2.LuaTable table) {
        this.table = table;
    }

    /** Sets key to value without metamethods; a JavaFunction value becomes a function scripts can call. */
    public void rawset(Object key, Object value) {
        table.rawset(LuaState.toLua(key), LuaState.toLua(value));
    }
}
