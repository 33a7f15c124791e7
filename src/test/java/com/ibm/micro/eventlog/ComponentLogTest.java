/*
 * Checks where a component log's messages go and how they read. A message is formatted as "FMBD"
 * plus its id, the resource name in brackets, then the catalogue text with inserts filled. Info
 * lines go to standard output, and errors and warnings go to standard error. When a preferred
 * destination is registered or tracked, it receives the severity and text instead. Several tests
 * set the preferred destination on the shared LogManager, so each sets up its own destination
 * before logging.
 */
package com.ibm.micro.eventlog;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.eventlog.common.MessageFormat;
import com.ibm.micro.eventlog.destination.osgi.OSGiDestination;

public class ComponentLogTest {

	/**
	 * Message 1124 with insert 1883, under the resource name that listenerLog sets.
	 */
	static final String LISTENING = "FMBD1124 [Listener] Listening on port 1883";

	static IComponentLog listenerLog() {
		IComponentLog log = new com.ibm.mqttdirect.core.factory.j2se.CommsComponentLog();
		log.setResourceName("Listener");
		return log;
	}

	@Test
	public void logsOverResourceBundleToConsole() throws Exception {
		final IComponentLog log = listenerLog();
		Console c = Console.capture(() -> {
			log.info("1124", new Object[] { Integer.valueOf(1883) });
			log.error("1123", new Object[] { Integer.valueOf(1884) });
			log.warning("9999");
		});
		String out = c.out.toString().trim();
		// Only the info line reaches standard output. It ends with the severity string and the
		// message, and the text before that is not checked.
		assertEquals(1, out.split("\n").length);
		assertTrue(out, out.endsWith(" " + MessageFormat.getMessageSeverityString(MessageFormat.LOG_INFO) + " " + LISTENING));
		assertTrue(c.err.toString().contains("FMBD1123 [Listener] Could not create listener on port 1884"));
		// Id 9999 has no catalogue text, so the id itself stands as the text.
		assertTrue(c.err.toString().contains("FMBD9999 [Listener] 9999"));
		// formatMessage gives the text without the severity prefix that the console line carries.
		assertEquals(LISTENING, log.formatMessage("1124", new Object[] { Integer.valueOf(1883) }));
	}

	@Test
	public void preferredDestinationReceivesUntilUnregistered() throws Exception {
		final List<String> got = new ArrayList<String>();
		LogDestination dest = new LogDestination() {
			public String getName() { return "test.destination"; }
			public String getType() { return TYPE; }
			public void logMessage(int severity, String msg, long millis) { got.add(severity + " " + msg); }
			public void logMessage(int severity, String msg, Throwable t, long millis) { got.add(severity + " " + msg + " " + t); }
		};
		final IComponentLog log = listenerLog();
		// Registration stores the destination under its name and TYPE, and the preferred name then
		// picks it by that name.
		LogManager.getInstance().getLogRegistry().registerLogDestination(dest);
		LogManager.getInstance().setPreferredDestination("test.destination");
		log.info("1124", new Object[] { Integer.valueOf(1883) });
		LogManager.getInstance().getLogRegistry().unregisterLogDestination(dest);
		// Once the destination is unregistered, the same call falls back to the console.
		Console c = Console.capture(() -> log.info("1124", new Object[] { Integer.valueOf(1883) }));
		// One entry, with severity 3 for info: the second message never reached the destination.
		assertEquals("[3 " + LISTENING + "]", got.toString());
		assertTrue(c.out.toString().contains(LISTENING));
	}

	@Test
	public void osgiLogServiceTakesMessagesWhileTracked() throws Exception {
		final List<String> got = new ArrayList<String>();
		// The proxy records the first two arguments of each call, which are the level and the
		// message.
		final LogService service = (LogService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { LogService.class }, (p, m, args) -> {
					got.add(args[0] + " " + args[1]);
					return null;
				});
		final LogService unused = (LogService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { LogService.class }, (p, m, args) -> null);
		ServiceReference ref = (ServiceReference) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ServiceReference.class }, (p, m, args) -> null);
		final ServiceReference ref2 = (ServiceReference) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ServiceReference.class }, (p, m, args) -> null);
		// getService hands back unused for ref2 and service for any other reference. Methods
		// returning boolean answer true, and all others return null.
		BundleContext context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { BundleContext.class }, (p, m, args) -> m.getName().equals("getService")
						? (args[0] == ref2 ? unused : service) : m.getReturnType() == boolean.class ? Boolean.TRUE : null);
		OSGiDestination dest = new OSGiDestination(context);
		LogManager.getInstance().setPreferredDestination(OSGiDestination.class.getName());
		final IComponentLog log = listenerLog();

		assertSame(service, dest.addingService(ref));
		assertSame(unused, dest.addingService(ref2));
		// Removing ref2 leaves ref's service tracked, so the warning below reaches service with
		// LOG_WARNING.
		dest.removedService(ref2, unused);
		log.warning("1124", new Object[] { Integer.valueOf(1883) });
		dest.removedService(ref, service);
		// With no service left tracked, the warning falls back to standard error.
		Console c = Console.capture(() -> log.warning("1124", new Object[] { Integer.valueOf(1883) }));
		assertEquals("[" + LogService.LOG_WARNING + " " + LISTENING + "]", got.toString());
		assertTrue(c.err.toString().contains(LISTENING));
	}

	@Test
	public void builtInTableLogsToConsole() throws Exception {
		// This log, from the factory package, has no resource name set and uses its built-in
		// table, so message 300 fills its three inserts under "[CommsSubsystem]".
		final IComponentLog log = new com.ibm.mqttdirect.core.factory.CommsComponentLog();
		Console c = Console.capture(() -> log.warning("300", new Object[] { "tcp", "port", "1883" }));
		assertTrue(c.err.toString(), c.err.toString().trim().endsWith(
				" FMBD300 [CommsSubsystem] Module tcp: missing parameter 'port'. Using default value 1883"));
		assertEquals("", c.out.toString());
	}

	@Test
	public void ffdcGoesToHandlerOrIsLogged() throws Exception {
		final IComponentLog log = listenerLog();
		final List<Object> seen = new ArrayList<Object>();
		final Exception ex = new IllegalStateException("boom");
		// With no FFDC handler set, ffdc logs message 1003 under EventLog, together with the
		// exception's text, on standard error.
		Console c = Console.capture(() -> log.ffdc(ex, false));
		assertTrue(c.err.toString().contains("FMBE1003 [EventLog] "));
		assertTrue(c.err.toString().contains("java.lang.IllegalStateException: boom"));

		log.setFfdc(new FFDC() {
			public void performFFDC(Thread t, Throwable th, boolean fatal) {
				seen.add(t);
				seen.add(th);
				seen.add(Boolean.valueOf(fatal));
			}
		});
		// Once a handler is set, it receives the calling thread, the throwable and the fatal flag.
		log.ffdc(ex, true);
		assertEquals(3, seen.size());
		assertSame(Thread.currentThread(), seen.get(0));
		assertSame(ex, seen.get(1));
		assertEquals(Boolean.TRUE, seen.get(2));
	}
}
