package com.ibm.mqttdirect.core;

/**
 * The anchor of a stack: it owns the stack's dispatcher and threads and is told when the stack stops.
 */
public interface IStackAnchor {

	public String getName();

	/**
	 * @return true when the anchor is itself the bottom provider of the stack
	 */
	public boolean isPartOfStack();

	public IDispatcher getDispatcher();

	public Thread createThread(Runnable run, String name);

	public void stackHasStopped(Stack stack, Throwable ex);
}
