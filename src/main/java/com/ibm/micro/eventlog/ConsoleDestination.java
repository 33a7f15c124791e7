/*
 * Formats a log entry as the current date, a severity string from MessageFormat, the message and,
 * if given, the throwable's stack trace, then prints it to standard output or standard error
 * depending on severity. The three-argument logMessage passes a null throwable to the
 * four-argument one.
 */
package com.ibm.micro.eventlog;

import com.ibm.micro.eventlog.common.MessageFormat;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

/**
 * 	A destination for trace output.  Messages are logged to the 
 *  standard console streams.
 */
public class ConsoleDestination
	implements LogDestination
{

	/**
	 * Severity codes checked by logMessage: 3 and 4 go to standard output, 1 and 2 to standard
	 * error.
	 */
	public static final int LOG_ERROR = 1;
	public static final int LOG_WARNING = 2;
	public static final int LOG_INFO = 3;
	public static final int LOG_DEBUG = 4;
		
	public ConsoleDestination() {
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.LogDestination#logMessage(int, java.lang.String, long)
	 */
	public void logMessage(int severity, String msg, long timeInMillis) {
		// A null throwable means no stack trace is appended.
		logMessage(severity, msg, null, timeInMillis);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.LogDestination#logMessage(int, java.lang.String, java.lang.Throwable, long)
	 */
	public void logMessage(int severity, String msg, Throwable t, long timeInMillis) {
		mapSeverity(severity);
		
		StringBuffer buffer = new StringBuffer(new Date().toString());
		buffer.append(" ");
		buffer.append(MessageFormat.getMessageSeverityString(severity));
		buffer.append(" ");
		buffer.append(msg);
		// The stack trace is printed into an in-memory buffer so it joins the same entry after a
		// newline.
		if (t != null) {
			buffer.append("\n");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintStream printStream = new PrintStream(bos);
			t.printStackTrace(printStream);
			buffer.append(bos.toString());
			printStream.close();
		}
		// Any severity other than 3 or 4, including unknown values such as 0 or 5, goes to
		// standard error.
		if ((severity == LOG_INFO) || (severity == LOG_DEBUG)) {
			System.out.println(buffer.toString());
		} else {
			System.err.println(buffer.toString());
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.LogDestination#getName()
	 */
	public String getName() {
		// Uses the runtime class, so a subclass reports its own name.
		return getClass().getName();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.LogDestination#getType()
	 */
	public String getType() {
		return TYPE;
	}
	
	/**
     * @undocumented
	 */
	public int mapSeverity(int severity)
	{
		// Returns the code unchanged, so 3 stays 3.
		return severity;
	}	
}
