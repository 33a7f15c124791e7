/*
 * Supplies a component log for the comms subsystem, reading its message texts from the comms
 * resource bundle.
 */
package com.ibm.mqttdirect.core.factory.j2se;

import com.ibm.micro.eventlog.ComponentLog;

import java.util.ResourceBundle;

public class CommsComponentLog extends ComponentLog {

	public CommsComponentLog() {
		super(ResourceBundle.getBundle("com.ibm.mqttdirect.core.factory.j2se.CommsResourceBundle"), 
				"CommsSubsystem");
	}
}
