package com.ibm.mqtt.encoding.internal;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * The main exception class of the encoding component.
 * Subclasses of this can be used for different types of exception.
 * Each exception stores the Message ID number for the message to display
 *  along with an array of inserts which can be used to provide more detail.
 */

public class MQTTException extends Exception
{
	private int msgId = 0;
	private Object[] inserts = null;
	private Throwable cause = null;
	private String message = null;
	/**
	 * True when Throwable declares getCause, meaning the runtime's own printStackTrace prints
	 * causes.
	 */
	private static final boolean RECURSIVE_EXCEPTIONS; // does this exception support recursion
    /**
     * getMethod with null parameter types looks up the no-argument getCause. The check runs once,
     * when the class is loaded.
     */
    static
    {
         // Set flag based on if we can call getCause on Throwable
         boolean detected = false;
         try
         {
            Throwable.class.getMethod("getCause", null);
            detected = true;

         }
         catch (NoSuchMethodException nsme)
         {
           detected = false;
         }
         RECURSIVE_EXCEPTIONS = detected;
    }
	/**
	 * Constructor which declares a simple error message
	 * Turns it into an exception
	 * @param msg the message text
	 */
	public MQTTException(String msg)
	{
		super(msg);
		message = msg;
	}

	/**
	 * Constructor which declares a simple error message
	 * Turns it into an exception by wrapping another exception (Throwable)
     * @param theCause The Throwable this is wrapping
	 */
	public MQTTException(Throwable theCause)
	{
		// The message becomes "An exception occurred: " plus the cause's toString(). initCause
		// succeeds here because the cause field is still null.
		this ("An exception occurred: "+theCause);
	    initCause(theCause);
	}

	/**
	 * Constructor which declares a message id and inserts
	 * @param msgnum the message id number
	 * @param insrts the array of inserts for the message
	 */
	public MQTTException(int msgnum, Object[] insrts)
	{
		this (msgnum, insrts, null);
	}

	/**
	 * Constructor which declares a message id along with inserts and the mapped Throwable
	 * @param msgnum the message id number
	 * @param insrts the array of inserts for the message
     * @param theCause the Throwable this exception is wrapping
	 */
	public MQTTException(int msgnum, Object[] insrts, Throwable theCause )
	{
	    // Construct an exception initialised with the String result of theCause, or a null
	    // message if there is no cause
         super(theCause==null?null:theCause.toString());
		 // The cause is stored directly rather than through initCause, so with a non-null theCause
		 // any later initCause call throws IllegalStateException.
		 this.msgId = msgnum;
		 this.inserts = insrts;
		 this.cause = theCause;
	}

	/**
	 * Only the String constructors set message. The id-based constructors leave it null, so new
	 * MQTTException(1712, ...) reports "1712" even when a cause is given.
	 */
	public String getMessage()
	{
		// Fall back to the message id so that getMessage never returns null
		if (message == null) return (getMsgId() +"");
		else return (message);
	}

    public Throwable getCause()
    {
        return cause;
    }

    public Throwable initCause(Throwable theCause)
    {
        if (cause!= null)
        {
            throw new IllegalStateException(); // cause has already been set
        }
        if (theCause == this)
        {
            throw new IllegalArgumentException(); // exception cannot be self referential
        }
        cause = theCause; // set the exception field
        return this; // return the initialised exception
     }

	public int getMsgId()
	{
		return msgId;
	}

	public Object[] getInserts()
	{
		return inserts;
	}

    public void printStackTrace()
    {
        printStackTrace(System.err);
    }

    public void printStackTrace(PrintStream pStream)
    {
        // The writer is flushed but not closed, so the underlying stream, such as System.err,
        // stays usable.
        PrintWriter pw = new PrintWriter (pStream);
        printStackTrace (pw);
        pw.flush();

    }

    public void printStackTrace(PrintWriter pWriter)
    {
        /* If the runtime supports causes then just call superclass and let it handle all recursion */
        /* otherwise print out this exception and the cause if there is one */
        super.printStackTrace(pWriter);
        // Where getCause exists, super.printStackTrace already prints the cause through the
        // overridden getCause, so printing it here as well would duplicate it.
        if (! RECURSIVE_EXCEPTIONS)
        {
             if (cause != null)
             {
                pWriter.print ("Caused by: ");
                cause.printStackTrace(pWriter);
             }
        }
    }
}
