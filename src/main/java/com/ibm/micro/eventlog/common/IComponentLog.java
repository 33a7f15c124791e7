package com.ibm.micro.eventlog.common;

/**
 * Interface to Logger
 */
public interface IComponentLog
{
	
	/**
	 * ComponentLog tags every later message with this name; messages already logged keep the old
	 * one.
	 */
	public abstract void setResourceName(String resourceName);
	
	/**
	 * In ComponentLog, when no FFDC handler is set, the ffdc methods log an error instead of
	 * performing FFDC.
	 */
	public abstract void setFfdc(FFDC ffdc);
	
	public abstract String getResourceName();
	
	/**
	 * Log a DEBUG message.
	 * 
	 * @param msg - message key. To form the message key catalog and msg are combined.
	 */
	public abstract void debug(String msg);

	/**
	 * Log a DEBUG message
	 * 
	 * @param msg - message key
	 * @param inserts Object array used to form the log message
	 */
	public abstract void debug(String msg, Object[] inserts);
	
	/**
	 * Log a DEBUG message. Pass exception as last parameter for FFDC
	 * 
	 * @param msg
	 * @param inserts
	 * @param ex
	 */
	public abstract void debug(String msg, Object[] inserts, Throwable ex);

	/**
	 * Log an ERROR message
	 * 
	 * @param msg - message key
	 */
	public abstract void error(String msg);
	
	/**
	 * Log an ERROR message
	 * 
	 * @param msg - message key
	 * @param inserts - Object array used in log message
	 */
	public abstract void error(String msg, Object[] inserts);
	
	/**
	 * Log an ERROR message
	 *  
	 * @param msg - message key
	 * @param inserts - Object array to form message
	 * @param ex
	 */
	public abstract void error(String msg, Object[] inserts, Throwable ex);
	
	/**
	 * Log INFO message
	 * 
	 * @param msg
	 */
	public abstract void info(String msg);
	
	/**
	 * Log an INFO message
	 * 
	 * @param msg
	 * @param inserts - Object array containing the message inserts
	 */
	public abstract void info(String msg, Object[] inserts);
	
	/**
	 * Log an INFO message
	 * 
	 * @param msg - message key
	 * @param inserts - object array for the inserts
	 * @param ex - exception for diagnostics
	 */
	public abstract void info(String msg, Object[] inserts, Throwable ex);
	
	/**
	 * Log a WARNING message
	 * 
	 * @param msg - message key
	 */
	public abstract void warning(String msg);
	
	/**
	 * Log a warning message
	 * 
	 * @param msg - message key
	 * @param inserts - object array of inserts
	 */
	public abstract void warning(String msg, Object[] inserts);
	
	/**
	 * Log a warning message
	 * 
	 * @param msg
	 * @param inserts
	 * @param ex
	 */
	public abstract void warning(String msg, Object[] inserts, Throwable ex);
	
	/**
	 * Close the log for any resource
	 */
	public abstract void close();
	
	/**
	 * Register any exception thrown.
	 *  
	 * @param theThrowable
	 * @param fatal
	 */
	public abstract void ffdc(Throwable theThrowable, boolean fatal);
	
	/**
	 * Register any exception thrown
	 * 
	 * @param theThread
	 * @param theThrowable
	 * @param fatal
	 */
	public abstract void ffdc(Thread theThread, Throwable theThrowable, boolean fatal);
	
	/**
	 * Log an error and register any exception thrown.
	 * 
	 * @param msg
	 * @param inserts
	 * @param ex
	 * @param fatal
	 */
	public abstract void ffdc(String msg, Object[] inserts, Throwable ex, boolean fatal);

	/**
	 * @return -  catalog name for this component
	 */
	public abstract String getCatalogName();

	/**
	 * Formats a message key with inserts using this log's catalog and resource name; nothing is
	 * written to the log.
	 */
	public abstract String formatMessage(String msg, Object[] inserts);
}
