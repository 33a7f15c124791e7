/*
 * A payload with no content of its own; it reports the empty type and inherits serialization.
 */
package com.ibm.micro.internal.payloads;

import com.ibm.micro.payloads.EmptyPayload;

public class EmptyPayloadImpl extends AbstractMessagePayloadImpl implements EmptyPayload {
	private static final long serialVersionUID = 200L;

	public EmptyPayloadImpl() {
	}
		
	public int getType() {
		return PAYLOAD_TYPE_EMPTY;
	}
	
}
