/*
 * Builds a BasicLogger by loading ConsoleLogger reflectively, creating an instance and
 * initialising it with the caller's catalog, identifier and FFDC object. Any load or construction
 * failure the helper catches becomes null, which getLogger turns into a MissingResourceException.
 */
package com.ibm.micro.logging.basic;

import com.ibm.micro.eventlog.common.FFDC;

import java.util.MissingResourceException;

public class LoggerFactory {

	private final static String CLASS_NAME = "com.ibm.micro.logging.basic.LoggerFactory";

	

	public static BasicLogger getLogger(String[][] messageCatalog, String loggerID,
			FFDC ffdc) {
		BasicLogger logger = null;
		
		logger = getConsoleLogger(messageCatalog, loggerID, ffdc);
		
	    if (null == logger) {
	    	// Reports this factory's class name as the missing resource's class and the requested
	    	// logger ID as its key.
	    	throw new MissingResourceException("Error locating the logging class", CLASS_NAME, loggerID);
	    }
		
		return logger;
	}

	private static ConsoleLogger getConsoleLogger(String[][] messageCatalog, String loggerID, FFDC ffdc) {
		ConsoleLogger consoleLogger = null;
	    Class logClass = null;

	    try {
	      logClass = Class.forName("com.ibm.micro.logging.basic.ConsoleLogger");
	    } catch (NoClassDefFoundError ncdfe) {
	    	return null;
	    } catch (ClassNotFoundException cnfe) {
	      return null;  
	    }
	    if (null != logClass) {
	      try {
	    	consoleLogger = (ConsoleLogger) logClass.newInstance();
	      } catch (IllegalAccessException e) {
	        return null;
	      } catch (InstantiationException e) {
	         return null;
	      } catch (ExceptionInInitializerError e) {
	        return null;
	      } catch (SecurityException e) {
	        return null;
	      }
	      // Initialisation has to follow construction because newInstance only runs the
	      // no-argument constructor.
	      consoleLogger.initialise(messageCatalog, loggerID, ffdc);
	    }
		return consoleLogger;
	}
}
