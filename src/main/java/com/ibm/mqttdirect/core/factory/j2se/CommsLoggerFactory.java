package com.ibm.mqttdirect.core.factory.j2se;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.logging.ILoggerFactory;
import com.ibm.micro.logging.Logger;
import com.ibm.micro.logging.j2se.LoggerFactory;

import java.util.ResourceBundle;

/**
 * Note that the <code>CommsLoggerFactory</code> class is thread safe.
 */
	
public class CommsLoggerFactory implements ILoggerFactory{
	
	// ---------------------------------------------------------------------
	// Logger Factory methods
	// ---------------------------------------------------------------------

	/**
	 * Create a new <code>Logger</code> instance for the comms component.
	 * 
	 * @param componentId
	 *            Ignored; the comms component ID is always used.
	 * @param ffdc
	 *            The first failure data capture instance to use with this
	 *            Logger.
	 * @return A <code>Logger</code> instance to be used for logging.
	 */
	public Logger getLogger(String componentId, FFDC ffdc) {
		// the component ID is always fixed
		componentId = "comms";

		// Message texts come from this named resource bundle, not from CommsMessageCatalogue.
		// ResourceBundle.getBundle throws MissingResourceException when the bundle is not on the
		// classpath.
		return LoggerFactory.getLogger(ResourceBundle.getBundle("com.ibm.mqttdirect.core.factory.j2se.CommsResourceBundle"), componentId, ffdc);

	}
}
