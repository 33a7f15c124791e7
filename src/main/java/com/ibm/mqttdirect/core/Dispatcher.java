/*
 * Runs protocol-handler events on one background thread. Producers append send, receive and
 * shutdown events to two queues under queueLock and notify that thread. Timers sit in a separate
 * queue whose first entry is treated as the next one to fire. Each pass of the loop fires every
 * due timer, handles up to BATCHSIZE events taken from the longer queue, and then, if both queues
 * are empty, waits until the next timer or a notify. Events are only handled after
 * startDispatcher. A Throwable from a handler is logged through ffdc and does not stop the loop.
 */
package com.ibm.mqttdirect.core;

import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.mqttdirect.core.utils.IComparable;
import com.ibm.mqttdirect.core.utils.Iterator;
import com.ibm.mqttdirect.core.utils.SimpleList;
import com.ibm.mqttdirect.core.utils.SortedSimpleList;
import com.ibm.mqttdirect.core.utils.SyncSimpleList;

/**
 * Dispatches send, receive and shutdown events and timer expiries to
 * protocol handlers on a single dispatcher thread.
 */
public class Dispatcher implements Runnable, IDispatcher {
	Thread dispatcherThread = null;

	/**
	 * Caps how many events one pass handles, so due timers are rechecked at least every 10 events.
	 */
	static final int BATCHSIZE = 10; // No. of events to process at a time.

	SyncSimpleList sendQueue;
	SyncSimpleList recvQueue;

	private SyncSimpleList timerQueue = new SyncSimpleList(new SortedSimpleList());
	Object queueLock;
	Object startLock;
	/**
	 * Volatile because callers write it in stopDispatcher while the dispatcher thread reads it in
	 * its loop.
	 */
	private volatile boolean running;
	private int timerID;
	private String threadName;

	IComponentLog log; // Logging component

	/**
	 * Constructs a new Dispatcher.
	 * 
	 * @param log
	 *            the log used to record failures of event handlers
	 */
	public Dispatcher(IComponentLog log) {
		this(log, "Dispatcher");
	}

	/**
	 * Constructs a new Dispatcher whose thread has the given name.
	 */
	public Dispatcher(IComponentLog log, String threadName) {
		this.log = log;
		this.threadName = threadName;
		sendQueue = new SyncSimpleList(new SimpleList());
		recvQueue = new SyncSimpleList(new SimpleList());
		queueLock = new Object();
		timerID = 1;
	}

	/**
	 * The running test and the wait both happen under startLock. dispatch must take that lock to
	 * set running, so its notify cannot be missed. An interrupt ends the wait early and can return
	 * before the thread has started looping.
	 */
	public synchronized void startDispatcher() throws MqttDirectException {
		if (running) {
			return;
		}
		dispatcherThread = new Thread(this, threadName);
		// A fresh lock is made before the thread starts, because dispatch synchronizes on
		// startLock at once.
		startLock = new Object();
		synchronized (startLock) {
			running = false;
			dispatcherThread.start();
			if (!running) {
				try {
					startLock.wait(); // Dispatcher has started
				} catch (InterruptedException ignore) {
				}
			}
		}
	}

	public boolean isStarted() {
		return running;
	}

	public void dispatchSend(IProtocolHandler destination, IProtocolHandler source, Packet p) {
		// An event with a null source or destination is dropped without notice.
		if ((source != null) && (destination != null)) {
			synchronized (queueLock) {
				sendQueue.addLast(new SendReceiveEvent(destination, source, p));
				// The thread waits only after it sees both queues empty under queueLock, so a
				// notify is needed only when this queue goes from empty to one entry.
				if (sendQueue.size() == 1) {
					queueLock.notify();
				}
			}
		}
	}

	public void dispatchReceive(IProtocolHandler destination, IProtocolHandler source, Packet p) {
		if ((source != null) && (destination != null)) {
			synchronized (queueLock) {
				recvQueue.addLast(new SendReceiveEvent(destination, source, p));
				if (recvQueue.size() == 1) {
					queueLock.notify();
				}
			}
		}
	}

	/**
	 * This class has no flow control: fcHandler is ignored and the call always reports that the
	 * event was accepted.
	 */
	public boolean dispatchSendFC(IProtocolHandler destination, IProtocolHandler source, IFlowControlAware fcHandler,
			Packet p) {
		dispatchSend(destination, source, p);
		return true;
	}

	public boolean dispatchReceiveFC(IProtocolHandler destination, IProtocolHandler source, IFlowControlAware fcHandler,
			Packet p) {
		dispatchReceive(destination, source, p);
		return true;
	}

	public void unregisterFlowControlModule(IFlowControlAware mod) {
		// no flow control in this dispatcher, nothing to unregister
	}

	/**
	 * Only a null target drops the event. A null source is queued and passed to shutdownSend.
	 */
	public void dispatchShutdownSend(IProtocolHandler mod, IProtocolHandler source, Throwable ex) {
		if (mod != null) {
			synchronized (queueLock) {
				sendQueue.addLast(new BaseEvent(mod, source, ex));
				if (sendQueue.size() == 1) {
					queueLock.notify();
				}
			}
		}
	}

