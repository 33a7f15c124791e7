package com.ibm.mqttdirect.core;

import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.mqttdirect.core.utils.Iterator;
import com.ibm.mqttdirect.core.utils.SimpleList;

/**
 * Dispatcher that reports overload to flow control aware modules once the
 * queued events reach a high watermark, and notifies them again when the
 * queues drain to a low watermark.
 */
public class FlowCtrlDispatcher extends Dispatcher {

	private volatile SimpleList flowCtrlMods;
	/** Guards flowCtrlMods; a lock of its own, as notifyFCMods swaps the list. */
	private final Object flowCtrlLock = new Object();
	private static final int LOWWATERMARK = 100;
	private static final int HIGHWATERMARK = 200;

	/**
	 * Constructs a new flow controlling Dispatcher.
	 * 
	 * @param l
	 *            the log used to record failures of event handlers
	 */
	public FlowCtrlDispatcher(IComponentLog l) {
		this(l, "Dispatcher");
	}

	/**
	 * Constructs a new flow controlling Dispatcher whose thread has the given name.
	 */
	public FlowCtrlDispatcher(IComponentLog l, String threadName) {
		super(l, threadName);
		flowCtrlMods = new SimpleList();
	}

	public boolean dispatchSendFC(IProtocolHandler destination, IProtocolHandler source, IFlowControlAware fcHandler,
			Packet p) {
		super.dispatchSend(destination, source, p);
		return checkFlowControl(fcHandler);
	}

	Dispatcher.BaseEvent getSendEvent() {
		Dispatcher.BaseEvent e = super.getSendEvent();
		notifyFCMods();
		return e;
	}

	public boolean dispatchReceiveFC(IProtocolHandler destination, IProtocolHandler source, IFlowControlAware fcHandler,
			Packet p) {
		super.dispatchReceive(destination, source, p);
		return checkFlowControl(fcHandler);
	}

	/**
	 * The event is queued either way. Returns false once send and receive queues together hold 200
	 * or more, and registers fcHandler (at most once) for overloadCleared.
	 */
	private boolean checkFlowControl(IFlowControlAware fcHandler) {
		boolean result = true;
		synchronized (flowCtrlLock) {
			if ((sendQueue.size() + recvQueue.size()) >= HIGHWATERMARK) {
				result = false;
				Iterator i;
				// register the handler only once
				if ((i = findFDMod(fcHandler)) == null) {
					flowCtrlMods.addLast(fcHandler);
				}
			}
		}
		return result;
	}

	Dispatcher.BaseEvent getRecvEvent() {
		Dispatcher.BaseEvent e = super.getRecvEvent();
		notifyFCMods();
		return e;
	}

	/**
	 * Runs after every dequeue. Handlers are notified only when the total drops to 100 or below,
	 * so 100..200 is a hysteresis band. The list is swapped under the lock and callbacks run
	 * outside it, so a handler may dispatch or re-register. Each handler is notified once and then
	 * dropped.
	 */
	private void notifyFCMods() {
		SimpleList tmp = null;
		synchronized (flowCtrlLock) {
			if (!flowCtrlMods.isEmpty() && (sendQueue.size() + recvQueue.size()) <= LOWWATERMARK) {
				tmp = flowCtrlMods;
				flowCtrlMods = new SimpleList();
			}
		}

		if (tmp != null) {
			Iterator i = tmp.iterator();
			IFlowControlAware m = null;
			while (i.hasNext()) {
				((IFlowControlAware) i.next()).overloadCleared();
			}
		}
		tmp = null;
	}

	/**
	 * Caller must hold flowCtrlLock. Returns an iterator positioned on mod so the caller
	 * can remove it, or null if mod is not registered.
	 */
	private Iterator findFDMod(IFlowControlAware mod) {
		// assume flowCtrlLock is held
		Iterator i = flowCtrlMods.iterator();
		IFlowControlAware m = null;
		while (i.hasNext()) {
			m = (IFlowControlAware) i.next();
			if (m == mod) {
				break;
			}
			m = null;
		}
		if (m == null) {
			i = null;
		}
		return i;
	}

	public void unregisterFlowControlModule(IFlowControlAware mod) {
		synchronized (flowCtrlLock) {
			Iterator i = findFDMod(mod);
			if (i != null) {
				i.remove();
			}
		}
	}
}
