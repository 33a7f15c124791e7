/*
 * Covers the stack framework: parsing a stack description into linked modules, the error ids for
 * bad class names, and an anchor that starts, stops and reports a lost stack. It also tests the
 * flow-controlled dispatcher with its timers, packet flattening, and resolving module names
 * through the module registry. Modules come from StackModules and are named by their nested class
 * names.
 */
package com.ibm.mqttdirect.core;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.ibm.micro.eventlog.ComponentLog;
import com.ibm.micro.internal.modregistry.RegistryStackDescription;
import com.ibm.micro.modules.spi.ModuleFactory;
import com.ibm.micro.modules.spi.ModuleRegistry;
import com.ibm.micro.registry.Provider;
import com.ibm.micro.registry.ProviderListener;
import com.ibm.mqttdirect.core.factory.j2se.CommsComponentLog;

public class StackTest {

	/**
	 * Prefix for the nested classes' binary names, in which outer and inner class are joined by a
	 * dollar sign.
	 */
	static final String M = StackModules.class.getName() + "$";
	/**
	 * Gives stack name S, then the anchor with parameter x=1, then the modules from bottom to top:
	 * Bottom with port=1883, then Top.
	 */
	static final String STACK = "S;" + M + "Anchor:x=1;" + M + "Bottom:port=1883;" + M + "Top";

	@Test
	public void descriptionBuildsLinkedStack() throws Exception {
		GenericStackDescription d = new GenericStackDescription(STACK);
		// The size counts modules only, not the anchor.
		assertEquals(2, d.getStackSize());
		StackParameters params = d.getParameters();
		IStackAnchor anchor = params.instantiateAnchor();
		assertTrue(anchor instanceof StackModules.AnchorImpl);
		assertEquals("1", params.getParamValue(anchor, "x"));
		Stack stack = params.instantiateStack(anchor, "l", "p");
		assertEquals("1883", params.getParamValue(stack.getModule(0), "port"));
		// Top's down link must point to Bottom, and Bottom's up link to Top.
		assertSame(stack.getModule(0), ((StackModules.Module) stack.getModule(1)).down);
		assertSame(stack.getModule(1), ((StackModules.Module) stack.getModule(0)).up);
		// An empty stack name before the first semicolon still parses.
		assertEquals(1, new GenericStackDescription(";" + M + "Anchor;" + M + "Top").getStackSize());
	}

	static void assertFails(String description, long id, String name) {
		try {
			new GenericStackDescription(description);
			fail();
		} catch (MqttDirectException e) {
			assertEquals(id, e.getMsgId());
			// The inserts are the stack name and the offending class name.
			assertArrayEquals(new Object[] { "S", name }, e.getInserts());
		}
	}

	@Test
	public void badClassesFailWithTheirIds() {
		// Id 203 is for a class that cannot be found, 202 for a class that is not a module, and
		// 201 for an anchor entry that is not an anchor.
		assertFails("S;" + M + "Anchor;no.such.Module", 203, "no.such.Module");
		assertFails("S;" + M + "Anchor;java.lang.String", 202, "java.lang.String");
		assertFails("S;java.lang.String;" + M + "Top", 201, "java.lang.String");
	}

	@Test
	public void initiatorRunsAndStopsTheStack() throws Exception {
		GenericStackDescription d = new GenericStackDescription(STACK);
		StackParameters params = d.getParameters();
		// Naming the dispatcher thread lets the received entry show that the echo ran on that
		// thread.
		params.mergeParams("DISPATCHER_THREAD_NAME", "TestDispatcher");
		final List<Throwable> stops = new ArrayList<Throwable>();
		StackModules.Anchor anchor = new StackModules.AnchorImpl();
		anchor.init(1, new CommsComponentLog(), params, new CommsMgrCallback() {
			public void stackHasStopped(StackParameters p, Throwable th) { stops.add(th); }
		});
		// The test expects the modules to be cleaned up already after init, before any start.
		assertTrue(StackModules.bottom.cleanedUp);

		anchor.start(null);
		assertTrue(anchor.isStarted());
		assertEquals("TestDispatcher:ping", StackModules.received.poll(5, TimeUnit.SECONDS));
		// A requested stop does not call stackHasStopped, so the callback list stays empty.
		anchor.stopAllStacks();
		assertFalse(anchor.isStarted());
		assertTrue(StackModules.bottom.cleanedUp && StackModules.top.cleanedUp);
		assertTrue(stops.isEmpty());

		anchor.start(null);
		assertNotNull(StackModules.received.poll(5, TimeUnit.SECONDS));
		Exception cause = new Exception("link lost");
		// A shutdown fed to Bottom travels up to Top, which reports it to the anchor. The callback
		// comes from the dispatcher, so the test polls for up to 2 seconds (100 times 20 ms).
		anchor.getDispatcher().dispatchShutdownReceive(StackModules.bottom, null, cause);
		for (int i = 0; i < 100 && stops.isEmpty(); i++)
			Thread.sleep(20);
		assertEquals(1, stops.size());
		assertSame(cause, stops.get(0));

		IDispatcher dispatcher = anchor.getDispatcher();
		// terminate also stops the dispatcher, which is checked on the reference kept before the
		// call.
		anchor.terminate();
		assertFalse(dispatcher.isStarted());
	}

