/*
 * Extends Logger with initialisation from a ResourceBundle of messages, a logger ID, a component
 * name and an FFDC object, plus a Trace setter.
 */
package com.ibm.micro.logging.j2se;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.logging.Logger;
import com.ibm.micro.trace.core.Trace;

import java.util.ResourceBundle;

public interface ComponentLogger extends Logger {
	void initialise(ResourceBundle messages,String loggerID, String componentName,
			FFDC ffdc);
	
    void setTrace( Trace trace );
}
