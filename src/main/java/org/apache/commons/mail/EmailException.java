/*
 * Checked exception that keeps its cause in its own field and returns it from getCause. Every
 * printStackTrace overload funnels into the PrintWriter version. The base trace printing finds the
 * cause through the overridden getCause. The extra Caused by block is printed only if a check at
 * class load finds that Throwable lacks getCause.
 */
package org.apache.commons.mail;

import java.io.PrintStream;
import java.io.PrintWriter;

public class EmailException extends Exception {
    private final Throwable rootCause;

    public EmailException() {
        rootCause = null;
    }

    public EmailException(String msg) {
        super(msg);
        rootCause = null;
    }

    public EmailException(String msg, Throwable cause) {
        super(msg);
        this.rootCause = cause;
    }

    public EmailException(Throwable cause) {
        // A null cause gives a null message; otherwise the cause's message is copied.
        super(cause == null ? null : cause.getMessage());
        this.rootCause = cause;
    }

    @Override
    public Throwable getCause() {
        return rootCause;
    }

    @Override
    public void printStackTrace() {
        printStackTrace(System.err);
    }

    @Override
    public void printStackTrace(PrintStream out) {
        // Locking the stream keeps the trace from interleaving with other writers that lock it.
        // The flush pushes out what the non-autoflush writer buffered.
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
            if (!getCauseSupported && rootCause != null) {
                out.print("Caused by: ");
                rootCause.printStackTrace(out);
            }
        }
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // Turns the checked lookup failure into an unchecked error that keeps the original as
            // its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    static Class throwableClass;

    private static final boolean getCauseSupported;

    static {
        boolean causeSupported;
        try {
            if (throwableClass == null) {
                throwableClass = classForName("java.lang.Throwable");
            }
            // This throws NoSuchMethodException when the method is absent, and only then is the
            // flag false.
            throwableClass.getDeclaredMethod("getCause", new Class[0]);
            causeSupported = true;
        } catch (NoSuchMethodException e) {
            causeSupported = false;
        }
        getCauseSupported = causeSupported;
    }
}
