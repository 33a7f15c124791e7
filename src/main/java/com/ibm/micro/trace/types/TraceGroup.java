package com.ibm.micro.trace.types;

import com.ibm.micro.internal.trace.writers.OutputStreamTraceWriter;
import com.ibm.micro.trace.core.AbstractTrace;
import com.ibm.micro.trace.core.Trace;
import com.ibm.micro.trace.core.TraceWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>A TraceGroup is a group of <code>Trace</code> objects to be managed as a group.
 * For example a group of <code>Trace</code> objects can have its dump method
 * called, its trace level adjusted etc as a group.
 * <p>
 * The group may hold both shared-buffer traces and per-thread traces.
 */

public class TraceGroup {
	/**
	 * Maps trace name to Trace. Hashtable takes no null key, so a null name throws.
	 */
	private Hashtable traces = new Hashtable();
	private byte traceLevel = Trace.TRACE_LEVEL_MIN;
	
	/**
	 * Construct a new trace point
	 * @param traceName - the name given to the trace point
	 * @return The trace object created.
	 */
	public synchronized Trace newTrace(String traceName) {
		// An existing trace is returned whatever its kind, so this may hand back a per-thread
		// trace. Its level is not reset.
		Trace t = (Trace)traces.get(traceName);
		if (t == null) 
		{
			t = new BinaryTrace(traceName);
			t.setTraceLevel(this.traceLevel);
			traces.put(traceName, t);
		}
		return t;
	}
	
	/**
	 * Construct a trace point that stores trace data on a per-thread basis which can be
	 * picked up later on a per-point basis
	 * @param traceName - the name given to the trace point
	 * @return The trace object created.
	 */
	public synchronized Trace newPerThreadTrace(String traceName) 
	{
		Trace t = (Trace)traces.get(traceName);
		
		if (t == null) 
		{
			t = new BinaryThreadTrace(traceName);
			t.setTraceLevel(this.traceLevel);
			traces.put(traceName, t);
		}
		return t;
	}
	
	/**
	 * Dispose of a <code>Trace</code> object previously returned by a <code>newTrace()</code> or <code>newPerThreadTrace()</code> 
	 * @param traceObject returned by <code>newTrace()</code> or <code>newPerThreadTrace()</code>
	 */
	public void disposeTrace(Trace traceObject) 
	{
		// Removes by name, so this drops whatever trace the group now holds under that name.
		traces.remove(traceObject.getName());
	}
	
	/**
	 * This is a call to dump all trace points in this group.
	 * @param traceOutStream to output trace data to.
	 * @throws IOException
	 */
	public void dumpTrace(OutputStream traceOutStream) throws IOException 
	{
		OutputStreamTraceWriter traceWriter = new OutputStreamTraceWriter(traceOutStream);
		dumpTrace(traceWriter);
	}

	/**
	 * Dump all trace points in this group, appending to the named file.
	 * @param fileName of the file to append trace data to.
	 * @throws IOException
	 */
	public void dumpTrace(String fileName) throws IOException 
	{
		// true opens the file in append mode, so successive dumps add to it.
		FileOutputStream traceOutStream = new FileOutputStream(fileName, true);
		
		try {
			this.dumpTrace(traceOutStream);
		} finally {
			try {
				traceOutStream.close();
			} catch (IOException ioe) {
			}
		}
	}
	
	
	/**
	 * Dump all trace points in this group to the given writer.
	 * @param traceWriter to output this data to.
	 * @throws IOException
	 */
	public void dumpTrace(TraceWriter traceWriter) throws IOException 
	{
		Enumeration trace_enum = null;
		
		// Synchronize the whole dump operation of trace.
		synchronized (traces)
		{
			trace_enum = traces.elements();
			while (trace_enum.hasMoreElements()) 
			{
				// Every entry is created in this class as a BinaryTrace or BinaryThreadTrace, so
				// the cast holds.
				AbstractTrace t = (AbstractTrace)trace_enum.nextElement();
				t.dumpTrace(traceWriter);
			}
		}
	}	
	
	
	
	/**
	 * Set the current trace level for all the <code>Trace</code>s in this group
	 * @param theTraceLevel
	 */
	public void setTraceLevel(byte theTraceLevel) {
		// Stored first so that traces created later start at the new level.
		this.traceLevel = theTraceLevel;
		
		synchronized (traces) 
		{
			Enumeration trace_enum = traces.elements();
			while (trace_enum.hasMoreElements()) 
			{
				Trace t = (Trace)trace_enum.nextElement();
				t.setTraceLevel(this.traceLevel);
			}
		}
	}
	
	/**
	 * @return the current trace level
	 */
	public byte getTraceLevel() {
		return traceLevel;
	}
}
