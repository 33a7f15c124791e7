package com.ibm.micro.payloads;

/**
 * <p>
 * An exception that is thrown when there is a problem
 * serializing a stored MessagePayload.
 * </p>
 * 
 *
 */
public class MessagePayloadSerialisationException extends MessagePayloadException 
{
	/**
	 * Creates a MessagePayloadSerialisationException.
	 */
	public MessagePayloadSerialisationException() {
		super();
	}

	/**
	 * Creates a MessagePayloadSerialisationException with the specified cause.
	 * 
	 * @param theCause the cause of this exception
	 */
	public MessagePayloadSerialisationException(Throwable theCause) {
		// serialize() declares this exception. PayloadFactory catches it as
		// MessagePayloadException and rethrows it as a creation failure.
		super(theCause);
	}
}
