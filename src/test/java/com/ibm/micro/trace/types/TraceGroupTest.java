/*
 * Checks what a TraceGroup keeps and dumps. The trace level filters points from both shared and
 * per-thread traces, while component log messages are traced whatever the level. A dump that fails
 * on its output stream must not stop later tracing, and a very long exception text must still
 * encode.
 */
package com.ibm.micro.trace.types;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;

import com.ibm.micro.eventlog.ComponentLog;
import com.ibm.micro.internal.trace.TraceEntry;
import com.ibm.micro.trace.core.Trace;

public class TraceGroupTest {

	static String dump(TraceGroup g) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		g.dumpTrace(out);
		// ISO-8859-1 maps each byte to one character, so text checks work directly on the raw dump
		// bytes.
		return new String(out.toByteArray(), "ISO-8859-1");
	}

	void tracePoints(Trace t) {
		// One point is at LVL3 and one at MIN, so the trace level decides which of the two are
		// kept.
		t.traceOneArg(Trace.LVL3, this, (short) 300, "detail-point");
		t.traceOneArg(Trace.MIN, this, (short) 301, "main-point");
	}

	@Test
	public void levelDecidesWhatIsKept() throws Exception {
		TraceGroup g = new TraceGroup();
		tracePoints(g.newTrace("tc"));
		tracePoints(g.newPerThreadTrace("tc-thread"));
		String first = dump(g);
		assertTrue(first.contains("tc") && first.contains("tc-thread") && first.contains("main-point"));
		assertFalse(first.contains("detail-point"));

		g.setTraceLevel(Trace.TRACE_LEVEL_MAX);
		tracePoints(g.newTrace("tc"));
		tracePoints(g.newPerThreadTrace("tc-thread"));
		String second = dump(g);
		// Exactly two detail points appear, one from each trace in this second round, since the
		// first round's were never kept.
		assertEquals(2, second.split("detail-point", -1).length - 1);
	}

	@Test
	public void componentLogMessagesAreTracedAtAnyLevel() throws Exception {
		TraceGroup g = new TraceGroup();
		g.setTraceLevel(Trace.TRACE_LEVEL_OFF);
		ComponentLog log = new com.ibm.mqttdirect.core.factory.j2se.CommsComponentLog();
		log.setTrace(g.newTrace("log"));
		log.setResourceName("Listener");
		// The message id and its insert must appear in the dump even with the trace level set to
		// off.
		log.debug("1124", new Object[] { "7777" });
		String d = dump(g);
		assertTrue(d.contains("FMBD1124") && d.contains("7777"));
	}

	@Test
	public void tracingGoesOnAfterAFailedDump() throws Exception {
		TraceGroup g = new TraceGroup();
		Trace t = g.newPerThreadTrace("pt");
		t.traceOneArg(Trace.MIN, this, (short) 301, "before-failure");
		try {
			// Every write fails, so dumpTrace must pass the IOException out to the caller.
			g.dumpTrace(new OutputStream() {
				public void write(int b) throws IOException {
					throw new IOException("disk full");
				}
			});
			fail();
		} catch (IOException e) {
		}
		t.traceOneArg(Trace.MIN, this, (short) 302, "after-failure");
		assertTrue(dump(g).contains("after-failure"));
	}

	@Test
	public void aLongStackTraceIsKept() {
		// The exception message is 70000 characters long, and encode must still return a value.
		char[] text = new char[70000];
		java.util.Arrays.fill(text, 'x');
		assertNotNull(new TraceEntry("FMB", (byte) 1, "C", "m", "1", null, new Exception(new String(text))).encode());
	}
}
