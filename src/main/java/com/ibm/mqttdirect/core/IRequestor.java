package com.ibm.mqttdirect.core;

import java.util.Hashtable;

/**
 * A module that requests services from a provider module below it.
 */
public interface IRequestor extends IBaseModule {

	/**
	 * Tells this module which 'provider' module it
	 * should contact.
	 */
	public void setDownModule(IProvider prov);

	/**
	 * If the Providers set of available services cannot satisfy
	 * the requestors, an exception is thrown. Absence of the ServiceProperty 
	 * indicates that it is OK
	 * to initialise with the requested properties.
	 * 
	 * The requestor must be able to accept services less than or 
	 * equal to the specified properties.
	 */
	public void checkServiceProperties(Hashtable serviceProperties) throws MqttDirectException;
}
