package com.ibm.micro.trace.types;

import com.ibm.micro.internal.trace.dests.TraceBuffer;
import com.ibm.micro.trace.core.TraceDestination;
import com.ibm.micro.trace.core.TraceWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This groups the trace by threads, happily gathering trace on a per-thread basis.
 * @see BinaryTrace
 * 
 */
public class BinaryThreadTrace extends BinaryTrace 
{
	/**
	 * Maps each Thread to its TraceBuffer. Keys are held weakly, so a buffer can go once its
	 * thread is no longer reachable, along with any trace not yet dumped. Every call on it is
	 * synchronized, as a lookup also expunges stale entries.
	 */
	private Map threadTracker = Collections.synchronizedMap(new WeakHashMap());
	

	/**
	 * Constructor for an empty trace point - this is a spin off of BinaryTrace,
	 * it does not create a single destination to write out trace data to, it allocates
	 * a buffer per thread to collect the trace data in.
	 * @param traceName to use for this trace point.
	 */	
	public BinaryThreadTrace(String traceName)
	{
		// Passes false so no shared buffer is made. Buffers are created per thread in
		// getTraceDestination.
		super(traceName, false);
	}
	
	
	/* (non-Javadoc)
	 * @see com.ibm.micro.trace.core.AbstractTrace#constructRecord(byte, java.lang.Object, short, java.lang.Object[])
	 */
	public byte[] constructRecord(byte level, Object source, short traceId, Object[] inserts) 
	{
		// Layout: 8-byte time, 2-byte trace id, 4-byte source hash (0 for null), 2-byte insert
		// count, then each insert as UTF. There are no thread fields because each buffer holds one
		// thread. A record with no inserts is 16 bytes.
		ByteArrayOutputStream record = new ByteArrayOutputStream(40);
		DataOutputStream encoder = new DataOutputStream(record);
		try 
		{
			encoder.writeLong(System.currentTimeMillis());
			encoder.writeShort(traceId);
			
			if (source == null)
				encoder.writeInt(0);
			else
				encoder.writeInt(source.hashCode());
			
			if (inserts != null) {
				// The count is written as a short, so more than 65535 inserts keeps only the low
				// 16 bits.
				encoder.writeShort(inserts.length);
				for (int i = 0; i < inserts.length; i++)
				{
					String ins = null;
					
					if (inserts[i] != null)
					{
						ins = inserts[i].toString();
						// Check that no inserts exceed maximum allowable length for UTF strings.
						ins = fitUTF(ins);
					}
					else
						ins = "<null>";
					
					encoder.writeUTF(ins);
				}
			}
			else
				encoder.writeShort(0);

			encoder.flush();
		}
		catch (IOException ioe)
		{
			// Its unlikely we'll get an exception writing to byte array...
			return null;
		}
		
		return record.toByteArray();
	}

	/**
	 * This will return the current threads destination for trace data.
	 */
	public TraceDestination getTraceDestination() 
	{
		Thread curThread = Thread.currentThread();
		
		TraceBuffer traceDest = (TraceBuffer)threadTracker.get(curThread);
		
		if (traceDest == null)
		{
			traceDest = new TraceBuffer(getName());
			synchronized (threadTracker)
			{
				threadTracker.put(curThread, traceDest);
			}
		}
			
		return traceDest;
	}

	/**
	 * This dumps all the trace data for all threads to a single pipe.
	 */
	public void dumpTrace(com.ibm.micro.trace.core.TraceWriter traceWriter) throws IOException 
	{
		Object[] tracedThreads = null;
		synchronized (threadTracker)
		{
			// The keys are copied under the lock so the loop never walks the live map while other
			// threads add buffers.
			tracedThreads = threadTracker.keySet().toArray();
		}
		
		for (int i = 0; i < tracedThreads.length; i++)
		{
			Thread tracedThread = (Thread)tracedThreads[i];
			TraceDestination traceDest = (TraceDestination)threadTracker.get(tracedThread);
			
			if (traceDest != null) 
			{
				String name = traceDest.getTraceName();	
				if (name != null)
				{
					byte[] metaName = constructMetaDataRecord(META_NAME, name);
					traceDest.appendTraceMetaData(metaName);
				}
				
				// Thread name and id are added here as meta data, once per buffer, in place of
				// per-record fields.
				String tName = tracedThread.getName();
				if (tName != null)
				{
					byte[] metaName = constructMetaDataRecord(META_THREAD_NAME, tName);
					traceDest.appendTraceMetaData(metaName);
				}
				
				Integer hCode = new Integer(tracedThread.hashCode());
				if (hCode != null)
				{
					byte[] metaName = constructMetaDataRecord(META_THREAD_ID, hCode.toString());
					traceDest.appendTraceMetaData(metaName);
				}
				
				String[] metadata = traceDest.getMetaData();
				if (metadata != null)
				{
					for (int j = 0; j < metadata.length; j++)
					{
						byte[] byteMetaData = constructMetaDataRecord(META_STRING, metadata[j]);
						traceDest.appendTraceMetaData(byteMetaData);
					}
				}
				
				// Version 101 tells a reader that these records lack thread fields.
				byte[] openingData = constructMetaDataRecord(META_START_BUFFER, Integer.toString(BinaryTrace.BINARY_PER_THREAD_TRACE_VERSION));
				byte[] closingData = constructMetaDataRecord(META_END_BUFFER, "");
				
				traceDest.writeOutTrace(traceWriter, openingData, closingData);
				traceDest.resetMetaData();
			}
		}
	}
}
