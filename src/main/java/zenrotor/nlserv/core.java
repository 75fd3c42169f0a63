/*
 * Gives a Java class its behavior from Clojure functions in the zenrotor.nlserv.core namespace.
 * Loading the class runs that namespace. Each method then reads its Var on every call, so
 * redefining a function takes effect on the next call. Results are cast to the Java return types.
 */
package zenrotor.nlserv;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

/**
 * Each method delegates to the matching "-name" function in zenrotor.nlserv.core when bound, else
 * to Object's behavior.
 */
public class core {
    /**
     * internPrivate creates the Var if it is missing, so these fields are never null, though a Var
     * may still be unbound.
     */
    private static final Var mainVar =
        Var.internPrivate("zenrotor.nlserv.core", "-main");
    private static final Var equalsVar =
        Var.internPrivate("zenrotor.nlserv.core", "-equals");
    private static final Var toStringVar =
        Var.internPrivate("zenrotor.nlserv.core", "-toString");
    private static final Var hashCodeVar =
        Var.internPrivate("zenrotor.nlserv.core", "-hashCode");
    private static final Var cloneVar =
        Var.internPrivate("zenrotor.nlserv.core", "-clone");

    static {
        try {
            // Loading runs the namespace so the functions are defined before any method is called.
            // If loading fails, the original throwable propagates and class initialization fails.
            Util.loadWithClass("/zenrotor/nlserv/core", core.class);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean equals(Object that) {
        var fn = equalsVar.isBound() ? equalsVar.get() : null;
        // If the function returns null or a non-Boolean value, this line throws.
        return (fn != null)
            ?  ((Boolean) ((IFn) fn).invoke(this, that)).booleanValue() :  super.equals(that);
    }

    @Override
    public String toString() {
        var fn = toStringVar.isBound() ? toStringVar.get() : null;
        return (fn != null)
            ?  (String) ((IFn) fn).invoke(this) :  super.toString();
    }

    @Override
    public int hashCode() {
        var fn = hashCodeVar.isBound() ? hashCodeVar.get() : null;
        // Any Number is accepted; a Long is truncated to its low 32 bits.
        return (fn != null)
            ?  ((Number) ((IFn) fn).invoke(this)).intValue() : super.hashCode();
    }

    @Override
    public Object clone() {
        try {
            var fn = cloneVar.isBound() ? cloneVar.get() : null;
            // core does not implement Cloneable, so the fallback throws
            // CloneNotSupportedException, which is rethrown unchanged.
            return (fn != null)
                ? ((IFn) fn).invoke(this) : super.clone();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void main(String[]args) {
        var fn = mainVar.isBound() ? mainVar.get() : null;
        // Each string becomes a separate argument; an empty array calls -main with none.
        if (fn != null) ((IFn) fn).applyTo(RT.seq(args));
        else throw new UnsupportedOperationException("zenrotor.nlserv.core/-main not defined");
    }

    // Rethrows any throwable unchecked, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure removes the cast, so the original throwable is thrown as is.
        throw (T) thrown;
    }
}
