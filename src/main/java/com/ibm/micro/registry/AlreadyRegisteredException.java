package com.ibm.micro.registry;

/**
 * This exception is thrown when a component is given to the
 * registry to register under a componentName/componentType pair
 * that already has a registered component.
 */
public class AlreadyRegisteredException extends RegistryException
{


	/**
	 * Constructs an AlreadyRegisteredException with the specified detail message.
	 */
    AlreadyRegisteredException(String msg)
    {
        // The constructor is package-private, so only classes in this package can throw it.
        super(msg);
    }
}
