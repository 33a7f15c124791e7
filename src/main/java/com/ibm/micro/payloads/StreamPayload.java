package com.ibm.micro.payloads;

import java.util.List;

/**
 * <p>
 * The interface for a stream payload. The stream holds an 
 * ordered collection of values
 * </p>
 * 
 *
 */
public interface StreamPayload extends MessagePayload 
{
	/**
	 * Gets the list of stream values.
	 * 
	 * @return The stream values from the stream payload.
	 */
	public List getStream();
	
	/**
	 * Sets the list of stream values.
	 * 
	 * @param stream The stream for the stream payload.
	 */
	public void setStream(List stream);
}
