package com.ibm.micro.registry;

/**
 * A component that is registered with the Registry under a name and a type.
 */
public interface Provider {

	String getName();

	String getType();
}
