/*
 * Exercises a Clojure-generated class from Java: constructing it loads its namespace, then tests
 * rebind or unbind that namespace's private vars and check whether the generated methods call them
 * or fall back to Object behaviour. Each test puts the vars back in finally.
 */
package zenrotor.nlserv;

import static org.junit.Assert.*;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;
import java.io.StringWriter;
import org.junit.Test;

public class coreTest {
    private final core c = new core(); // loads the namespace
    /**
     * constantly yields a function that ignores its arguments, so each bound method returns one
     * fixed value.
     */
    private static final IFn constantly = RT.var("clojure.core", "constantly");

    private static Var var(String name) {
        return Var.internPrivate("zenrotor.nlserv.core", name);
    }

    @Test
    public void mainPrintsEachArgumentOnItsOwnLine() {
        var out = new StringWriter();
        // Binding the output var per thread captures what main prints; popping in finally keeps
        // the binding stack balanced if main throws.
        Var.pushThreadBindings(RT.mapUniqueKeys(RT.OUT, out));
        try {
            core.main(new String[] {"alpha", "beta gamma"});
        } finally {
            Var.popThreadBindings();
        }
        assertEquals("alpha\nbeta gamma\n", out.toString());
    }

    @Test
    public void mainWithoutMainThrows() {
        var main = var("-main");
        var root = main.getRawRoot();
        // With no root, main has no implementation to call and throws.
        main.unbindRoot();
        try {
            assertThrows(UnsupportedOperationException.class, () -> core.main(new String[0]));
        } finally {
            main.bindRoot(root);
        }
    }

    @Test
    public void unboundMethodsBehaveAsObject() {
        assertTrue(c.equals(c));
        // Unbound equals compares identity, so a fresh instance is unequal.
        assertFalse(c.equals(new core()));
        assertEquals(System.identityHashCode(c), c.hashCode());
        assertEquals("zenrotor.nlserv.core@" + Integer.toHexString(c.hashCode()), c.toString());
        assertThrows(CloneNotSupportedException.class, () -> c.clone());
    }

    @Test
    public void boundMethodsDelegate() {
        var other = new core();
        var bound = new Var[] {var("-equals"), var("-toString"), var("-hashCode"), var("-clone")};
        var results = new Object[] {false, "delegated", 42L, other};
        try {
            for (int i = 0; i < bound.length; i++) bound[i].bindRoot(constantly.invoke(results[i]));
            assertFalse(c.equals(c));
            assertEquals("delegated", c.toString());
            // The bound result 42L must come back as the int 42.
            assertEquals(42, c.hashCode());
            assertSame(other, c.clone());
        } finally {
            // Unbinding leaves these methods unbound again, which unboundMethodsBehaveAsObject
            // relies on.
            for (var v : bound) v.unbindRoot();
        }
    }
}
