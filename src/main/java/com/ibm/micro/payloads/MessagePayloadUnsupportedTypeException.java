package com.ibm.micro.payloads;

/**
 * <p>
 * An exception that is thrown when there is a problem caused by a
 * MessagePayload type.
 * </p>
 * 
 *
 */
public class MessagePayloadUnsupportedTypeException extends MessagePayloadDeSerialisationException 
{
	/**
	 * Creates a MessagePayloadUnsupportedTypeException.
	 */
	public MessagePayloadUnsupportedTypeException() {
		super();
	}

	/**
	 * Creates a MessagePayloadUnsupportedTypeException with the specified cause.
	 * 
	 * @param theCause The cause of this exception.
	 */
	public MessagePayloadUnsupportedTypeException(Throwable theCause) {
		// This extends the deserialisation exception, so a catch of
		// MessagePayloadDeSerialisationException also receives it.
		super(theCause);
	}
}
