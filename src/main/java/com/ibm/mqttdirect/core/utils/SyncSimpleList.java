package com.ibm.mqttdirect.core.utils;

/**
 * An implementation of a synchronized list wrapped around a SimpleList/SortedSimpleList.
 * A synchronized list is thread safe, and only one thread at time can modify
 * it. The 'synchronizing' object is the object itself.
 * 
 * Synchronized methods are:
 * - addFirst
 * - addLast
 * - removeFirst
 * - isEmpty
 * - size
 * - clear
 * - getFirst
 * 
 * @see SimpleList
 * @see SortedSimpleList
 */

public class SyncSimpleList {

	private SimpleList list;
	private Object mutex;

	/**
	 * The wrapped list must not be used directly elsewhere, or those calls bypass the lock.
	 */
	public SyncSimpleList(SimpleList list) {
		this.list = list;
		// Callers can synchronize on this wrapper to make several calls atomic as a group.
		this.mutex = this; // synchronize on this wrapper
	}

	public void addFirst(Object obj) {
		synchronized (mutex) {
			list.addFirst(obj);
		}
	}

	public void addLast(Object obj) {
		synchronized (mutex) {
			list.addLast(obj);
		}
	}

	public int size() {
		synchronized (mutex) {
			return list.size();
		}
	}

	public Object getFirst() {
		synchronized (mutex) {
			return list.getFirst();
		}
	}

	public boolean isEmpty() {
		synchronized (mutex) {
			return list.isEmpty();
		}
	}

	public Object removeFirst() {
		synchronized (mutex) {
			return list.removeFirst();
		}
	}

	public void clear() {
		synchronized (mutex) {
			list.clear();
		}
	}

	/**
	 * Iterating while another thread modifies the list is not serialized by this wrapper.
	 */
	public Iterator iterator() {
		// not guarded by the mutex
		return list.iterator();
	}

}