	static class Handler extends StackModules.Module implements IFlowControlAware {
		/**
		 * Counts timer firings down from 1000, so a count of 997 or less means at least three
		 * firings.
		 */
		final CountDownLatch fired = new CountDownLatch(1000);
		final CountDownLatch cleared = new CountDownLatch(1);
		int queuedAtClear = -1;
		Dispatcher dispatcher;

		final List<Object> tokens = new ArrayList<Object>();

		public void handleTimeOut(long time, int timerID, Object token) {
			if (token != null) synchronized (tokens) { tokens.add(token); }
			fired.countDown();
		}
		public void shutdownReceive(IProtocolHandler source, Throwable ex) {}
		public void overloadCleared() {
			// Records the send queue size at the moment the overload clears.
			queuedAtClear = dispatcher.sendQueue.size();
			cleared.countDown();
		}
	}

	@Test
	public void dispatcherTimersAndFlowControl() throws Exception {
		FlowCtrlDispatcher dispatcher = new FlowCtrlDispatcher(new CommsComponentLog());
		Handler h = new Handler();
		h.dispatcher = dispatcher;
		boolean accepted = true;
		int n = 0;
		// The dispatcher is not started yet, so packets pile up until dispatchSendFC returns
		// false. n also counts that refusing call, so false comes on call 200.
		while (accepted) {
			accepted = dispatcher.dispatchSendFC(h, h, h, new Packet());
			n++;
		}
		assertEquals(200, n);

		dispatcher.startDispatcher();
		// These are added in the order 60 ms then 30 ms, and the tokens list must show them firing
		// by time, 30 ms first.
		dispatcher.addTimer(60, false, h, "later");
		dispatcher.addTimer(30, false, h, "earlier");
		// The 10 ms timer passes true and no token, so it counts towards fired but never adds to
		// tokens; its id is kept for removal.
		int id = dispatcher.addTimer(10, true, h, null);
		for (int i = 0; i < 250 && h.fired.getCount() > 997; i++)
			Thread.sleep(20);
		assertTrue(h.fired.getCount() <= 997);
		assertTrue(h.cleared.await(5, TimeUnit.SECONDS));
		// The overload clears once the queue has drained to 100 packets.
		assertEquals(100, h.queuedAtClear);
		dispatcher.removeTimer(id);
		long firedBefore = h.fired.getCount();
		Thread.sleep(100);
		// A firing already under way at removal may still land, hence the allowance of one.
		assertTrue(h.fired.getCount() >= firedBefore - 1);
		for (int i = 0; i < 250 && h.tokens.size() < 2; i++)
			Thread.sleep(20);
		synchronized (h.tokens) { assertEquals(java.util.Arrays.asList("earlier", "later"), h.tokens); }
		dispatcher.stopDispatcher();
	}

	@Test
	public void packetFlattensLastHeaderFirst() {
		Packet p = new Packet();
		p.setPayload("xxpayload".getBytes());
		// The offset skips the first two bytes of the payload.
		p.setOffset(2);
		p.addHeader("h1".getBytes());
		// Each added header goes in front, so the last one added comes first in the flat bytes.
		p.addHeader("h2".getBytes());
		assertEquals("h2h1payload", new String(p.flattenPacket()));
	}

	static ProviderListener listener;

	public static class RegistryDescription extends RegistryStackDescription {
		public RegistryDescription(String stack) throws MqttDirectException { super(stack); }
		/**
		 * Hands the test's listener to the description so the test can watch module registrations.
		 */
		protected ProviderListener getModuleListener() { return listener; }
	}

	@Test
	public void moduleRegistryResolvesNamesBeforeClasses() throws Exception {
		final List<String> heard = new ArrayList<String>();
		listener = new ProviderListener() {
			public void serviceRegistered(Provider p) { heard.add(p.getName()); }
			public void serviceUnregistered(Provider p) {}
		};
		try {
			// No factory named registered.Top exists yet and no such class exists either, so the
			// description fails with the not-found id.
			new RegistryDescription("S;" + M + "Anchor;registered.Top");
			fail();
		} catch (MqttDirectException e) {
			assertEquals(203, e.getMsgId());
		}
		ModuleFactory factory = new ModuleFactory() {
			public String getName() { return "registered.Top"; }
			public String getType() { return TYPE; }
			public Object getModule() { return new StackModules.Top(); }
		};
		// Registering the factory notifies the listener with its name, and the same description
		// then builds a one-module stack from it.
		ModuleRegistry.INSTANCE.registerModuleFactory(factory);
		assertEquals("[registered.Top]", heard.toString());
		RegistryDescription d = new RegistryDescription("S;" + M + "Anchor;registered.Top");
		assertEquals(1, d.getStackSize());
		// Unregistered so that the shared ModuleRegistry.INSTANCE is left without this factory.
		ModuleRegistry.INSTANCE.unregisterModuleFactory(factory);
	}
}
