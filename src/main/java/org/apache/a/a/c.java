package org.apache.a.a;

import java.io.PrintStream;
import java.io.PrintWriter;

public class c extends Exception {
    private final Throwable c;

    public c() {
        c = null;
    }

    public c(String msg) {
        super(msg);
        c = null;
    }

    public c(String msg, Throwable cause) {
        super(msg);
        this.c = cause;
    }

    public c(Throwable cause) {
        // Takes the cause's message as its own, or null when cause is null.
        super(cause == null ? null : cause.getMessage());
        this.c = cause;
    }

    @Override
    public Throwable getCause() {
        return c;
    }

    @Override
    public void printStackTrace() {
        printStackTrace(System.err);
    }

    @Override
    public void printStackTrace(PrintStream out) {
        // Locking on the stream keeps concurrent traces from interleaving.
        synchronized (out) {
            PrintWriter pw = new PrintWriter(out, false);
            printStackTrace(pw);
            pw.flush();
        }
    }

    @Override
    public void printStackTrace(PrintWriter out) {
        synchronized (out) {
            super.printStackTrace(out);
            // Prints the cause itself only when Throwable lacks getCause; otherwise super already
            // prints it through the overridden getCause.
            if (!b && c != null) {
                out.print("Caused by: ");
                c.printStackTrace(out);
            }
        }
    }

    static Class a(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class is rethrown as an Error, keeping the original exception as cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    static Class a;

    private static final boolean b;

    static {
        boolean getCauseSupported;
        try {
            if (a == null) {
                a = a("java.lang.Throwable");
            }
            a.getDeclaredMethod("getCause", new Class[0]);
            getCauseSupported = true;
        } catch (NoSuchMethodException e) {
            getCauseSupported = false;
        }
        b = getCauseSupported;
    }
}
