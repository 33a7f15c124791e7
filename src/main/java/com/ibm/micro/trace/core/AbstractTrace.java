package com.ibm.micro.trace.core;

import java.io.IOException;

/**
 * <p>
 * The base implementation of the <code>Trace</code> interface. This does several things, such as:
 * <ul>
 * <li>Stores the trace name
 * <li>Ensures that trace data is not generated if the trace level does not allow it
 * <li>Provides a mechanism for mapping trace points into actual trace data
 * </ul>
 * </p>
 * <p>
 * For full usage information see the <code>Trace</code> interface and its methods 
 * in particular, including the trace levels.
 * </p>
 * <p>
 * The implementation provides "meta data records", which may be non-trace data that can be collected and dumped with the trace. These include:
 * <ul>
 * <li>The name of the trace
 * <li>Additional meta data strings held by the trace destination
 * <li>Start of buffer (e.g. the version of the trace data)
 * <li>End of buffer
 * <li>The thread name, for per-thread tracing
 * <li>The ID of the thread
 * </ul> 
 * </p>
 * 
 */
public abstract class AbstractTrace implements Trace
{

	/**
	 * Trace ids up to this value are kept for internal use.
	 */
	public final static short MAX_RESERVED_TRACE_ID = 199;
	
	/**
	 * Meta data type codes. In the binary records each code fills the same short that holds the
	 * trace id in a trace record, straight after the timestamp.
	 */
	public final static short META_NAME = 0;
	public final static short META_STRING = 1;
	public final static short META_START_BUFFER = 2;
	public final static short META_END_BUFFER = 3;
	public final static short META_THREAD_NAME = 4;
	public final static short META_THREAD_ID = 5;
	
	/**
	 * A bit mask of enabled levels. A call is traced only when its level shares a bit with this
	 * mask. A mask of 1 passes calls at level 1 or 3 but not 2, and 0 turns all tracing off.
	 */
	private byte trcLevel = TRACE_LEVEL_MIN;
	private String traceName;
	