	public void dispatchShutdownReceive(IProtocolHandler mod, IProtocolHandler source, Throwable ex) {
		if (mod != null) {
			synchronized (queueLock) {
				recvQueue.addLast(new BaseEvent(mod, source, ex));
				if (recvQueue.size() == 1) {
					queueLock.notify();
				}
			}
		}
	}

	/**
	 * Notifies only when both queues are empty, because otherwise the thread is not waiting and
	 * will see running as false after its current batch. Events still queued when the loop exits
	 * are not delivered. join blocks until the thread ends.
	 */
	public synchronized void stopDispatcher() {
		if (running) {
			running = false;
			synchronized (queueLock) {
				if (sendQueue.isEmpty() && recvQueue.isEmpty()) {
					queueLock.notify();
				}
			}
		}

		if (dispatcherThread != null) {
			try {
				dispatcherThread.join();
			} catch (InterruptedException ie) {
			}
			dispatcherThread = null;
		}
	}

	public void run() {
		dispatch();
	}

	/**
	 * A negative timeout is treated as 0, so the timer is due at once. The notify wakes the
	 * dispatcher so it can recompute its wait in case this timer is earlier than the one it is
	 * waiting for.
	 */
	public int addTimer(int timeout, boolean periodic, IProtocolHandler mod, Object completionToken) {
		if (timeout < 0) {
			timeout = 0;
		}
		// After int overflow the ids restart at 1, so ids stay positive. The id is taken and the
		// timer queued under the queue's lock, so concurrent callers get distinct ids.
		Timeout to;
		synchronized (timerQueue) {
			if (timerID <= 0) {
				timerID = 1;
			}
			to = new Timeout(mod, timeout, periodic, completionToken, timerID++);
			timerQueue.addLast(to);
		}

		synchronized (queueLock) {
			queueLock.notify();
		}
		return to.timerID;
	}

	/**
	 * An unknown id does nothing. A periodic timer is put back into the queue with the same id, so
	 * removing that id cancels all of its later firings.
	 */
	public void removeTimer(int timerID) {
		synchronized (timerQueue) {
			Iterator i = timerQueue.iterator();
			Timeout to = null;
			while (i.hasNext()) {
				to = (Timeout) i.next();
				if (to.timerID == timerID) {
					i.remove();
					break;
				}

			}
		}
	}

	/**
	 * Meat of event queue that gets next event and then dispatches it.
	 */
	private void dispatch() {

		long timeout; // Timeout parameter for wait
		int n = 0;

		BaseEvent e; // Event
		Timeout to = null;

		synchronized (startLock) {
			running = true;
			startLock.notify(); // Dispatcher has started
		}

		while (running) {

			timeout = 0;

			// Keeps firing while the first timer is already due. A periodic timer is advanced and
			// put back before its handler runs. handleTimeOut receives the scheduled trigger time,
			// not the current time. Example: triggerTime 1000 and now 1005 gives timeout -5, so
			// the timer fires with 1000.
			do {
				timeout = Long.MAX_VALUE;
				to = (Timeout) timerQueue.getFirst();
				if (to != null) {
					long triggerTime = to.getTriggerTime();
					timeout = triggerTime - System.currentTimeMillis();
					if (timeout <= 0) {
						timerQueue.removeFirst();
						if (to.isPeriodic()) {
							to.advanceToNextTriggerTime();
							timerQueue.addLast(to);
						}
						try {
							to.module.handleTimeOut(triggerTime, to.timerID, to.completionToken);
						} catch (Throwable t) {
							log.ffdc(t, true);
						}
					}
				}
			} while (timeout <= 0);

			// Ties go to the receive queue. Example: with 3 send and 3 receive events, a receive
			// event is taken first; then 3 > 2 picks a send event. e is null only when the chosen
			// queue was empty, which by the size test means both were, so the batch also ends
			// early when no events are left.
			int i = 0;
			e = null;
			do {
				// Choose between send and recv queue
				if (sendQueue.size() > recvQueue.size()) {
					e = getSendEvent();
					if (e != null) {
						try {
							if (e instanceof SendReceiveEvent) {
								SendReceiveEvent ep = (SendReceiveEvent) e;
								ep.destination.handleSend(ep.source, ep.packet);
							} else {
								e.destination.shutdownSend(e.source, e.ex);
							}
						} catch (Throwable t) {
							log.ffdc(t, true);
						}
					}
				} else {
					e = getRecvEvent();
					if (e != null) {
						try {
							if (e instanceof SendReceiveEvent) {
								SendReceiveEvent ep = (SendReceiveEvent) e;
								ep.destination.handleReceive(ep.source, ep.packet);
							} else {
								e.destination.shutdownReceive(e.source, e.ex);
							}
						} catch (Throwable t) {
							log.ffdc(t, true);
						}
					}
				}

			} while ((++i < BATCHSIZE) && (e != null));

			// The thread waits only if no events arrived during the batch. The empty check runs
			// under the same lock that producers use to notify.
			synchronized (queueLock) {
				if (sendQueue.isEmpty() && recvQueue.isEmpty()) {
					to = null;

					if (!timerQueue.isEmpty()) {
						to = (Timeout) timerQueue.getFirst();
					}

					if (to != null) {
						timeout = to.getTriggerTime() - System.currentTimeMillis();
						// wait(0) would block until a notify, so a timer that is due exactly now
						// is mapped to -1, which skips the wait. Example: a trigger at 1500 with
						// now at 1200 waits 300 ms. With no timers, the wait of 0 lasts until a
						// notify.
						if (timeout == 0) {
							timeout = -1;
						}
					} else { // No timers
						timeout = 0;
					}
					// Checking running under queueLock means a stop either is seen here or sends
					// its notify while this thread is waiting.
					if ((timeout >= 0) && running) {
						try {
							queueLock.wait(timeout);
						} catch (InterruptedException ex) {
						}
					}
				}
			}
		}

	}

