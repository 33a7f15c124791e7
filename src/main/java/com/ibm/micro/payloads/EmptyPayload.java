package com.ibm.micro.payloads;

/**
 * <p>
 * The interface for an empty payload.
 * </p>
 * 
 *
 */
public interface EmptyPayload extends MessagePayload
{
}
