package com.ibm.micro.eventlog;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.trace.core.Trace;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides the logging API to use to log messages for this component log
 */
public class ComponentLog implements IComponentLog {
	/**
	 * Read from key "0" of the bundle in the constructor; stays null if that key is absent, and
	 * setTrace then registers no tracer.
	 */
	String catalogName = null;
	String resourceName = null;
	
	FFDC ffdc = null;
	
	/**
	 * The bundle must map key "0" to this component's catalog name, which is also the identifier
	 * it is registered under.
	 */
	public ComponentLog(ResourceBundle messageCatalog, String resourceName) {
		try {
			// If key "0" is missing, getString throws before the next two steps, so resourceName
			// and catalogName both stay null and no catalog is registered.
			catalogName = messageCatalog.getString("0"); // get the catalog name
			
			this.resourceName = resourceName;
			
			EventLog.addMessageCatalog(messageCatalog, catalogName);
		} catch (MissingResourceException mrException)
		{
			// The error goes to the event log's own catalog because this component has none; the
			// insert is the requested resourceName parameter, not the field.
			EventLog.error( LogManager.getInstance().getLogCatalogId(), "1000", LogManager.RESOURCE_NAME, new Object[]{resourceName});
		}
	}
	
	/**
	 * Log a message with DEBUG severity
	 * 
	 * @param msg - message key
	 */
	public void debug(String msg)
	{
		// Every log method passes the current resourceName, so setResourceName changes the tag of
		// later messages only.
		EventLog.debug(catalogName, msg, resourceName);
	}

	/**
	 * Log a message with DEBUG severity
	 * 
	 * @param msg - message key
	 */
	public void debug(String msg, Object[] inserts) {
		EventLog.debug(catalogName, msg, resourceName, inserts);
	}

	/**
	 * Log a message with DEBUG severity
	 * 
	 * @param msg - message key
	 */
	public void debug(String msg, Object[] inserts, Throwable ex) {
		EventLog.debug(catalogName, msg, resourceName, inserts, ex);
	}

	/**
	 * Log a message with ERROR severity
	 * 
	 * @param msg - message key
	 */
	public void error(String msg) {
		EventLog.error(catalogName, msg, resourceName);
	}

	/**
	 * Log a message with ERROR severity
	 * 
	 * @param msg - message key
	 */
	public void error(String msg, Object[] inserts) {
		EventLog.error(catalogName, msg, resourceName, inserts);
	}

	/**
	 * Log a message with ERROR severity
	 * 
	 * @param msg - message key
	 */
	public void error(String msg, Object[] inserts, Throwable ex) {
		EventLog.error(catalogName, msg, resourceName, inserts, ex);
	}

	/**
	 * Log a message with INFO severity
	 * 
	 * @param msg - message key
	 */
	public void info(String msg) {
		EventLog.info(catalogName, msg, resourceName);
	}

	/**
	 * Log a message with INFO severity
	 * 
	 * @param msg - message key
	 */
	public void info(String msg, Object[] inserts) {
		EventLog.info(catalogName, msg, resourceName, inserts);

	}

	/**
	 * Log a message with INFO severity
	 * 
	 * @param msg - message key
	 */
	public void info(String msg, Object[] inserts, Throwable ex) {
		EventLog.info(catalogName, msg, resourceName, inserts, ex);
	}

	/**
	 * Log a message with WARNING severity
	 * 
	 * @param msg - message key
	 */
	public void warning(String msg) {
		EventLog.warning(catalogName, msg, resourceName);
	}
	
	/**
	 * Log a message with WARNING severity
	 * 
	 * @param msg - message key
	 */
	public void warning(String msg, Object[] inserts) {
		EventLog.warning(catalogName, msg, resourceName, inserts);
	}

	/**
	 * Log a message with WARNING severity
	 * 
	 * @param msg - message key
	 */
	public void warning(String msg, Object[] inserts, Throwable ex) {
		EventLog.warning(catalogName, msg, resourceName, inserts, ex);
	}

	/**
	 * Removes the catalog registered under catalogName; this must be the same name used in the
	 * constructor.
	 */
	public void close() {
		// remove the message catalog
		EventLog.removeMessageCatalog(catalogName);
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public void setFfdc(FFDC ffdc) {
		this.ffdc = ffdc;
	}
	
	public void setTrace(Trace trace) {
		// A tracer is attached only when both are present; a log built from a bundle without key
		// "0" never gets one.
		if ((null != trace) && (null != catalogName)) {
			EventLog.addTracer(trace, catalogName);
		}
	}
	
	public void ffdc(Throwable theThrowable, boolean fatal) {
		 // The current thread is recorded as the thread that raised the throwable.
		 ffdc(Thread.currentThread(), theThrowable, fatal);
	}
	
	public void ffdc(Thread theThread, Throwable theThrowable, boolean fatal) {
		//  If FFDC responsibility was registered, then apply the events...
		if (ffdc != null) {
			//  Do FFDC actions
			ffdc.performFFDC(theThread, theThrowable, fatal);
		}
		//  Else, register that FFDC could not be executed.
		else {
			// With no FFDC handler set, the throwable is logged as error "1003" against the event
			// log catalog, and the fatal flag is not acted on.
			LogManager logMgr = EventLog.getLogManager();
			EventLog.error(logMgr.getLogCatalogId(), "1003", LogManager.RESOURCE_NAME, null, theThrowable);
		}
	}
	
	public void ffdc(String msg, Object[] inserts, Throwable ex, boolean fatal)
	{
		// The message is logged first and without the exception; the throwable reaches only the
		// FFDC step that follows.
		error(msg, inserts);
		ffdc(ex, fatal);
	}

	public String getCatalogName() {
		return catalogName;
	}
	
	public String formatMessage(String msg, Object[] inserts) {
		return EventLog.formatMessage(catalogName, msg, resourceName, inserts);
	}
}
