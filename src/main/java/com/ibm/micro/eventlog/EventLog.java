package com.ibm.micro.eventlog;

import com.ibm.micro.trace.core.Trace;

import java.util.ResourceBundle;

/**
 * Static entry point that ComponentLog routes every call through; messages are addressed by
 * catalog identifier, message key and resource name.
 */
public class EventLog {
	/**
	 * Add a message catalog.
	 * 
	 * @param messageCatalog - the ResourceBundle message catalog to add
	 * @param catalogIdentifier - the identifier of the catalog
	 */
	public static void addMessageCatalog(ResourceBundle messageCatalog, String catalogIdentifier) {
		
	}
	
	/**
	 * Add a tracer for logging message diagnostics such as exception stack traces 
	 * 
	 * @param trace - the Trace instance to add
	 * @param catalogIdentifier - the identifier of the catalog this tracer belongs to
	 */
	public static void addTracer(Trace trace, String catalogIdentifier) {
		
	}
	
	/**
	 * Counterpart of addMessageCatalog; ComponentLog.close passes the same catalog name it
	 * registered with, so both sides must use one identifier.
	 */
	public static void removeMessageCatalog(String catalogIdentifier) {
		
	}

	/**
	 * Translate a message based on a catalog and resource id.
	 * 
	 * @param catalogIdentifier - specify an identifier for the catalog prefix
	 * @param msg - the message identifier to look up
	 * @param resourceName - the identifier of the resource (component)
	 * @param inserts - an array of object that represent message inserts
	 */
	public static String formatMessage(String catalogIdentifier,
			String msg, String resourceName, Object[] inserts) {
		return null;
	}
	
	/**
	 * Log a message with specific severity
	 * @param msg - message identifier/key to log
	 * @param severity - severity the message
	 */
	public static void log(String catalogIdentifier, String msg, int severity, String resourceName) {
	
	}
	
	/**
	 * Log a message with specific severity and text inserts
	 * 
	 * @param msg - message identifier/key to log
	 * @param severity - severity the message
	 * @param inserts - Object array of inserts to format the message text 
	 */
	public static void log(String catalogIdentifier, String msg, int severity, String resourceName, Object[] inserts) {
		
	}
	
	/**
	 * Log a message with specific severity and text inserts as well as
	 * exception information provided as a Throwable instance.
	 * 
	 * @param msg - message identifier/key to log
	 * @param severity - severity the message
	 * @param ex - exception for diagnostics
	 * @param inserts - Object array on inserts to format the message text 
	 */
	public static void log(String catalogIdentifier, String msg, int severity, String resourceName, Object[] inserts, Throwable ex) {
		
	}
	
	/**
	 * Log a debug message
	 * 
	 * @param messageText the text of the message to log
	 */
	public static void debug(String messageText) {
		
	}
	
	/**
	 * Log a DEBUG message.
	 * 
	 * @param msg - message key is composed of catalog and msg
	 */
	public static void debug(String catalogIdentifier, String msg, String resourceName) {
		
	}

	/**
	 * Log a DEBUG message.
	 * 
	 * @param msg - message key is composed of catalog and msg
	 * @param inserts
	 */
	public static void debug(String catalogIdentifier, String msg, String resourceName, Object[] inserts) {
		
	}
	
	/**
	 * Log a DEBUG message.
	 * 
	 * @param msg - message key is composed of catalog and msg
	 * @param inserts
	 */
	public static void debug(String catalogIdentifier, String msg, String resourceName, Object[] inserts, Throwable ex) {

	}
	
	/**
	 * Log an INFO message. The key is composed of catalogIdentifier, msg and resourceName.
	 * 
	 * @param catalogIdentifier
	 * @param msg
	 * @param resourceName
	 */
	public static void info(String catalogIdentifier, String msg, String resourceName) {
		
	}

	/**
	 * Log an INFO message. The key is composed of catalogIdentifier, msg and resourceName.
	 * 
	 * @param catalogIdentifier
	 * @param msg
	 * @param resourceName
	 */
	public static void info(String catalogIdentifier, String msg, String resourceName, Object[] inserts) {
		
	}
	
	/**
	 * Log an INFO message. The key is composed of catalogIdentifier, msg and resourceName.
	 * 
	 * @param catalogIdentifier
	 * @param msg
	 * @param resourceName
	 */
	public static void info(String catalogIdentifier, String msg, String resourceName, Object[] inserts, Throwable ex) {
		
	}
	/**
	 * Log a WARNING message
	 * The key is composed of catalogIdentifier, msg and resourceName.
	 * 
	 * @param catalogIdentifier
	 * @param msg
	 * @param resourceName
	 */
	public static void warning(String catalogIdentifier, String msg, String resourceName) {
		
	}

	/**
	 * Log a WARNING message
	 * The key is composed of catalogIdentifier, msg and resourceName.
	 * 
	 * @param catalogIdentifier
	 * @param msg
	 * @param resourceName
	 */
	public static void warning(String catalogIdentifier, String msg, String resourceName, Object[] inserts) {
		
	}
	
	/**
	 * Log a WARNING message
	 * The key is composed of catalogIdentifier, msg and resourceName.
	 * 
	 * @param catalogIdentifier
	 * @param msg
	 * @param resourceName
	 */
	public static void warning(String catalogIdentifier, String msg, String resourceName, Object[] inserts, Throwable ex) {
		
	}
	
	/**
	 * Log an ERROR message
	 * The key is composed of catalogIdentifier, msg and resourceName.
	 * 
	 * @param catalogIdentifier
	 * @param msg
	 * @param resourceName
	 */
	public static void error(String catalogIdentifier, String msg, String resourceName) {
		
	}

	/**
	 * Log an ERROR message
	 * The key is composed of catalogIdentifier, msg and resourceName.
	 * 
	 * @param catalogIdentifier
	 * @param msg
	 * @param resourceName
	 */
	public static void error(String catalogIdentifier, String msg, String resourceName, Object[] inserts) {
		
	}
	
	/**
	 * Log an ERROR message
	 * The key is composed of catalogIdentifier, msg and resourceName.
	 * 
	 * @param catalogIdentifier
	 * @param msg
	 * @param resourceName
	 */
	public static void error(String catalogIdentifier, String msg, String resourceName, Object[] inserts, Throwable ex) {
		
	}

	/**
	 * Obtain a reference to the LogManager instance. This is used internally.
	 * 
	 * @return LogManager instance
	 */
	protected static LogManager getLogManager() {
		return null;
	}
	
	public static void close() {
		
	}
}
