package com.ibm.micro.internal.trace;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import com.ibm.micro.trace.types.BinaryTrace;

/**
 * An implementation of a trace entry.
 * 
 */
public class TraceEntry {

  private static final short META_INVALID_ID = -1;
  
  private final String catalogIdentifier;
  private final String[] stringInserts;
  private final byte level;
  private final String msg;
  private final String sourceClass;
  private final String sourceMethod;
  private final String throwableStackTrace;
  private final long timestamp;
  private final String threadName;
  private final int threadId;

  public TraceEntry(String catalogIdentifier, 
                    byte level, 
                    String sourceClass,
                    String sourceMethod, 
                    String msg, 
                    Object[] inserts, 
                    Throwable throwable) {
    
    this.timestamp = System.currentTimeMillis();
    this.catalogIdentifier = catalogIdentifier;
    this.level = level;
    this.sourceClass = sourceClass;
    this.sourceMethod = sourceMethod;
    this.msg = msg;
    
    if ( null == inserts ) {
      stringInserts = null;
    } else {
      stringInserts = new String[inserts.length];

      for ( int i = 0; i < inserts.length; i++ ) { 
        if (inserts[i] != null ) {

          stringInserts[i] = inserts[i].toString();
        }
      }
    } 
      
    if ( null == throwable ) {
      throwableStackTrace = null;
    } else {       
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      PrintStream printStream = new PrintStream(byteArrayOutputStream);
      throwable.printStackTrace(printStream);
      throwableStackTrace = byteArrayOutputStream.toString();
      printStream.close();
    } 
    
    Thread thread = Thread.currentThread();
    threadName = thread.getName();
    threadId = thread.hashCode();
  }

  /**
   * Encodes this trace entry into a byte array.
   * 
   * @return the encoded entry, or null if encoding failed
   */
  public byte[] encode() {
    
    // The encoded record contains
    // 
    // 8 byte long, timestamp
    // 2 byte short, message id
    // variable number of string, message string (only if the id is not numeric)
    // 2 byte short, number of inserts
    // variable number of strings, inserts 
    // variable number of string, catalog identifier
    // 1 byte byte, level
    // variable number of string, source class
    // variable number of string, source method
    // variable number of string, throwable stack trace
    // variable number of string, thread name
    // 4 byte int, thread id
    
    ByteArrayOutputStream record = new ByteArrayOutputStream( 40 );
    DataOutputStream encoder = new DataOutputStream(record);

    try {
      
      encoder.writeLong(timestamp);

      try {
        
        short id = Short.parseShort(msg);
        encoder.writeShort(id);
      } catch (NumberFormatException e) {
        encoder.writeShort(META_INVALID_ID);
        encoder.writeUTF(notNull(msg));
      }
      
      encodeStringArray(encoder, stringInserts);
      encoder.writeUTF(notNull(catalogIdentifier)); 
      encoder.writeByte(level);
      encoder.writeUTF(notNull(sourceClass));
      encoder.writeUTF(notNull(sourceMethod));
      encoder.writeUTF(BinaryTrace.fitUTF(notNull(throwableStackTrace)));
      encoder.writeUTF(threadName);
      encoder.writeInt(threadId);
      encoder.flush();
    } catch ( IOException ioe ) {
      return null;
    }
    return record.toByteArray();
  }
  
  /**
   * Encodes an array of strings in to the supplied DataOutputStream.  
   *  
   * MIN: 2 + 2
   * MAX size:  1 short = 2, number of strings, 
   *            n + 65535 * 2, strings.
   * 
   * First encode the length of the array.  
   * Then encode each string preceded by its own length.
   * 
   * Special considerations for a String is that the 
   * DataOutputStream does not encode Strings greater than 
   * 65,535 encoded bytes.
   * 
   * @param encoder - DataOutputStream to encode to.
   * @param stringArray - The array of Strings to encode into 
   *                      the DataOutputStream.
   * @throws IOException
   */
  private void encodeStringArray(DataOutputStream encoder, String[] stringArray) throws IOException {

    if (stringArray != null) {
      encoder.writeShort(stringArray.length);

      for (int i = 0; i < stringArray.length; i++) {

        String ins = null;

        if (stringArray[i] != null) {

          ins = BinaryTrace.fitUTF(stringArray[i].toString());
        } else {
          ins = "<null>";
        }

        // Encodes a short for the length of the string and 
        // the string itself.
        //
        // MIN: 1 short = 2
        // MAX: n + 65535 * 2
        encoder.writeUTF(ins);
      }
    } else {

      encoder.writeShort(0);
    }
  }
  
  public String getCatalogIdentifier() {
    return catalogIdentifier;
  }
  
  public String[] getInserts() {
    return stringInserts;
  }
  
  public byte getLevel() {
    return level;
  }
  
  public String getMessage() {
    return msg;
  }
  
  public String getSourceClass() {
    return sourceClass;
  }
  
  public String getSourceMethod() {
    return sourceMethod;
  }
  
  public int getThreadId() {
    return threadId;
  }
  
  public String getThreadName() {
    return threadName;
  }
  
  public String getThrowableStackTrace() {
    return throwableStackTrace;
  }
  
  public long getTimestamp() {
    return timestamp;
  }
  
  private String notNull(String s) {
    return null == s ? "" : s;
  }
}
