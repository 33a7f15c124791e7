/*
 * Extends Logger with an initialise step taking a two-dimensional message catalog, identifier and
 * FFDC object.
 */
package com.ibm.micro.logging.basic;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.logging.Logger;

public interface BasicLogger extends Logger {
	void initialise(String[][] messageCatalog, String loggerID, FFDC ffdc);
	
}
