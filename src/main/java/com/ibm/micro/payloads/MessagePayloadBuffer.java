package com.ibm.micro.payloads;

/**
 * <p>
 * MessagePayloadBuffer is an internal class used to 
 * hold message payload contents. 
 * </p>
 *
 */
public class MessagePayloadBuffer {

	public int offset 	 = -1;
	public byte[] payload = null;

	/**
	 * Create a new MessagePayloadBuffer and initialise
	 * the parameters.
	 * 
	 * @param buf the buffer for the MessagePayload
	 * @param offset the offset of the payload in the buffer
	 */
	public MessagePayloadBuffer(byte[] buf, int offset)	{
		// The array is kept, not copied. Data starts at offset, and PayloadFactory reads it
		// through to the array's end.
		this.offset = offset;
		payload = buf;	
	}

}
