package com.ibm.micro.eventlog.common;

/**
 * The thread is passed explicitly so a capture can describe a thread other than the caller.
 */
public interface FFDC {

	/**
	 * Perform First Failure Data Capture for the specified Thread, capturing the Caused object and optionally
	 * stopping the process.
	 * 
	 * @param theThread - Thread involved with the failure
	 * @param theThrowable - Exception etc caused by the failure
	 * @param fatal - true - capture FFDC data and terminate the JVM, false - capture FFDC data and continue
	 */
	void performFFDC(Thread theThread, Throwable theThrowable, boolean fatal);
	
}
