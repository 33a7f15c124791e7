/*
 * Holds a payload as a list of objects, taken either straight from a list or copied out of an
 * enumeration. Replacing the list through setStream clears the inherited cached encoding.
 */
package com.ibm.micro.internal.payloads;

import com.ibm.micro.payloads.StreamPayload;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

public class StreamPayloadImpl extends AbstractMessagePayloadImpl implements StreamPayload {
	private List objectList = null;
		
	private static final long serialVersionUID = 200L;

	public StreamPayloadImpl(List theObjectList) {
		// Stores the given list reference as is, so later changes to that list show through
		// getStream.
		objectList = theObjectList;
	}
	
	public StreamPayloadImpl(Enumeration theObjects) {
		List inList = new LinkedList();
		while (theObjects.hasMoreElements()) {
			inList.add(theObjects.nextElement());
		}
		objectList = inList;
	}
	
	public List getStream() {
		return objectList;
	}
	
	public int getType() {
		return PAYLOAD_TYPE_STREAM;
	}
	
	/* (non-Javadoc)
     * @see com.ibm.micro.payloads.StreamPayload#setStream(java.util.List)
     */
    public void setStream(List stream) {
        objectList = stream;
        // we are dirty so blitz the pre-encoded MQTT payload
        setMqttV4Payload(null,-1);
        
    }
}
