package com.ibm.micro.trace.types;

import com.ibm.micro.internal.trace.dests.ThreadSafeTraceBuffer;
import com.ibm.micro.trace.core.AbstractTrace;
import com.ibm.micro.trace.core.TraceDestination;
import com.ibm.micro.trace.core.TraceWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <p>
 * This is a per-trace point implementation of the trace interface that provides
 * a single thread-safe <code>byte</code> buffer per trace point defined, shared
 * by all threads.
 * <p>
 * If you want one buffer per thread use the <code>BinaryThreadTrace</code> object
 * instead.
 * 
 */
public class BinaryTrace extends AbstractTrace 
{
	/**
	 * Stays null when built with createBuffer false. Such subclasses must override
	 * getTraceDestination and dumpTrace.
	 */
	private TraceDestination traceBuffer;
	public static final int BINARY_TRACE_V100 = 100;
	public static final int BINARY_TRACE_V101 = 101;
	/**
	 * This is the largest length writeUTF can record in its unsigned 16-bit prefix.
	 */
	protected static final int UTF_MAX_VALUE = 65535;

	/**
	 * Cuts a string to its longest start that writeUTF can record: at most UTF_MAX_VALUE bytes in
	 * its encoding, where a char takes one, two or three bytes.
	 */
	public static String fitUTF(String s)
	{
		int bytes = 0;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			bytes += (c >= 0x0001 && c <= 0x007F) ? 1 : (c <= 0x07FF ? 2 : 3);
			if (bytes > UTF_MAX_VALUE)
				return s.substring(0, i);
		}
		return s;
	}
	/**
	 * Written in the start-of-buffer record so a reader knows the layout. It is 100 for this class
	 * and 101 for the per-thread layout.
	 */
	protected static final int BINARY_TRACE_VERSION = BINARY_TRACE_V100;
	protected static final int BINARY_PER_THREAD_TRACE_VERSION = BINARY_TRACE_V101;

	/**
	 * Constructor for an empty trace point.
	 * A BinaryTrace must be constructed with the traceName.
	 * @param traceName to use for this trace point.
	 * @param createBuffer whether to create the shared trace buffer
	 */
	protected BinaryTrace(String traceName, boolean createBuffer)
	{
		super(traceName);
		
		if (createBuffer)
			traceBuffer = new ThreadSafeTraceBuffer(traceName);
	}
	
	/**
	 * Constructor for an empty trace point.
	 * A BinaryTrace must be constructed with the traceName.
	 * @param traceName to use for this trace point.
	 */
	public BinaryTrace(String traceName)
	{
		this(traceName, true);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.micro.trace.core.AbstractTrace#constructRecord(byte, java.lang.Object, short, java.lang.Object[])
	 */
	public byte[] constructRecord(byte level, Object source, short traceId, Object[] inserts)
	{
		// Layout: 8-byte time, 2-byte trace id, thread name as UTF, 4-byte thread hash, 4-byte
		// source hash, 2-byte insert count, then inserts as UTF. A thread named "main" with no
		// inserts gives 8+2+6+4+4+2 = 26 bytes.
		ByteArrayOutputStream record = new ByteArrayOutputStream(128);
		DataOutputStream encoder = new DataOutputStream(record);
		try 
		{
			encoder.writeLong(System.currentTimeMillis());
			encoder.writeShort(traceId);
			Thread curThread = Thread.currentThread();
			encoder.writeUTF(curThread.getName());
			encoder.writeInt(curThread.hashCode());

			if (source == null)
				encoder.writeInt(0);
			else
				encoder.writeInt(source.hashCode());

			if (inserts != null) 
			{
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
			} else
				encoder.writeShort(0);

			encoder.flush();
		} catch (IOException ioe) {
			// Its unlikely we'll get an exception writing to byte array...
			return null;
		}
		
		return record.toByteArray();
	}

	/**
	 * Layout: 8-byte time, 2-byte META_ type, then the string as UTF. An end-of-buffer record with
	 * "" is 12 bytes. A null string makes writeUTF throw, so callers skip null names.
	 */
	public byte[] constructMetaDataRecord(short metaDataType, String dataString)
	{		
		ByteArrayOutputStream record = new ByteArrayOutputStream(40);
		DataOutputStream encoder = new DataOutputStream(record);
		try 
		{
			encoder.writeLong(System.currentTimeMillis());
			encoder.writeShort(metaDataType);
			encoder.writeUTF(dataString);
		}
		catch (IOException ioe)
		{
			// Its unlikely we'll get an exception writing to byte array...
			return null;
		}
		
		return record.toByteArray();
	}

	public TraceDestination getTraceDestination() 
	{
		return this.traceBuffer;
	}

	public void dumpTrace(com.ibm.micro.trace.core.TraceWriter traceWriter)
			throws IOException 
	{
		TraceDestination traceDest = this.getTraceDestination();
		
		// Meta data is appended before writeOutTrace so it goes out with this dump. It is reset
		// afterwards so the next dump does not repeat it.
		String name = traceDest.getTraceName();
		if (name != null) 
		{
			byte[] metaName = constructMetaDataRecord(META_NAME, name);
			traceDest.appendTraceMetaData(metaName);
		}

		String[] metadata = traceDest.getMetaData();
		if (metadata != null) {
			for (int j = 0; j < metadata.length; j++) 
			{
				byte[] byteMetaData = constructMetaDataRecord(META_STRING, metadata[j]);
				traceDest.appendTraceMetaData(byteMetaData);
			}
		}

		byte[] openingData = constructMetaDataRecord(META_START_BUFFER, Integer.toString(BinaryTrace.BINARY_TRACE_VERSION));
		byte[] closingData = constructMetaDataRecord(META_END_BUFFER, "");

		traceDest.writeOutTrace(traceWriter, openingData, closingData);
		traceDest.resetMetaData();
	}
}
