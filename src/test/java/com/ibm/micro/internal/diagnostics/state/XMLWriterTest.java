/*
 * Checks XMLWriter output for one element at depth 1 with a two-space indent: children sit one
 * step deeper, spaces in item names become underscores, angle brackets in values become square
 * brackets, and CDATA text stays as given.
 */
package com.ibm.micro.internal.diagnostics.state;

import static org.junit.Assert.*;

import java.io.StringWriter;

import org.junit.Test;

public class XMLWriterTest {

	@Test
	public void writesIndentedState() throws Exception {
		StringWriter out = new StringWriter();
		XMLWriter w = new XMLWriter(out, 1, "  ", "queue");
		w.tagStart("name=\"q1\"");
		w.item("message count", "<3>");
		// 90061001 ms is 86400000 + 3600000 + 60000 + 1000 + 1, which is one each of days, hours,
		// minutes, seconds and milliseconds.
		w.timeItem("uptime", 90061001L);
		w.comment("note");
		w.itemCDATA("raw", "a<b");
		w.tagEnd();
		assertEquals("  <queue name=\"q1\">\n"
				+ "    <message_count>[3]</message_count>\n"
				+ "    <uptime><days>1</days><hours>1</hours><minutes>1</minutes><seconds>1</seconds>"
				+ "<milliseconds>1</milliseconds></uptime>\n"
				+ "    <!-- note -->\n"
				+ "    <raw><![CDATA[a<b]]></raw>\n"
				+ "  </queue>\n", out.toString());
	}
}
