/*
 * Supplies the anchor and the two modules that StackTest names in its stack descriptions. Each
 * module keeps the anchor and stack it was given and the links to its neighbours. Modules pass
 * packets only through the anchor's dispatcher, so sends and receives run on the dispatcher's
 * thread. The latest Bottom and Top built are kept in static fields so tests can inspect them, and
 * Top puts each payload it receives on the shared queue.
 */
package com.ibm.mqttdirect.core;

import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Test helper: the smallest anchor and modules a caller of the stack framework hands in. The bottom
 * module echoes what is sent down back up; the top module sends "ping" down when started.
 */
public class StackModules {

	/** What the top module received, and on which thread: "threadName:payload". */
	public static final BlockingQueue<String> received = new ArrayBlockingQueue<String>(10);
	/**
	 * Each Bottom constructor sets this, so a stack rebuilt by start replaces it.
	 */
	public static volatile Bottom bottom;
	public static volatile Top top;

	/** Anchor creator: makes an AnchorImpl, whose name starts with this class's name. */
	public static class Anchor extends Initiator {
		public String getName() { return "anchor"; }
		public boolean isPartOfStack() { return false; }
		/**
		 * Builds a new AnchorImpl, whereas AnchorImpl overrides this to return itself.
		 */
		public IStackAnchor getInstance() { return new AnchorImpl(); }

		public void start(Object[] args) throws MqttDirectException {
			// The stack is built while holding stackLock, and startStack then runs outside the
			// lock.
			synchronized (stackLock) {
				stack = stackParams.instantiateStack(this, "local", "peer");
			}
			startStack(args);
		}
	}

	public static class AnchorImpl extends Anchor {
		/**
		 * Returning itself makes the object a test creates the same one that runs the stack.
		 */
		public IStackAnchor getInstance() { return this; }
	}

	static abstract class Module implements IRequestor, IProvider {
		IStackAnchor anchor;
		Stack stack;
		IProvider down;
		IRequestor up;
		/**
		 * startModule resets this and cleanUp sets it; tests read it to see that the framework
		 * cleaned the modules up.
		 */
		volatile boolean cleanedUp;

		public String getName() { return getClass().getName(); }
		public void initModule(IStackAnchor anchor, Stack stack, StackParameters params) {
			this.anchor = anchor;
			this.stack = stack;
		}
		public void startModule(Object token) throws MqttDirectException { cleanedUp = false; }
		public void cleanUp() { cleanedUp = true; }
		public Stack getStack() { return stack; }
		public void setDownModule(IProvider prov) { down = prov; }
		public void setUpModule(IRequestor req) { up = req; }
		public Hashtable getServiceProperties() { return new Hashtable(); }
		public void checkServiceProperties(Hashtable serviceProperties) {}
		public void shutdownSend(IProtocolHandler source, Throwable ex) {}
		public void handleTimeOut(long time, int timerID, Object completionToken) {}
		public void handleSend(IProtocolHandler source, Packet p) throws MqttDirectException {}
		public void handleReceive(IProtocolHandler source, Packet p) throws MqttDirectException {}
	}

	public static class Bottom extends Module {
		public Bottom() { bottom = this; }
		public void handleSend(IProtocolHandler source, Packet p) {
			// Passes the same packet back up to the module above through the dispatcher, which is
			// how Top hears its own ping.
			anchor.getDispatcher().dispatchReceive(up, this, p);
		}
		public void shutdownReceive(IProtocolHandler source, Throwable ex) {
			// Forwards a shutdown upwards so that it reaches Top.
			anchor.getDispatcher().dispatchShutdownReceive(up, this, ex);
		}
	}

	public static class Top extends Module {
		public Top() { top = this; }
		public void startModule(Object token) throws MqttDirectException {
			super.startModule(token);
			Packet p = new Packet();
			p.setPayload("ping".getBytes());
			// Sent down during start, so each start produces exactly one echoed "ping".
			anchor.getDispatcher().dispatchSend(down, this, p);
		}
		public void handleReceive(IProtocolHandler source, Packet p) {
			// ArrayBlockingQueue.add throws once ten entries are waiting, so tests drain the queue
			// as they go.
			received.add(Thread.currentThread().getName() + ":" + new String(p.getPayload()));
		}
		public void shutdownReceive(IProtocolHandler source, Throwable ex) {
			// Tells the anchor that the stack stopped, passing on the cause that came up from
			// Bottom.
			anchor.stackHasStopped(stack, ex);
		}
	}
}
