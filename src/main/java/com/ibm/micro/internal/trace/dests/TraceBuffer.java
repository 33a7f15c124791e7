package com.ibm.micro.internal.trace.dests;

import com.ibm.micro.trace.core.TraceDestination;
import com.ibm.micro.trace.core.TraceWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A circular trace buffer which has suitable TraceDestination methods - i.e user can set on to a trace
 * session and then invoke writeOutTrace when they wish to. 
 */
public class TraceBuffer implements TraceDestination {
	
	/** an average record length guess used for sizing the trs slots*/
	public static final int AVG_RECORD_LENGTH = 20;
	
	/** The maximum size this buffer can be (stored in bytes) */
	private int maxSize = 8096;
	/** The current size of the buffer (stored in bytes) */
	private int curSize = 0;
	/** head and write pointers into the buffer */
	private int headPtr = 0,writePtr = 0;
	/** The name of the trace */
	private String name;
	/** stream which stores trace meta data */
	private ByteArrayOutputStream trcMetaData;
	/** flag used to synchronise concurrent access */
	protected volatile boolean dumpingTrace = false;
	/** An array of slots to hold the trace entries */
	private byte[][] trcSlots = null;
	@SuppressWarnings("unused")
	private int traceSize = 0;
	
	/**
	 * Constructor - sets up buffer, etc
	 * @param name	the trace name
	 */
	public TraceBuffer(String name) {
		// The default size is 8096 bytes.
		this(name,8096);
	}
	
	/**
	 * Constructor - sets up buffer, etc
	 * @param name	the trace name
	 * @param theSize	in bytes
	 */
	public TraceBuffer(String name,int theSize) {
		
		maxSize = theSize;
		
		/* Workout how many slots we are going to have
		 *  and create array
		 */	
		int numSlots = maxSize / AVG_RECORD_LENGTH;
		this.name = name;
		
		
		// The buffer is bounded by both byte count and slot count. For example, 8096 bytes / 20
		// gives 404 slots.
		trcSlots = new byte[numSlots][];
		// use baos to append(write) data to for bytes[] meta data
		trcMetaData = new ByteArrayOutputStream();
	}

	/**
	 * Returns the name of the trace buffer.
	 * 
	 * @return The name of the trace buffer.
	 */
	public String getTraceName() {
		return name;
	}

	/**
	 * Return maximum trace size in bytes
	 * 
	 * @return int
	 */
	public int getSize() {
		return maxSize;
	}

	/**
	 * Return some metadata for the trace
	 * 
	 * @return always null
	 */
	public String[] getMetaData() {
		return null;
	}

	/**
	 * Tell the trace to write out all its records.
	 * @param trcWriter	the writer object to write to
	 */
	public void writeOutTrace(TraceWriter trcWriter,byte[] openingData,byte[] closingData) throws IOException {
		
		/* Tell everyone to stop adding to the trace
		 */
		dumpingTrace = true;
		
		/*
		 * Sleep for 100ms to ensure all previous writes have been flushed from memory before 
		 * we take a lock on stream to read
		 */
		try { Thread.sleep(100); } catch (InterruptedException ie) {}

		/* Send everything in the buffer to the writer
		 */
		try {
			synchronized (trcWriter) {
				// Locking the writer keeps concurrent dumps to the same writer from interleaving.
				trcWriter.startTrace();
			
				if (openingData != null) {
					trcWriter.write(openingData,openingData.length);
				}
				// trcWriter does not identify data size to write so we use array.length
				byte[] metaData = trcMetaData.toByteArray();
				// Metadata goes after any opening data and before the records.
				trcWriter.write(metaData, metaData.length);
				
				// N.B. we can't be interrupted! writePtr blocks round to headPtr!
				for (int j = headPtr ; j != writePtr ; j = incPointer(j)) {
					// Walks oldest to newest. headPtr == writePtr means the buffer is empty, so
					// nothing is written.
					trcWriter.write(trcSlots[j], trcSlots[j].length);
				}
			
				if (closingData != null) {
					trcWriter.write(closingData,closingData.length);
				}
			
				trcWriter.endTrace();
			}
		} finally {
			/* 
			 * re-enable adding to trace, even when the writer failed
			 */
			dumpingTrace = false;
		}
	}

	/**
	 * Record trace in buffer
	 * 
	 * @param theData a byte[] of trace already formatted to file record(s) format
	 */
	public void appendTraceEntry(byte[] theData) {
		
		/* If we are dumping the trace then don't add anything
		 */
		if (!dumpingTrace) {
		
			/*
			 * If the trace record is longer than the entire buffer,
			 * ignore it.
			 */
			if (theData.length > maxSize)
			{
				// A record larger than maxSize could never fit, even after evicting everything, so
				// it is dropped.
				return;
			}
			
			/* Increment the size for the record we are adding
			 */
			curSize += theData.length;
			
			/* Remove any slots that we need to to keep the buffer
			 *  within it's max size
			 */
			while (curSize > maxSize)
			{	
				// Evict the oldest records until the new one fits. For example, with maxSize 100
				// and curSize 90, a 30-byte record makes 120, so records are dropped from headPtr
				// until the total is at most 100.
				curSize -= trcSlots[headPtr].length;
				trcSlots[headPtr] = null;
				
				headPtr = incPointer(headPtr);
			} //while
				
			/* Add the new slot
			 */
			trcSlots[writePtr] = theData;
			
			/* Increment our write pointer
			 */
			writePtr = incPointer(writePtr);
			
			/* If we have bumped into our head pointer then blat the head
			 * pointer record
			 */
			if (writePtr == headPtr) {
				// One slot always stays empty so that headPtr == writePtr can only mean an empty
				// buffer. The oldest record is evicted to keep that true.
				curSize -= trcSlots[headPtr].length;
				trcSlots[headPtr] = null;
				
				headPtr = incPointer(headPtr);
			}
		}
	}
	
	/**
	 * Store some metadata for a trace record.
	 * 
	 * @param theData A byte[] containing the metadata to store.
	 */
	public void appendTraceMetaData(byte[] theData) {
		// Metadata arriving during a dump is discarded, not queued.
		if (!dumpingTrace) {
			trcMetaData.write(theData,0,theData.length);
		}
	}
	
	/**
	 * Reset any stored metadata
	 */
	public void resetMetaData() {
		if (!dumpingTrace) {
			// A reset is skipped during a dump so the metadata being written stays intact.
			trcMetaData.reset();
		}
	}		
	
	/**
	 * Increment a current pointer to the next on in the circular set
	 * @param curPtr a pointer value between 0 and trcSlots.length-1
	 */
	private int incPointer(int curPtr) {
		curPtr++; //inc
		if (curPtr > (trcSlots.length-1)) { //check
			// Wrap to the first slot. For example, with 404 slots, index 403 becomes 0.
			curPtr = 0;
		}
		return curPtr;
	}
}
