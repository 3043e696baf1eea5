/*
 * Stand-in for Kahlua's se.krka.kahlua.luaj.compiler.LuaCompiler (Kahlua is not served by Maven Central):
 * compiles Lua source with luaj 3.0.1's compiler (LuaC).
 */
package se.krka.kahlua.luaj.compiler;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.luaj.vm2.Globals;
import org.luaj.vm2.compiler.LuaC;

import se.krka.kahlua.vm.LuaClosure;
import se.krka.kahlua.vm.LuaState;
import se.krka.kahlua.vm.LuaTable;

public class LuaCompiler {

    /** Lets the scripts of state compile Lua source themselves (load). */
    public static void register(LuaState state) {
        LuaC.install((Globals) state.getEnvironment().table);
    }

    /** Compiles source into a chunk with env as its globals; a syntax error is thrown as a RuntimeException. */
    public static LuaClosure loadstring(String source, String chunkName, LuaTable env) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(source.getBytes("UTF-8"));
        return new LuaClosure(LuaC.instance.load(LuaC.instance.compile(in, chunkName), chunkName, env.table));
    }
}
