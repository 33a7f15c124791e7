package com.ibm.micro.trace.core;

/**
 * The Trace interface defining the methods that must be provided in an implementation to
 * get trace capability in the client.
 */

public interface Trace
{
	// Trace levels are held in a byte. Permissible values are 0x1 << 0..6.
	// Valid trace levels must have exactly 1 bit set. 0x0 means no trace is performed
	
	public static final byte OFF = 0;
	/**
	 * Each level is a single bit, so a level can be tested with a mask. MAX is bit 6 (64), the
	 * highest bit that keeps a byte positive.
	 */
	public static final byte MIN = (byte) (0x1 << 0);
	public static final byte LVL1 = (byte) (0x1 << 1);
	public static final byte LVL2 = (byte) (0x1 << 2);
	public static final byte LVL3 = (byte) (0x1 << 3);
	public static final byte LVL4 = (byte) (0x1 << 4);
	public static final byte LVL5 = (byte) (0x1 << 5);
	public static final byte MAX = (byte) (0x1 << 6);
	
	// As the concept of trace level in the object is different from that that appears at the API
	// the following are defined for this purpose: each enables its own level and all below it.

	public static final byte TRACE_LEVEL_OFF =  OFF;
	/**
	 * Shifting left and subtracting one sets the level's own bit and every bit below it. LVL2 is
	 * 4, so TRACE_LEVEL_LVL2 is (4<<1)-1 = 7, which enables MIN, LVL1 and LVL2.
	 */
	public static final byte TRACE_LEVEL_MIN = ((MIN<<1)-1);
	public static final byte TRACE_LEVEL_LVL1 =  ((LVL1<<1)-1);
	public static final byte TRACE_LEVEL_LVL2 = ((LVL2<<1)-1);
	public static final byte TRACE_LEVEL_LVL3 =  ((LVL3<<1)-1);
	public static final byte TRACE_LEVEL_LVL4 = ((LVL4<<1)-1);
	public static final byte TRACE_LEVEL_LVL5 = ((LVL5<<1)-1);
	/**
	 * (64<<1)-1 = 127, the largest positive byte. These int constants need no cast only because
	 * they fit in a byte, so a level above MAX would not compile here.
	 */
	public static final byte TRACE_LEVEL_MAX = ((MAX<<1)-1);

	/**
	 * Set the trace level to the value supplied in the param.
	 * @param level (value between MIN and MAX)
	 */
	public void setTraceLevel(byte level);
	
	/**
	 * Get the current trace level value
	 * @return trace level 
	 */
	public byte getTraceLevel();

	/**
	 * Check whether the supplied param value (between MIN and MAX) will trace the output.
	 * @param level (between MIN and MAX)
	 * @return if a call to trace would log based on calling param level and the current living level
	 */
	public boolean isTraceable (byte level);
	
	/**
	 * Trace a set of statements.
	 * 
	 * @param level (between MIN and MAX)
	 * @param clazz the beginning of class name (FQN)
	 * @param method a static value indicating where the trace is issued from
	 * @param data a set of values to log as identifier or to record a return value or exception
	 * @param val optional extra elements
	 */
	public void trace(byte level, String clazz, String method, String data, Object[] val);


	/**
	 * Trace the supplied details as per above with the added constraint it should still be logged despite the
	 *  the possibility that a live level might prevent tracing
	 * @param level (between OFF and MAX)
	 * @param clazz the beginning of class name (FQN)
	 * @param method a static value indicating where the trace is issued from
	 * @param data a set of values to log as identifier or to record a return value or exception
	 * @param val optional extra elements
	 */
	public void traceForced(byte level, String clazz, String method, String data, Object[] val);

	/**
	 * Trace a log message. It is recorded whatever the trace level.
	 * @param catalogId identifier of the message catalog
	 * @param level (between OFF and MAX)
	 * @param sourceClass the class name (FQN)
	 * @param sourceMethod the method the message is issued from
	 * @param msg the message key to log
	 * @param inserts optional inserts for the message
	 * @param e an associated throwable, if any
	 */
	public void traceLogMessage (String catalogId, byte level, String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable e);

	/**
	 * @return the name of this trace point
	 */
	public String getName();

	/**
	 * Trace points: each records the trace id, the source and the inserts, when the level
	 * shares a bit with the current trace level.
	 */
	public void traceNoArgs(byte level, Object source, short traceId);

	public void traceOneArg(byte level, Object source, short traceId, Object insert1);

	public void traceTwoArgs(byte level, Object source, short traceId, Object insert1, Object insert2);

	public void traceThreeArgs(byte level, Object source, short traceId, Object insert1, Object insert2, Object insert3);

	public void traceFourArgs(byte level, Object source, short traceId, Object insert1, Object insert2, Object insert3, Object insert4);

	public void traceManyArgs(byte level, Object source, short traceId, Object[] inserts);

}
