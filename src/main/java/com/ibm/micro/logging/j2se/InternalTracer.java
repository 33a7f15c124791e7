/*
 * Forwards log and trace calls to one static Trace shared by all callers and set through setTrace.
 * Until it is set, every call does nothing and isLoggable returns false. Log levels 5, 6 and 7 map
 * to Trace.MIN, LVL4 and MAX.
 */
package com.ibm.micro.logging.j2se;

import com.ibm.micro.trace.core.Trace;

public class InternalTracer {
	private static Trace trace = null;
	
	public static void log(String catalogID, int level, String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable exception) {
		if ( null != trace ) {
			int severity = mapTraceLevel(level);
			trace.traceLogMessage(catalogID, (byte) severity, sourceClass, sourceMethod, msg, inserts, exception);
		}
	}

	// Maps a log level (5, 6, 7) to a trace level bit mask.
	private static byte mapTraceLevel(int level) {
		byte traceLevel = Trace.MIN;
		switch (level) {
		case 5:
			traceLevel = Trace.MIN;
	    	break;
		case 6:
			traceLevel = Trace.LVL4;
			break;
		case 7:
			traceLevel = Trace.MAX;
			break;
	    // Any other level, such as 3, keeps the initial Trace.MIN, the same result as level 5.
	    default:
	    	break;
	    }
		return traceLevel;
	}
	
	public static boolean isLoggable(int level) {
		boolean isLoggable = false;
		if ( null != trace ) {
			isLoggable = trace.isTraceable(mapTraceLevel(level));
		}
		return isLoggable;
	}
		
	public static void setTrace(Trace trace) {
        InternalTracer.trace = trace;		
	}
	
	public static void traceForced(int level, String sourceClass, String sourceMethod, String msg, Object[] inserts) {
		if (null != trace) {
			trace.traceForced((byte)level, sourceClass, sourceMethod, msg, inserts);
		}
	}
	
	public static void trace(int level, String sourceClass, String sourceMethod, String msg, Object[] inserts) {
		if (null != trace) {
			// The check uses the mapped level, but the Trace receives the raw level cast to a
			// byte.
			if (isLoggable(level)) {
				trace.traceForced((byte)level,sourceClass, sourceMethod, msg, inserts);
			}
		}
	}

}
