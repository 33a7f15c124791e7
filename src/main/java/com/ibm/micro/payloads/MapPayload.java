package com.ibm.micro.payloads;

import java.util.Enumeration;

/**
 * <p>
 * The interface for a map payload. The map holds an unordered
 * collection of named values.
 * </p>
 * 
 *
 */
public interface MapPayload extends MessagePayload
{
	/**
	 * Gets a mapped value by the name.
	 * 
	 * @param name The name of the mapped value in the MapPayload.
	 * @return The mapped value.
	 */
	public Object get(String name);
	/**
	 * Sets a mapped value by the name.
	 * 
	 * @param name The name of the mapped value in the MapPayload.
	 * @param object The mapped value for the MapPayload.
	 */
	public void put(String name, Object object);
	/**
	 * Returns an enumeration of the names in the MapPayload. 
	 * The elements of the enumeration are the names of the mapped values.
	 *
	 * @return An enumeration of the names of the mapped values.
	 */
	public Enumeration keys();
}
