/*
 * Wraps raw bytes from an offset as a bytes payload. setBytes swaps the buffer and clears the
 * inherited cached encoding, so the next serialize encodes again.
 */
package com.ibm.micro.internal.payloads;

import com.ibm.micro.payloads.BytesPayload;
import com.ibm.micro.payloads.MessagePayloadBuffer;

public class BytesPayloadImpl extends AbstractMessagePayloadImpl implements BytesPayload {
	private MessagePayloadBuffer payloadBuffer = null;
	
	private static final long serialVersionUID = 200L;

	public BytesPayloadImpl(byte[] bytes,int offset) {
		payloadBuffer = new MessagePayloadBuffer(bytes,offset);
		// Seeds the superclass cache with the same bytes and offset, so serialize hands them back
		// without calling the encoder.
		setMqttV4Payload(bytes,offset);
	}
	
	public int getType() {
		return PAYLOAD_TYPE_BYTES;
	}

	public MessagePayloadBuffer getBytes() {
		return payloadBuffer;
	}
	
	/* (non-Javadoc)
     * @see com.ibm.micro.payloads.BytesPayload#setBytes(com.ibm.micro.payloads.MessagePayloadBuffer)
     */
    public void setBytes(MessagePayloadBuffer buffer) {
        payloadBuffer = buffer;
        // Clear the saved MQTTV4Bytes so  we will re-encode the payload if we are published!
        setMqttV4Payload(null,-1);
    }


}