	/**
	 * Create a trace point
	 * @param name - the name to give to the trace point
	 */
	public AbstractTrace(String name)  
	{ 
		// Kept exactly as given, because TraceGroup uses this name as its lookup key.
		this.traceName = name;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.micro.trace.core.Trace#traceNoArgs(byte, java.lang.Object, short)
	 */
	public void traceNoArgs(byte level, Object source, short traceId) 
	{
		// The level is tested before any insert array is built, so disabled trace points allocate
		// nothing. Both bytes widen to int with their sign, so a mask of only the top bit (0x80)
		// gives -128 and never passes.
		if ((this.trcLevel & level) > 0) 
			internalTrace(level, source, traceId, null);
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.trace.core.Trace#traceOneArg(byte, java.lang.Object, short, java.lang.Object)
	 */
	public void traceOneArg(byte level, Object source, short traceId, Object	insert1)
	{   
		if ((this.trcLevel & level) > 0) 
			internalTrace(level, source, traceId, new Object[] {insert1});
	}

	/* (non-Javadoc)
	 * @see com.ibm.micro.trace.core.Trace#traceTwoArgs(byte, java.lang.Object, short, java.lang.Object, java.lang.Object)
	 */
	public void traceTwoArgs(byte level, Object source, short traceId, Object insert1, Object insert2) 
	{
		if ((this.trcLevel & level) > 0) 
			internalTrace(level, source, traceId, new Object[] {insert1, insert2});
	}		

	/* (non-Javadoc)
	 * @see com.ibm.micro.trace.core.Trace#traceThreeArgs(byte, java.lang.Object, short, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void traceThreeArgs(byte level, Object source, short traceId, Object insert1, Object insert2, Object insert3) 
	{
		if ((this.trcLevel & level) > 0) 
			internalTrace(level, source, traceId, new Object[] {insert1, insert2, insert3});
	}		

	/* (non-Javadoc)
	 * @see com.ibm.micro.trace.core.Trace#traceFourArgs(byte, java.lang.Object, short, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void traceFourArgs(byte level, Object source, short traceId, Object insert1, Object insert2, Object insert3, Object insert4) 
	{
		if ((this.trcLevel & level) > 0) 
			internalTrace(level, source, traceId, new Object[] {insert1, insert2, insert3, insert4});
	}		
	
	/* (non-Javadoc)
	 * @see com.ibm.micro.trace.core.Trace#traceManyArgs(byte, java.lang.Object, short, java.lang.Object[])
	 */
	public void traceManyArgs(byte level, Object source, short traceId, Object[] inserts) 
	{
		// The caller's array is handed on as is. A null array means no inserts.
		if ((this.trcLevel & level) > 0) 
			internalTrace(level, source, traceId, inserts);
	}		
	
	public boolean isTraceable(byte level)
	{
		return (this.trcLevel & level) > 0;
	}

	public void trace(byte level, String clazz, String method, String data, Object[] val)
	{
		if (isTraceable(level))
			traceForced(level, clazz, method, data, val);
	}

	/**
	 * Records the statement as a META_STRING record, whatever the trace level.
	 */
	public void traceForced(byte level, String clazz, String method, String data, Object[] val)
	{
		StringBuffer text = new StringBuffer().append(clazz).append('.').append(method).append(' ').append(data);
		if (val != null)
		{
			for (int i = 0; i < val.length; i++)
				text.append(' ').append(val[i]);
		}
		byte[] record = constructMetaDataRecord(META_STRING, text.toString());
		if (record != null)
			getTraceDestination().appendTraceEntry(record);
	}

	public void traceLogMessage(String catalogId, byte level, String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable e)
	{
		traceForced(level, sourceClass, sourceMethod, catalogId + msg + ((e == null) ? "" : " " + e), inserts);
	}

	/**
	 * This is common routine that all the trace funtions point to. At this point we know that we need to do trace and
	 * call the trace specific family of calls to complete the trace request.  
	 * @param level
	 * @param source
	 * @param traceId
	 * @param inserts
	 */
	private void internalTrace(byte level, Object source, short traceId, Object[] inserts)
	{
		// A null record means encoding failed, and the entry is dropped without any error.
		byte[] record = constructRecord(level, source, traceId, inserts);
				
		if (record != null)
		{
			// The destination is fetched on every call because a subclass may return a different
			// one for each thread.
			TraceDestination t = getTraceDestination();
			t.appendTraceEntry(record);
		}
	}
			
	/**
	 * Called to construct a trace record. 
	 * @param level
	 * @param source
	 * @param traceId
	 * @param inserts
	 * @return the encoded record, or null if it could not be built
	 */
	public abstract byte[] constructRecord(byte level, Object source, short traceId, Object[] inserts) ;
	
	/**
	 * Called to construct a meta data record
	 * @param metaDataType
	 * @param dtaString
	 * @return the encoded record, or null if it could not be built
	 */
	public abstract byte[] constructMetaDataRecord(short metaDataType, String dtaString);
	
	/**
	 * This will return the destination that trace records are appended to.
	 * @return the trace destination
	 */
	public abstract TraceDestination getTraceDestination(); 

	/**
	 * Dump the trace gathered so far to the given writer.
	 * @param traceWriter to output this data to.
	 * @throws IOException
	 */
	public abstract void dumpTrace(com.ibm.micro.trace.core.TraceWriter traceWriter) throws IOException;


	public String getName() 
	{
		return this.traceName;
	}
	
	/**
	 * @return current trace level for this batch of trace points
	 */
	public byte getTraceLevel() {
		return trcLevel;
	}
	
	/**
	 * Set the current trace level for this batch of trace points
	 * @param traceLevel theTraceLevel
	 */
	public void setTraceLevel(byte traceLevel) {
		this.trcLevel = traceLevel;
	}	
}
