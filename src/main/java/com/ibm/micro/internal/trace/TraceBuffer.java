package com.ibm.micro.internal.trace;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An implementation of a circular buffer used to store trace entries.
 * 
 */
public class TraceBuffer {

  private static final int MINIMUM_BUFFER_SIZE = 10;
  
  private static final short MAX_RESERVED_TRACE_ID = 199;
  
  private static final short META_INVALID_ID = -1;
  private static final short META_START_BUFFER = 2;
  private static final short META_END_BUFFER = 3;
  private static final short META_THREAD_NAME = 4;
  private static final short META_THREAD_ID = 5;

  private static final String TRACE_VERSION = "302";
  
  private TraceEntry[] buffer;
  private int count;
  
  /**
   * Create a TraceBuffer of the specified size. A minimum of 10 entries is
   * always created.
   * 
   * @param maxSize the number of entries in the trace buffer
   */
  public TraceBuffer(int maxSize) {
    
    if ( maxSize < MINIMUM_BUFFER_SIZE ) {
      maxSize = MINIMUM_BUFFER_SIZE;
    }
    
    buffer = new TraceEntry[maxSize];
    count = -1;
  }
  
  /**
   * Return the next location to be used in the buffer.
   * 
   * @return the location in the buffer array
   */
  public int getLocation() {
    synchronized(buffer) {
      // Calculate the updated count value
      count = (count + 1) % buffer.length;
      return count;
    }
  }
  
  /**
   * Add a trace entry to the buffer.
   * 
   * @param entry the TraceEntry to add
   */
  public void addTraceEntry(TraceEntry entry) {
    int location = getLocation();
    buffer[location] = entry;
  }

  /**
   * Write the contents of the trace buffer to the specified output stream.
   * 
   * @param outStream the output stream to use
   */
  public void write(OutputStream outStream) throws IOException {
    
    DataOutputStream out = new DataOutputStream(outStream);
    
    synchronized(buffer) {

      // Check if the buffer had wrapped. The oldest entry will be at
      // position (count + 1) % MAX_BUFFER, e.g.
      //
      // MAX_BUFFER = 3
      // After first add count=0 and the entries will be [0, null, null]
      // After the second add count=1 and the entries will be [0, 1, null]
      // After the third add count=2 and the entries will be [0, 1, 2]
      // After the fourth add count=0 and the entries will be [3, 1, 2]. 
      // Entry 1 is now the oldest
      //
      // Output the trace entries starting from the tail and moving to
      // the head of the buffer.

      if ( count > -1 ) {
        
        // As count is a zero based array index if count == 2 then
        // there are three trace entries.
        write(out, (count + 1), (buffer.length - 1));
        
        // On the first pass if count = 0 then only one entry needs to
        // be output.
        write(out, 0, count);
      }
    }
  }

  /**
   * Perform the trace entry write.
   * 
   * @param out the DataOutputStream
   * @param startLocation the first array location to process
   * @param stopLocation the last array location to process
   * @throws IOException
   */
  private void write(DataOutputStream out, int startLocation, int stopLocation) throws IOException {
    String savedThreadName = null;

    for (int i = startLocation; i <= stopLocation; i++) {
      TraceEntry entry = buffer[i];

      if ( null != entry ) {
        
        String threadName = entry.getThreadName();

        if ( !threadName.equals(savedThreadName)) {

          if ( null != savedThreadName ) {
            writeMetaData(out, META_END_BUFFER, "");
          }

          savedThreadName = threadName;
          writeMetaData( out, META_THREAD_NAME, threadName);
          writeMetaData( out, META_THREAD_ID, new Integer(entry.getThreadId()).toString());
          writeMetaData( out, META_START_BUFFER, TRACE_VERSION);
        }
        
        writeMessage(out, entry);

      }
    }

    if ( null != savedThreadName ) {
      writeMetaData( out, META_END_BUFFER, "");
    }
    
    out.flush();
  }
  
  private void writeMessage(DataOutputStream out, TraceEntry entry) throws IOException {

    // 8 byte long, timestamp
    // 2 byte short, message id
    // 2 byte short, number of insert strings
    // Variable number of insert strings
    // variable number of string, catalog identifier
    // 1 byte byte, trace level
    // variable number of string, source class
    // variable number of string, source method
    // variable number of string, throwable stack trace

    out.writeLong(entry.getTimestamp());
    
    try {
      
      short id = Short.parseShort(entry.getMessage());
      out.writeShort(id);
    } catch (NumberFormatException e) {
      out.writeShort(META_INVALID_ID);
      out.writeUTF(notNull(entry.getMessage()));
    }
    
    writeStringArray(out, entry.getInserts());
    out.writeUTF(notNull(entry.getCatalogIdentifier()));
    out.writeByte(entry.getLevel());
    out.writeUTF(notNull(entry.getSourceClass()));
    out.writeUTF(notNull(entry.getSourceMethod()));
    out.writeUTF(notNull(entry.getThrowableStackTrace()));
  }
  
  private void writeStringArray(DataOutputStream out, String[] inserts) throws IOException {
    short length = null == inserts ? 0 : (short)inserts.length;
    out.writeShort(length);
    for (int i = 0; i < length; i++) {
      out.writeUTF(notNull(inserts[i]));
    }
  }
  
  private String notNull(String s) {
    return null == s ? "" : s;
  }
  
  private void writeMetaData(DataOutputStream out, short id, String data) throws IOException {
    // 8 byte long, timestamp
    // 2 byte short, message id
    // variable number of string, thread name or thread id etc
    out.writeLong(0);
    out.writeShort(id);
    out.writeUTF(data);
  }
}
