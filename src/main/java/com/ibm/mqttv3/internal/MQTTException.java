/*
 * Carries a numeric message id and an array of insert values instead of message text, plus an
 * optional cause. getMessage gives only the id as a decimal string. A static check at class load
 * decides whether Throwable already prints causes itself. When it does not, printStackTrace adds
 * the cause's trace after a "Caused by: " prefix.
 */
package com.ibm.mqttv3.internal;

import java.io.PrintStream;
import java.io.PrintWriter;

public class MQTTException extends Exception
{
    // Whether Throwable supports chained exceptions in this vm
    private static boolean RECURSIVE_EXCEPTIONS = false;
    // Determine whether Throwable provides getCause
    static {
        try {
            // If Throwable has no getCause the lookup throws, the catch below runs and the flag
            // stays false.
            Throwable.class.getMethod("getCause", null);
            RECURSIVE_EXCEPTIONS = true;
        } catch (NoSuchMethodException nsme) {
            // No chained exceptions; the cause is printed by this class
        }
    }

    public MQTTException(Throwable theCause) {
        this(0L, null, theCause);
    }
    
    public MQTTException(long theMsgId, Object[] theInserts) {
        this(theMsgId, theInserts, null);
    }

    public MQTTException(long theMsgId, Object[] theInserts, Throwable theCause) {
        // The superclass text is the cause's toString, or null when there is no cause; getMessage
        // below does not use it.
        super((theCause == null)?null:theCause.toString());
        msgId = theMsgId;
        inserts = theInserts;
        cause = theCause;
    }
    
    public String getMessage() {
        // For example an id of 1712 gives the text "1712"; the inserts are not merged in.
        return getMsgId() + "";
    }
    
    public Throwable getCause() {
        return cause;
    }
    
    public Throwable initCause(Throwable theCause) {
        // A cause can be set only once, so a cause already passed to a constructor makes this
        // throw.
        if (cause != null) {
            throw new IllegalStateException();
        } else if (theCause == this) {
            throw new IllegalArgumentException();
        } else {
            cause = theCause;
            return this;
        }
    }
        
    public long getMsgId() {
        return msgId;
    }
        
    public Object[] getInserts() {
        return inserts;
    }
    
    public void printStackTrace() {
        printStackTrace(System.err);
    }
    
    public void printStackTrace(PrintStream pStream) {
        PrintWriter pw = new PrintWriter(pStream);
        printStackTrace(pw);
        // PrintWriter buffers its output, so without this flush the trace could stay unwritten in
        // the stream.
        pw.flush();
    }
    
    public void printStackTrace(PrintWriter pWriter) {
        // Print this exception's stack trace
        super.printStackTrace(pWriter);
        // Add the stack trace causal information
        if (!RECURSIVE_EXCEPTIONS) {
            if (cause != null) {
                pWriter.print("Caused by: ");
                cause.printStackTrace(pWriter);
            }
        }
    }

    private long msgId = 0L;
    private Object[] inserts = null;
    private Throwable cause = null;

}
