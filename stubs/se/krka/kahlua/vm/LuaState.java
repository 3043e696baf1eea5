/*
 * Stand-in for Kahlua's se.krka.kahlua.vm.LuaState (Kahlua is not served by Maven Central), running Lua on luaj 3.0.1.
 * One Lua VM: globals with the base, package, string, table, math and coroutine libraries; print goes to the given stream.
 * Kahlua reads compiled Lua 5.1 bytecode (path + ".lbc"), which luaj cannot read, so loadByteCodeFromResource
 * compiles the Lua source held in the resource at path itself.
 */
package se.krka.kahlua.vm;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.BaseLib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.MathLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.VarArgFunction;

public class LuaState {

    private final LuaTable environment;

    public LuaState(PrintStream out) {
        Globals globals = new Globals();
        globals.load(new BaseLib());
        globals.load(new PackageLib());
        globals.load(new StringLib());
        globals.load(new TableLib());
        globals.load(new MathLib());
        globals.load(new CoroutineLib());
        LoadState.install(globals);
        globals.STDOUT = out;
        environment = new LuaTable(globals);
    }

    public LuaTable getEnvironment() {
        return environment;
    }

    /** The chunk in resource path, compiled with env as its globals; null when there is no such resource. */
    public LuaClosure loadByteCodeFromResource(String path, LuaTable env) {
        InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            return new LuaClosure(LuaC.instance.load(LuaC.instance.compile(in, path), path, env.table));
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /** Calls fn with three arguments and gives its first result; a Lua error is thrown as a RuntimeException. */
    public Object call(Object fn, Object a1, Object a2, Object a3) {
        if (!(fn instanceof LuaClosure)) {
            throw new RuntimeException("tried to call " + fn);
        }
        Varargs result = ((LuaClosure) fn).function.invoke(toLua(a1), toLua(a2), toLua(a3));
        return toJava(result.arg1());
    }

    /** Calls fn with no arguments: {Boolean.TRUE, result} or, on an error, {Boolean.FALSE, message, null, exception}. */
    public Object[] pcall(Object fn) {
        try {
            return new Object[] {Boolean.TRUE, call(fn, null, null, null)};
        } catch (RuntimeException e) {
            return new Object[] {Boolean.FALSE, e.getMessage(), null, e};
        }
    }

    static LuaValue toLua(Object o) {
        if (o == null) {
            return LuaValue.NIL;
        } else if (o instanceof String) {
            return LuaValue.valueOf((String) o);
        } else if (o instanceof Double) {
            return LuaValue.valueOf(((Double) o).doubleValue());
        } else if (o instanceof Boolean) {
            return LuaValue.valueOf(((Boolean) o).booleanValue());
        } else if (o instanceof LuaClosure) {
            return ((LuaClosure) o).function;
        } else if (o instanceof LuaTable) {
            return ((LuaTable) o).table;
        } else if (o instanceof JavaFunction) {
            final JavaFunction f = (JavaFunction) o;
            return new VarArgFunction() {
                public Varargs invoke(Varargs args) {
                    f.call(new LuaCallFrame(args), args.narg());
                    return NONE;
                }
            };
        }
        return LuaValue.userdataOf(o);
    }

    static Object toJava(LuaValue v) {
        switch (v.type()) {
        case LuaValue.TNIL:
            return null;
        case LuaValue.TBOOLEAN:
            return Boolean.valueOf(v.toboolean());
        case LuaValue.TNUMBER:
            return new Double(v.todouble());
        case LuaValue.TSTRING:
            return v.tojstring();
        default:
            return v;
        }
    }
}
