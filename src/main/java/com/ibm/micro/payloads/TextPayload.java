package com.ibm.micro.payloads;

/**
 * <p>
 * The interface for a text payload.
 * </p>
 * 
 *
 */
public interface TextPayload extends MessagePayload 
{
	/**
	 * Gets the text from the text payload.
	 * @return A String containing the text from the payload.
	 */
	public String getText();
	
	/**
	 * Sets the text of the text payload.
	 * @param text The String to set the text to.
	 */
	public void setText(String text);
}
