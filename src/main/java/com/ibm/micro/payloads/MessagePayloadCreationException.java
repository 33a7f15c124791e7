package com.ibm.micro.payloads;

/**
 * <p>
 * 
 * An exception that is thrown when there is a problem creating a 
 * MessagePayload.
 * </p>
 *
 */
public class MessagePayloadCreationException extends MessagePayloadException 
{
	/**
	 * Creates a MessagePayloadCreationException.
	 */
	public MessagePayloadCreationException() {
		super();
	}

	/**
	 * Creates a MessagePayloadCreationException with the specified cause.
	 * 
	 * @param theCause The cause of this exception.
	 */
	public MessagePayloadCreationException(Throwable theCause) {
		// The cause's toString() becomes the message, so a null cause gives a null message.
		super(theCause);
	}

}
