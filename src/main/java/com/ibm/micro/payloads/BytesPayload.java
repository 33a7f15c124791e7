package com.ibm.micro.payloads;

/**
 * <p>
 * The interface for a bytes payload.
 * </p>
 * 
 *
 */
public interface BytesPayload extends MessagePayload
{
	/**
	 * Get the payload contents.
	 * 
	 * @return The payload as a MessagePayloadBuffer
	 */
	public MessagePayloadBuffer getBytes();
	/**
	 * Set the payload contents.
	 * 
	 * @param buffer The contents of the payload as a MessagePayloadBuffer.
	 */
	public void setBytes(MessagePayloadBuffer buffer);
}
