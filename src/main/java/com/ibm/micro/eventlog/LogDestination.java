package com.ibm.micro.eventlog;

import com.ibm.micro.registry.Provider;

/**
 * A destination for log messages, registered with the LogRegistry under its name and TYPE.
 */
public interface LogDestination extends Provider
{
	public static final String TYPE = "com.ibm.micro.eventlog.LogDestination";

	public void logMessage(int severity, String msg, long timeInMillis);

	public void logMessage(int severity, String msg, Throwable t, long timeInMillis);
}
