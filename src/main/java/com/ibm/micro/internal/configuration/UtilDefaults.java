package com.ibm.micro.internal.configuration;

/**
 * Some defaults for Administration Utilities.
 */
public class UtilDefaults {
	
	//~------------------------------------------------------------------------
	// Data members
	//~------------------------------------------------------------------------
	/**
	 * Default startup trace level
	 */
	public static final byte DEFAULT_STARTUP_TRACE_LEVEL = 1;
	/**
	 * Default trace size
	 */
    public static final int DEFAULT_TRACE_BUFFER_SIZE = 500;
    /**
     * Default client trace buffer size
     */
    public static final int DEFAULT_CLIENT_TRACE_BUFFER_SIZE = 100;
	//~------------------------------------------------------------------------
}
