package com.ibm.micro.eventlog.basic;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.eventlog.common.MessageFormat;

import java.util.Date;
import java.util.Hashtable;

/*
Basic (simple) implementation of IComponentLog that provides a simple wrapper round some message resources
and prints messages to the console
*/

public class BasicComponentLog implements IComponentLog {
		

private FFDC ffdcHandler = null;

private Hashtable messages = null;

private String resourceName = null; 

private String catalogId = null;

	
	/**
	 * Each catalogue row is {key, template} and must have at least two entries. Duplicate keys
	 * keep the last row, since Hashtable.put replaces. A null key or template throws
	 * NullPointerException.
	 */
	public BasicComponentLog(String [][] msgCatalogue, String resourceName) {
		messages = new Hashtable(msgCatalogue.length);
		for (int i=0;i<msgCatalogue.length;i++) {
			messages.put(msgCatalogue[i][0], msgCatalogue[i][1]);
		}
		this.resourceName = resourceName;
		// Indexed by severity constant: LOG_ERROR=1 gives "E" and LOG_DEBUG=4 gives "D", and index
		// 0 is unused. The array is static in MessageFormat, so this replaces it for every user of
		// that class.
		String[] severityStrings = {"", "E", "W", "I", "D"};
		MessageFormat.setMessageSeverityStrings(severityStrings);
		// The row with key "0" names the catalog. Without it catalogId is null, and every
		// formatted message starts with "null".
		catalogId = (String)messages.get("0");
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#setResourceName(java.lang.String)
	 */
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#setFfdc(com.ibm.micro.eventlog.common.FFDC)
	 */
	public void setFfdc(FFDC ffdcHandler) {
		this.ffdcHandler = ffdcHandler;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#getResourceName()
	 */
	public String getResourceName() {
		return resourceName;
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#debug(java.lang.String)
	 */
	public void debug(String msgKey) {
		debug(msgKey, null, null);
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#debug(java.lang.String, java.lang.Object[])
	 */
	public void debug(String msgKey, Object[] inserts) {
		debug(msgKey, inserts, null);
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#debug(java.lang.String, java.lang.Object[], java.lang.Throwable)
	 */
	public void debug(String msgKey, Object[] inserts, Throwable ex) {
		String formatted = formatMessage(msgKey, inserts);
		log(MessageFormat.LOG_DEBUG, formatted, ex);
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#error(java.lang.String)
	 */
	public void error(String msgKey) {
		error(msgKey, null, null);
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#error(java.lang.String, java.lang.Object[])
	 */
	public void error(String msgKey, Object[] inserts) {
		error(msgKey, inserts, null);
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#error(java.lang.String, java.lang.Object[], java.lang.Throwable)
	 */
	public void error(String msgKey, Object[] inserts, Throwable ex) {
		String formatted = formatMessage(msgKey, inserts);
		log(MessageFormat.LOG_ERROR, formatted, ex);
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#info(java.lang.String)
	 */
	public void info(String msgKey) {
		info(msgKey, null, null);
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#info(java.lang.String, java.lang.Object[])
	 */
	public void info(String msgKey, Object[] inserts) {
		info(msgKey, inserts, null);
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#info(java.lang.String, java.lang.Object[], java.lang.Throwable)
	 */
	public void info(String msgKey, Object[] inserts, Throwable ex) {
		String formatted = formatMessage(msgKey, inserts);
		log(MessageFormat.LOG_INFO, formatted, ex);		
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#warning(java.lang.String)
	 */
	public void warning(String msgKey) {
		warning(msgKey, null, null);
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#warning(java.lang.String, java.lang.Object[])
	 */
	public void warning(String msgKey, Object[] inserts) {
		warning(msgKey, inserts, null);
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#warning(java.lang.String, java.lang.Object[], java.lang.Throwable)
	 */
	public void warning(String msgKey, Object[] inserts, Throwable ex) {
		String formatted = formatMessage(msgKey, inserts);
		log(MessageFormat.LOG_WARNING, formatted, ex);		
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#close()
	 */
	public void close() {
		//Nothing to do as we have no resources to free up in the Basic implementation - no rolling log files etc
		return;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#ffdc(java.lang.Throwable, boolean)
	 */
	public void ffdc(Throwable theThrowable, boolean fatal) {
		ffdc(Thread.currentThread(), theThrowable, fatal);
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#ffdc(java.lang.Thread, java.lang.Throwable, boolean)
	 */
	public void ffdc(Thread theThread, Throwable theThrowable, boolean fatal) {
		// With no handler set, nothing is captured and nothing terminates, even when fatal is
		// true.
		if (ffdcHandler != null) {
			ffdcHandler.performFFDC(theThread, theThrowable, fatal);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#ffdc(java.lang.String, java.lang.Object[], java.lang.Throwable, boolean)
	 */
	public void ffdc(String msgKey, Object[] inserts, Throwable ex, boolean fatal) {
		// The message is logged without ex, so no stack trace is printed here. The error line
		// appears before any FFDC output.
		error(msgKey, inserts);
		ffdc(ex, fatal);
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.eventlog.common.IComponentLog#getCatalogName()
	 */
	public String getCatalogName() {
		return catalogId;
	}
	
	/**
	 * An unknown key gives a null template, so the inserts are joined instead, or the text is
	 * null when there are no inserts.
	 */
	public String formatMessage(String msgKey, Object[] inserts) {
		String template = (String)messages.get(msgKey);
		return MessageFormat.formatMessageForLogTrace(catalogId, msgKey, resourceName, template, inserts);
	}

	/**
	 * Output looks like "<date> E <catalogId><key> <resource> <text>". Info and debug go to
	 * System.out; warning and error go to System.err.
	 */
	private static void log(int severity, String message, Throwable throwable) {
		StringBuffer buffer = new StringBuffer(new Date().toString());
		buffer.append(" ");
		buffer.append(MessageFormat.getMessageSeverityString(severity));
		buffer.append(" ");
		buffer.append(message);
		if ((severity==MessageFormat.LOG_INFO) || (severity==MessageFormat.LOG_DEBUG)) {
			System.out.println(buffer.toString());
		} else {
			System.err.println(buffer.toString());
		}
		// printStackTrace writes to System.err whatever the severity, so for info and debug the
		// trace and the line go to different streams.
		if (throwable != null)
			throwable.printStackTrace();
	}
}
