package com.ibm.micro.payloads;

/**
 * <p> 
 * An exception that is thrown when there is a problem 
 * deserializing a stored MessagePayload.
 * </p>
 *
 */
public class MessagePayloadDeSerialisationException extends MessagePayloadException 
{

	/**
	 * Creates a MessagePayloadDeSerialisationException.
	 */
	public MessagePayloadDeSerialisationException() {
		super();
	}

	/**
	 * Creates a MessagePayloadDeSerialisationException with the specified cause.
	 * 
	 * @param theCause The cause of this exception.
	 */
	public MessagePayloadDeSerialisationException(Throwable theCause) {
		// PayloadFactory.deSerialisePayload passes only the cause of a creation failure here, so
		// the creation exception itself is dropped from the chain.
		super(theCause);
	}
}
