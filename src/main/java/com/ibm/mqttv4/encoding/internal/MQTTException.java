package com.ibm.mqttv4.encoding.internal;

import java.io.PrintStream;
import java.io.PrintWriter;

public class MQTTException extends Exception {
	
   	private long msgId = 0;
    private Object[] inserts = null;
    
    /**
     * The underlying cause of this exception.
     */
    private Throwable cause = null;
    
    /**
     * Detail message
     */
    private String message = null;
    
    /**
     * Static flag indicating whether we're on JDK 1.4 or later
     * If we are then we don't add all the chained Exceptions when printing
     * a stack trace because they'll be added anyway. If we're not then we
     * must do the adding of Exceptions ourselves.
     */
    private static boolean RECURSIVE_EXCEPTIONS = false;
    
    // Check for the JDK 1.4 getCause method
    static {
        try {
            Throwable.class.getMethod("getCause", null);
            RECURSIVE_EXCEPTIONS = true;
        }
        catch(NoSuchMethodException nsme) {
            // We're not on JDK1.4
        }
    }

	public MQTTException(String message) {

		super(message);

		this.message = message;

	}

	/*
	 * Creates an MQTTException with another exception embedded inside. 
	 */
	public MQTTException(Throwable theCause) {

		this("An exception occurred: " + theCause); 
		
		initCause(theCause);

	} 
	
	/**
     *  Constructs an <code>MQTTException</code> with the given message ID and inserts.
     */    
    public MQTTException(long theMsgId, Object[] theInserts) {
        this(theMsgId, theInserts, null);
    }
	
	public MQTTException(long theMsgId, Object[] theInserts, Throwable theCause) 
    {
        super((theCause == null)?null:theCause.toString());
        msgId = theMsgId;
        inserts = theInserts;
        cause = theCause;

    }
	
	public String getMessage() {
        
        if(message == null) {
            return getMsgId() + "";
        }

        else  return message;

    }
	
	/*
     * Return the underlying cause of this MQTTException.
     */
    public Throwable getCause() {
        return cause;
    }
    
    public Throwable initCause(Throwable theCause) {
        
        if (cause != null) {
            throw new IllegalStateException();
        }
        
        /*
         * initCause cannot be called with itself, since the Throwable must
         * not already have been initialized.
         */
        if (theCause == this) {
            throw new IllegalArgumentException();
        }

        cause = theCause;
        return this;
    }

    /***
	 * Gets the message ID of this exception
	 */
	public long getMsgId() {

		return msgId;

	}
	
	public Object[] getInserts() {
        return inserts;
    }
	

	/**
	 * Overrides Exception.printStackTrace()
	 */
	public void printStackTrace() {

		printStackTrace(System.err);

	}

	/**
	 * Overrides Exception.printStackTrace(PrintStream)
	 */
	public void printStackTrace(PrintStream pStream) {

		PrintWriter pw = new PrintWriter(pStream);

		printStackTrace(pw);

		pw.flush();

	}

	/**
	 * 
	 * Overrides Exception.printStackTrace(PrintWriter)
	 */
	public void printStackTrace(PrintWriter pWriter) {

		//	If this is JDK1.4+ then the causing exceptions will be added automatically
		//	so we just print the stack trace for this exception
		super.printStackTrace(pWriter);

		//	if this is on JDK1.4+ then recursive exceptions will show up automatically.
		//	If not then member "cause" must be explicitly printed
		if (!RECURSIVE_EXCEPTIONS) {

			if (cause != null) {

				pWriter.print("Caused by: ");

				cause.printStackTrace(pWriter);

			}

		}

	}

	
}
