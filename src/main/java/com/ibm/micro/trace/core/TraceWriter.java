package com.ibm.micro.trace.core;

import java.io.IOException;

/**
 * Where a dump of trace data goes: startTrace, then the records one write at a time, then endTrace.
 */
public interface TraceWriter
{
	public void startTrace() throws IOException;

	/**
	 * Write the first size bytes of buffer.
	 */
	public void write(byte[] buffer, int size) throws IOException;

	public void endTrace() throws IOException;
}
