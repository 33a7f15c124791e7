package com.ibm.micro.payloads;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <p>
 * A checked exception used 
 * to provide basic exception handling for 
 * the micro payload classes.
 * </p>
 * 
 * This class holds its cause itself and prints it
 * when the runtime does not support exception chaining.
 *
 */
public class MessagePayloadException extends Exception 
{	
	/**
	 * The cause is held here rather than in Throwable, so getCause and the printed "Caused by"
	 * also work on runtimes without exception chaining.
	 */
	private Throwable cause = null;
	
	// This holds whether or not we're running at 1.4
	// level or above
	private static boolean RECURSIVE_EXCEPTIONS = false;
	
	/*
	 * This section resolves whether or not we're running
	 * at 1.4 or above, and whether we need to print
	 * the cause separately.
	 */
	static
	{
		try {
			// Only the presence of getCause matters. If it is missing, NoSuchMethodException
			// leaves RECURSIVE_EXCEPTIONS false, and printStackTrace then prints the cause itself.
			Throwable.class.getMethod("getCause", null);
			RECURSIVE_EXCEPTIONS = true;
		} catch (NoSuchMethodException nsme) {
			// we must be running 1.3 or lower - handled already with RECURSIVE_EXCEPTIONS == false
		}
	}

	/**
	 * Create an exception with no root cause detail.
	 */
	public MessagePayloadException() {
		this((Throwable) null);
	}

	/**
	 * Create an exception with a root cause, and a message detail string.
	 * 
	 * @param theCause the root cause of the exception
	 */
	public MessagePayloadException(Throwable theCause) {
		// A null cause gives a null detail message. Otherwise the message is the cause's
		// toString().
		super((theCause == null ? null : theCause.toString()));
		this.cause = theCause;
	}

	/**
	 * @see java.lang.Throwable#getCause()
	 */
	public Throwable getCause() {
		return cause;
	}

	/**
	 * @see java.lang.Throwable#initCause(java.lang.Throwable)
	 */
	public synchronized Throwable initCause(Throwable theCause) {
		// A cause can be set only once. Constructing with a null cause still allows a later
		// initCause.
		if (this.cause != null) {
			throw new IllegalStateException ();
		}

		// An exception cannot be its own cause.
		if (theCause == this) {
			throw new IllegalArgumentException ();
		}

		this.cause = theCause;
		return this;
	}

	/**
	 * @see java.lang.Throwable#printStackTrace()
	 */
	public void printStackTrace() {
		printStackTrace(System.err);
	}

	/**
	 * @see java.lang.Throwable#printStackTrace(PrintStream)
	 */
	public void printStackTrace(PrintStream pStream) {
		PrintWriter pw = new PrintWriter(pStream);
		printStackTrace(pw);
		pw.flush();
	}
	
	/**
	 * @see java.lang.Throwable#printStackTrace(PrintWriter)
	 */
	public void printStackTrace(PrintWriter pWriter) {
		// With chaining, super.printStackTrace already prints the cause through getCause. Printing
		// it again below would duplicate it, so that happens only without chaining.
		super.printStackTrace(pWriter);
				
		// if we're running <1.4, do the internal printing of a causing exception
		if (!RECURSIVE_EXCEPTIONS) {
			if (cause != null) {
				pWriter.print("Caused by: ");
				cause.printStackTrace(pWriter);
			}
		}
	}
}
