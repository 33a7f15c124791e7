/*
 * Sends trace bytes straight to a wrapped output stream. write sends the first size bytes of the
 * buffer, and endTrace flushes the stream.
 */
package com.ibm.micro.internal.trace.writers;

import com.ibm.micro.trace.core.TraceWriter;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamTraceWriter implements TraceWriter {
   
    private OutputStream traceOutStream;
    
    public OutputStreamTraceWriter(OutputStream theStream) {
        traceOutStream = theStream;
    }
    
    /**
     * Does nothing.
     */
    public void startTrace() throws IOException {

    }
    /**
     * Write some data to the stream.
     */
    public void write(byte[] buffer, int size) throws IOException {
        traceOutStream.write(buffer,0,size);
    }
    /**
     * Flush the data to the stream.
     */
    public void endTrace() {
        // A failed flush is swallowed, so endTrace never throws.
        try { traceOutStream.flush(); } catch (IOException ioe) {}
    }
}
