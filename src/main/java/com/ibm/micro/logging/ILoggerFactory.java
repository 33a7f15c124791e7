/*
 * Declares a factory that returns a Logger for an identifier and FFDC object.
 */
package com.ibm.micro.logging;

import com.ibm.micro.eventlog.common.FFDC;

public interface ILoggerFactory {
	Logger getLogger(String loggerID, FFDC ffdc);

}
