package com.ibm.mqttdirect.core;

/**
 * A failure in the comms subsystem. Where it is raised with a message id, the id is one of
 * the comms message catalogue's keys and the inserts fill that message's placeholders; the
 * message text is then the id as decimal text.
 */
public class MqttDirectException extends Exception {

	private long msgId = 0L;
	private Object[] inserts = null;

	public MqttDirectException(String message, Throwable cause) {
		super(message, cause);
	}

	public MqttDirectException(long msgId, Object[] inserts) {
		this(msgId, inserts, null);
	}

	public MqttDirectException(long msgId, Object[] inserts, Throwable cause) {
		super(String.valueOf(msgId), cause);
		this.msgId = msgId;
		this.inserts = inserts;
	}

	public long getMsgId() {
		return msgId;
	}

	public Object[] getInserts() {
		return inserts;
	}
}
