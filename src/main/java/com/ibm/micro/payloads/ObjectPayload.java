package com.ibm.micro.payloads;

import java.io.Serializable;

/**
 * <p>
 * The interface for an object payload.
 * </p>
 * 
 *
 */
public interface ObjectPayload extends MessagePayload {
	/**
	 * Get the contents of the payload as a serialized object.
	 * 
	 * @return The contents of the payload as a Serializable object.
	 */
	public Serializable getObject();
	/**
	 * Set the contents of the payload using a serializable object.
	 * 
	 * @param object The payload contents as a Serializable object.
	 */
	public void setObject(Serializable object);
}
