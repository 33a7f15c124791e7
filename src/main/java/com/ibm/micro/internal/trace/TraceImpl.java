package com.ibm.micro.internal.trace;

import com.ibm.micro.trace.core.Trace;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An implementation of a Trace object that stores all trace calls in a
 * TraceBuffer.
 * 
 */
public class TraceImpl implements Trace {
  // Indices into the inserts array used for trace log messages.
  private static final int TRACE_LOG_INSERT_OFFSET_CATALOG_ID = 0;
  private static final int TRACE_LOG_INSERT_OFFSET_RESOURCE_NAME = 1;
  private static final int TRACE_LOG_INSERT_OFFSET_EXCEPTION = 2;
  private static final int TRACE_LOG_INSERT_LENGTH = 3;
  
  private TraceBuffer buffer;
  private byte traceLevel;

  /**
   * Construct a trace object.
   * 
   * @param maxSize the number of entries in the trace buffer
   */
  public TraceImpl(int maxSize) {
    buffer = new TraceBuffer(maxSize);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public String getName() {
    return "ubtrace";
  }
  
  /**
   * {@inheritDoc}
   * 
   */
  public byte getTraceLevel() {
    return traceLevel;
  }
  
  /**
   * Create a trace entry and add it to the trace buffer.
   * 
   */
  private void internalTrace(String catalogIdentifier,
                             byte level,
                             String sourceClass,
                             String sourceMethod,
                             String msg, 
                             Object[] inserts,
                             Throwable throwable) {

    TraceEntry entry = new TraceEntry(catalogIdentifier, level, sourceClass, 
                                      sourceMethod, msg, inserts, throwable);
    buffer.addTraceEntry(entry);
  }
  
  /**
   * Determine if the given trace level is within the tracing detail.
   *
   * @param level the trace level to check
   * @return true if the specified level is traceable
   */
  public boolean isTraceable(byte level) {
    return (traceLevel & level) > 0;
  }
  
  /**
   * Set the trace level.
   *
   * @param level the trace level to set
   */
  public void setTraceLevel(byte level) {
    traceLevel = level;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void traceLogMessage(String catalogIdentifier,
                              byte level,
                              String sourceClass,
                              String sourceMethod,
                              String msg, 
                              Object[] inserts,
                              Throwable throwable) {
    // Trace the message using the trace log convention.
    
    internalTrace(catalogIdentifier, level, sourceClass, 
                  sourceMethod, msg, inserts, throwable);
  }
  
  public void trace(byte level,
                    String sourceClass,
                    String sourceMethod,
                    String msg,
                    Object[] inserts) {

    if ( isTraceable(level) ) {

      internalTrace(null, level , sourceClass, sourceMethod, msg, inserts, null);
    }
  }

  public void traceForced(byte level,
                          String sourceClass,
                          String sourceMethod,
                          String msg,
                          Object[] inserts) {

    internalTrace(null, level , sourceClass, sourceMethod, msg, inserts, null);
  }

  /**
   * Write the content of all the trace buffers to the specified 
   * output stream. 
   * 
   * @param out the output stream to use
   */
  public void writeTrace(OutputStream out) throws IOException {
    buffer.write(out);
  }
}