	/**
	 * The loop treats null as an empty queue. FlowCtrlDispatcher overrides this and getSendEvent
	 * to check its low watermark after each removal.
	 */
	BaseEvent getRecvEvent() {
		BaseEvent e = (BaseEvent) recvQueue.removeFirst();
		return e;
	}

	BaseEvent getSendEvent() {
		BaseEvent e = (BaseEvent) sendQueue.removeFirst();
		return e;
	}

	// //////// Events ////////

	static class BaseEvent {
		protected IProtocolHandler source; // Originating handler
		protected IProtocolHandler destination; // Handler the event is delivered to
		/**
		 * The cause passed to shutdownSend or shutdownReceive. It is null for data events.
		 */
		protected Throwable ex; // Exception

		public BaseEvent(IProtocolHandler destination, IProtocolHandler source, Throwable ex) {
			this.source = source;
			this.destination = destination;
			this.ex = ex;
		}
	}

	/**
	 * dispatch uses instanceof on this type to tell data events from shutdown events.
	 */
	private static class SendReceiveEvent extends BaseEvent {
		protected Packet packet;

		public SendReceiveEvent(IProtocolHandler destination, IProtocolHandler source, Packet p) {
			super(destination, source, null);
			this.packet = p;
		}
	}

	// //////// Timeout ////////

	private static class Timeout implements IComparable {
		private IProtocolHandler module = null;
		private Object completionToken = null;
		private long triggerTime = 0;
		/**
		 * -1 marks a one-shot timer. Periodic timers store the timeout, which is at least 0 after
		 * clamping, so they never hold -1.
		 */
		private int period = -1;
		public int timerID;

		public Timeout(IProtocolHandler mod, int timeout, boolean periodic, Object token, int timerID) {
			super();

			this.module = mod;
			// An absolute time in epoch milliseconds.
			triggerTime = System.currentTimeMillis() + timeout;
			if (periodic) {
				period = timeout;
			}
			completionToken = token;
			this.timerID = timerID;
		}

		public String toString() {
			// The milliseconds are not zero-padded: 1234567 gives "1234.567", but 1234005 gives
			// "1234.5".
			return (triggerTime / 1000) + "." + (triggerTime % 1000);
		}

		/**
		 * @return Returns the completion token.
		 */
		public Object getCompletionToken() {
			return completionToken;
		}

		/**
		 * @return Returns the module.
		 */
		public IProtocolHandler getModule() {
			return module;
		}

		public int getPeriod() {
			return period;
		}

		public boolean isPeriodic() {
			return period != -1;
		}

		public long getTriggerTime() {
			return triggerTime;
		}

		/**
		 * If the dispatcher has fallen behind, the timer is rescheduled from now instead of
		 * catching up with a burst. Example: trigger 1000, period 100, now 1350: 1100 is in the
		 * past, so the new trigger is 1450.
		 */
		public void advanceToNextTriggerTime() {
			triggerTime += period;
			if (triggerTime - System.currentTimeMillis() < 0) {
				triggerTime = System.currentTimeMillis() + period;
			}

		}

		/**
		 * Orders timers by trigger time, earliest first. When the times are equal, the lower id
		 * comes first. Example: trigger 500 against 700 gives diff -200 and returns -1.
		 */
		public int compareTo(Object o) {
			Timeout t1 = (Timeout) o;
			long diff = this.getTriggerTime() - t1.getTriggerTime();
			int res = -1;
			if (diff > 0) {
				res = 1;
			} else if (diff == 0) {
				// same trigger time: order by timer id
				res = timerID - t1.timerID;
			}
			return res;
		}

		/**
		 * Timers are equal only when their ids match. The cast throws for any argument that is not
		 * a Timeout.
		 */
		public boolean equals(Object object) {
			Timeout t1 = (Timeout) object;
			return this.timerID == t1.timerID;
		}
	}

}
