package com.ibm.mqttdirect.core;

/**
 * All modules extend this interface.
 */
public interface IBaseModule extends IProtocolHandler {

	/**
	 * Initialisation of module.
	 * 
	 * @param anchor
	 *          anchor that wraps the module stack.
	 * @param stack
	 *          reference to the stack.
	 * @param params
	 *          description of the stack.
	 * @exception MqttDirectException
	 *              thrown by modules when module fails to initialise properly.
	 */
	void initModule(IStackAnchor anchor, Stack stack, StackParameters params) throws MqttDirectException;

	/**
	 * Starts the module.
	 * 
	 * @param token
	 *          Start token provided by the creator of the stack. This should not be
	 *          interpreted at all by the stack or the module (only passed on!).
	 * @exception MqttDirectException
	 *              thrown when the module fails to start.
	 */
	public void startModule(Object token) throws MqttDirectException;

	/**
	 * Request modules to clean up all remaining resources.
	 */
	public void cleanUp();

	/**
	 * Return the stack this module is running in.
	 * 
	 * @return the stack object this module is running in
	 */
	public Stack getStack();

}
