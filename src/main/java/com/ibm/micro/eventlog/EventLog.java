package com.ibm.micro.eventlog;

import com.ibm.micro.eventlog.common.MessageFormat;
import com.ibm.micro.trace.core.Trace;

import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Static entry point that ComponentLog routes every call through; messages are addressed by
 * catalog identifier, message key and resource name.
 */
public class EventLog {
	/** Message catalogs by catalog identifier */
	private static Hashtable catalogs = new Hashtable();
	/** Tracers by catalog identifier */
	private static Hashtable tracers = new Hashtable();

	/**
	 * Add a message catalog.
	 * 
	 * @param messageCatalog - the ResourceBundle message catalog to add
	 * @param catalogIdentifier - the identifier of the catalog
	 */
	public static void addMessageCatalog(ResourceBundle messageCatalog, String catalogIdentifier) {
		catalogs.put(catalogIdentifier, messageCatalog);
	}
	
	/**
	 * Add a tracer for logging message diagnostics such as exception stack traces 
	 * 
	 * @param trace - the Trace instance to add
	 * @param catalogIdentifier - the identifier of the catalog this tracer belongs to
	 */
	public static void addTracer(Trace trace, String catalogIdentifier) {
		tracers.put(catalogIdentifier, trace);
	}
	
	/**
	 * Counterpart of addMessageCatalog; ComponentLog.close passes the same catalog name it
	 * registered with, so both sides must use one identifier.
	 */
	public static void removeMessageCatalog(String catalogIdentifier) {
		if (catalogIdentifier != null) {
			catalogs.remove(catalogIdentifier);
			tracers.remove(catalogIdentifier);
		}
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
		return getLogManager().formatMessageForLogTrace(getCatalog(catalogIdentifier), catalogIdentifier,
				msg, resourceName, 0, inserts);
	}
	
	/**
	 * Log a message with specific severity
	 * @param msg - message identifier/key to log
	 * @param severity - severity the message
	 */
	public static void log(String catalogIdentifier, String msg, int severity, String resourceName) {
		log(catalogIdentifier, msg, severity, resourceName, null, null);
	}
	
	/**
	 * Log a message with specific severity and text inserts
	 * 
	 * @param msg - message identifier/key to log
	 * @param severity - severity the message
	 * @param inserts - Object array of inserts to format the message text 
	 */
	public static void log(String catalogIdentifier, String msg, int severity, String resourceName, Object[] inserts) {
		log(catalogIdentifier, msg, severity, resourceName, inserts, null);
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
		getLogManager().log(getCatalog(catalogIdentifier), catalogIdentifier, resourceName, severity, null, null,
				msg, inserts, ex);
		Trace tracer = (catalogIdentifier == null) ? null : (Trace) tracers.get(catalogIdentifier);
		if (tracer != null) {
			tracer.traceLogMessage(catalogIdentifier, (byte) severity, resourceName, null, msg, inserts, ex);
		}
	}
	
	/**
	 * Log a debug message
	 * 
	 * @param messageText the text of the message to log
	 */
	public static void debug(String messageText) {
		getLogManager().log(messageText, MessageFormat.LOG_DEBUG);
	}
	
	/**
	 * Log a DEBUG message.
	 * 
	 * @param msg - message key is composed of catalog and msg
	 */
	public static void debug(String catalogIdentifier, String msg, String resourceName) {
		log(catalogIdentifier, msg, MessageFormat.LOG_DEBUG, resourceName, null, null);
	}

	/**
	 * Log a DEBUG message.
	 * 
	 * @param msg - message key is composed of catalog and msg
	 * @param inserts
	 */
	public static void debug(String catalogIdentifier, String msg, String resourceName, Object[] inserts) {
		log(catalogIdentifier, msg, MessageFormat.LOG_DEBUG, resourceName, inserts, null);
	}
	
	/**
	 * Log a DEBUG message.
	 * 
	 * @param msg - message key is composed of catalog and msg
	 * @param inserts
	 */
	public static void debug(String catalogIdentifier, String msg, String resourceName, Object[] inserts, Throwable ex) {
		log(catalogIdentifier, msg, MessageFormat.LOG_DEBUG, resourceName, inserts, ex);
	}
	
	/**
	 * Log an INFO message. The key is composed of catalogIdentifier, msg and resourceName.
	 * 
	 * @param catalogIdentifier
	 * @param msg
	 * @param resourceName
	 */
	public static void info(String catalogIdentifier, String msg, String resourceName) {
		log(catalogIdentifier, msg, MessageFormat.LOG_INFO, resourceName, null, null);
	}

	/**
	 * Log an INFO message. The key is composed of catalogIdentifier, msg and resourceName.
	 * 
	 * @param catalogIdentifier
	 * @param msg
	 * @param resourceName
	 */
	public static void info(String catalogIdentifier, String msg, String resourceName, Object[] inserts) {
		log(catalogIdentifier, msg, MessageFormat.LOG_INFO, resourceName, inserts, null);
	}
	
	/**
	 * Log an INFO message. The key is composed of catalogIdentifier, msg and resourceName.
	 * 
	 * @param catalogIdentifier
	 * @param msg
	 * @param resourceName
	 */
	public static void info(String catalogIdentifier, String msg, String resourceName, Object[] inserts, Throwable ex) {
		log(catalogIdentifier, msg, MessageFormat.LOG_INFO, resourceName, inserts, ex);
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
		log(catalogIdentifier, msg, MessageFormat.LOG_WARNING, resourceName, null, null);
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
		log(catalogIdentifier, msg, MessageFormat.LOG_WARNING, resourceName, inserts, null);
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
		log(catalogIdentifier, msg, MessageFormat.LOG_WARNING, resourceName, inserts, ex);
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
		log(catalogIdentifier, msg, MessageFormat.LOG_ERROR, resourceName, null, null);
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
		log(catalogIdentifier, msg, MessageFormat.LOG_ERROR, resourceName, inserts, null);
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
		log(catalogIdentifier, msg, MessageFormat.LOG_ERROR, resourceName, inserts, ex);
	}

	/**
	 * Obtain a reference to the LogManager instance. This is used internally.
	 * 
	 * @return LogManager instance
	 */
	protected static LogManager getLogManager() {
		return LogManager.getInstance();
	}

	/**
	 * The catalog added under the identifier, or the log manager's default catalog for its
	 * default identifier; null when there is none, and messages then show their keys.
	 */
	private static ResourceBundle getCatalog(String catalogIdentifier) {
		if (catalogIdentifier == null) {
			return null;
		}
		ResourceBundle catalog = (ResourceBundle) catalogs.get(catalogIdentifier);
		if (catalog == null && catalogIdentifier.equals(getLogManager().getDefaultLogCatalogId())) {
			catalog = getLogManager().getDefaultMessageCatalog();
		}
		return catalog;
	}
	
	public static void close() {
		catalogs.clear();
		tracers.clear();
	}
}
