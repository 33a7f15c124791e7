package com.ibm.micro.registry;

/**
 * Exception type thrown by the Registry implementation.
 */

public class RegistryException extends java.lang.Exception
{
	public RegistryException(String message)
	{
		super(message);
	}
	
	/**
	 * Wraps another failure; the message is taken from the cause's toString().
	 */
	public RegistryException(Throwable cause)
	{
		super(cause);
	}
}
