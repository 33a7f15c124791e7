package com.ibm.mqttdirect.core.factory;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.logging.ILoggerFactory;
import com.ibm.micro.logging.Logger;
import com.ibm.micro.logging.basic.LoggerFactory;

/**
 * Note that the <code>CommsLoggerFactory</code> class is thread safe.
 */
public class CommsLoggerFactory implements ILoggerFactory {

	// ---------------------------------------------------------------------
	// Logger Factory methods
	// ---------------------------------------------------------------------

	/**
	 * Create a new <code>Logger</code> instance with the specified
	 * component/subcomponent name.
	 * 
	 * @param componentId
	 *            The ID of the logger's component.
	 * @param ffdc
	 *            The first failure data capture instance to use with this
	 *            Logger.
	 * @return A <code>Logger</code> instance to be used for logging.
	 */
	public Logger getLogger(String componentId, FFDC ffdc) {
		// ensure we have a component ID
		if (null == componentId || componentId.equals("")) {
			// Null and the empty string both fall back to "Comms", so the logger below always gets
			// a non-empty component ID.
			componentId = "Comms"; // defaulted
		}

		// The catalogue holds a String[][] but is returned as Object[][], so the cast back is
		// needed for this overload.
		return LoggerFactory.getLogger((String[][]) CommsMessageCatalogue.getContents(), componentId, ffdc);
	}
}
