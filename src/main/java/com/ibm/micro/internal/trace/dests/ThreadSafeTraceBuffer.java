package com.ibm.micro.internal.trace.dests;

/**
 * An extension of TraceBuffer which allows adding of trace entries from concurrent threads safely.
 */
public class ThreadSafeTraceBuffer extends TraceBuffer {
	
	
	
	/**
	 * Constructor - sets up buffer, etc
	 * @param name	the trace name
	 */
	public ThreadSafeTraceBuffer(String name) {
		super(name);
	}
	
	/**
	 * Constructor - sets up buffer, etc
	 * @param name	the trace name
	 * @param theSize	in bytes
	 */
	public ThreadSafeTraceBuffer(String name,int theSize) {
		super(name,theSize);
	}


	/**
	 * Record trace in buffer
	 * 
	 * @param theData a byte[] of trace already formatted to file record(s) format
	 */
	public synchronized void appendTraceEntry(byte[] theData) {
	    // Only appends are serialised on this object. writeOutTrace and the metadata methods take
	    // no lock here.
	    super.appendTraceEntry(theData);
	}
	
	
}
