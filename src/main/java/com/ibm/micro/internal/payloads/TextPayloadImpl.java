package com.ibm.micro.internal.payloads;

import com.ibm.micro.payloads.TextPayload;

public class TextPayloadImpl extends AbstractMessagePayloadImpl implements TextPayload {
	private String text = null;	
	
	private static final long serialVersionUID = 200L;

	public TextPayloadImpl(String theText)  {
		// No cached bytes yet, so the text is encoded on the first serialize call.
		text = theText;
	}
		
	public String getText() {
		return text;
	}
	
	public int getType() {
		// Type code 2.
		return PAYLOAD_TYPE_TEXT;
	}
	
	/* (non-Javadoc)
     * @see com.ibm.micro.payloads.TextPayload#setText(java.lang.String)
     */
    public void setText(String theText) {
        text = theText;
        // Clear the saved encoded bytes since they may be out of sync with the new text
        setMqttV4Payload(null,-1);
    }
}
