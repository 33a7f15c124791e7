package com.ibm.micro.internal.payloads;

import com.ibm.micro.payloads.ObjectPayload;

import java.io.Serializable;

public class ObjectPayloadImpl extends AbstractMessagePayloadImpl implements ObjectPayload {
	private Serializable object = null;
	
	private static final long serialVersionUID = 200L;

	public ObjectPayloadImpl(Serializable theObject) {
		// No cached bytes are set here, so the object is encoded on the first serialize call.
		object = theObject;
	}
	
	public Serializable getObject() {
		return object;
	}
	
	public int getType() {
		// Type code 5, distinct from the other payload classes.
		return PAYLOAD_TYPE_OBJECT;
	}
	
	/* (non-Javadoc)
     * @see com.ibm.micro.payloads.ObjectPayload#setObject(java.io.Serializable)
     */
    public void setObject(Serializable theObject) {
        // The new object is stored before the cache is cleared.
        object = theObject;
        // clear out the pre-encoded payload so that
        // we re-encode if we are ever sent
        setMqttV4Payload(null,-1);
    }
	
}
