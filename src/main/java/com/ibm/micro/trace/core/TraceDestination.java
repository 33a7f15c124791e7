package com.ibm.micro.trace.core;

import java.io.IOException;

/**
 * <p>
 * This provides a trace destination to hold all the trace events created for a <code>Trace</code> object.
 * <p>
 * It may be extended to collect trace data per thread, per OS process, for all threads etc. and 
 * will be called with the actual trace strings or byte arrays. 
 * <p>
 * There are two different trace write routines for higher integrity - to allow you to do several writes that are mutually
 * related to then be locked against other trace data and then the actual trace data can be tied to these if required.
 *
 */
public interface TraceDestination 
{
	
	/** Get the name for this trace point. */
	public String getTraceName( );
	
	/**
	 * Get the meta data for this trace dta.
	 */
	public String[] getMetaData(  );
	
	
	/**
	 * Dump out the trace gathered so far for a trace point.
	 * @param traceWriter
	 * @param startOfTraceData
	 * @param endOfTraceData
	 * @throws IOException
	 */
	public void writeOutTrace(TraceWriter traceWriter, byte[] startOfTraceData, byte[] endOfTraceData) throws IOException;
	
	/**
	 * Append trace data to this harden area
	 * @param prettyPrintedString
	 */
	public void appendTraceEntry(byte[] prettyPrintedString);
	
	/**
	 * Append trace meta data to this harden area
	 * @param prettyPrintedString
	 */
	public void appendTraceMetaData(byte[] prettyPrintedString);
	
	/**
	 * Reset the meta data in the trace buffers for this trace point.
	 */
	public void resetMetaData();
}
