/*
 * Describes one subscription, whose target is either a topic filter or a queue name, plus a QoS
 * and no-local and durable flags. It converts to and from the protocol-5 typed-attribute table
 * keyed by attribute name. Decoding leaves absent attributes at the field defaults, and encoding
 * omits fields that are still at their defaults. Both directions reject a subscription that has
 * both a filter and a queue name with MQTTException code 4.
 */
package com.ibm.mqttv5.types.internal;

import com.ibm.mqtt.encoding.internal.MQTTException;
import com.ibm.mqtt.encoding.internal.MQTTTypedAttributeEncoder;
import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;

import java.util.Hashtable;

public class MQTTSubscription extends MQTTResource {
	
	private String topicFilter = null, queueName = null;
	/**
	 * -1 means no QoS was given: encode writes MQTT_QOS only when qos is above -1, and decoding
	 * without it leaves -1. For example, qos 0 is written, but -1 is not.
	 */
	private byte qos = -1;
	private boolean noLocal = false, durable = false;
	
	/**
	 * Constructor for an empty subscription
	 */
	public MQTTSubscription() {
	
	}
	
	
	/**
	 * Reads the typed-attribute table from the payload and copies across only the attributes it
	 * finds, so any attribute that is missing keeps its field default.
	 */
	public MQTTSubscription(MqttPayload payload) throws MQTTException {
		Hashtable subHash = MQTTTypedAttributeEncoder.getEncoderForProtocol(5).decodeTypedAttributes(payload);

		MQTTTypedAttribute filter = (MQTTTypedAttribute)subHash.get("MQTT_TOPIC_FILTER");
		if(filter != null){
			this.topicFilter = filter.getStringValue();
		}
		
		MQTTTypedAttribute queue = (MQTTTypedAttribute)subHash.get("MQTT_QUEUE_NAME");
		if(queue != null){
			this.queueName = queue.getStringValue();
		}
		
		// The check runs after both names are read, so it rejects any payload that carries both
		// targets.
		if((this.queueName != null) && (this.topicFilter != null)){
			throw new MQTTException(4, null);
		}
		
		MQTTTypedAttribute subQoS = (MQTTTypedAttribute)subHash.get("MQTT_QOS");
		if(subQoS != null){
			this.qos = subQoS.getByteValue();
		}
		
		MQTTTypedAttribute subNoLocal = (MQTTTypedAttribute)subHash.get("MQTT_NO_LOCAL");
		if(subNoLocal != null){
			this.noLocal = subNoLocal.getBooleanValue();
		}

		MQTTTypedAttribute dur = (MQTTTypedAttribute)subHash.get("MQTT_DURABLE");
		if(dur != null){
			this.durable = dur.getBooleanValue();
		}

	}


	public void setTopicFilter(String filter) {
		 this.topicFilter = filter;
	 }
	
	
	public String getTopicFilter() {
		return topicFilter;
	}


	public byte getQoS() {
		return qos;
	}


	public void setQoS(byte qoS) {
		qos = qoS;
	}


	public boolean isNoLocal() {
		return noLocal;
	}


	public void setNoLocal(boolean noLocal) {
		this.noLocal = noLocal;
	}


	public boolean isDurable() {
		return durable;
	}


	public void setDurable(boolean durable) {
		this.durable = durable;
	}


	
	/**
	 * Compares all five fields, and a null name equals only null. Equal subscriptions therefore
	 * share their topic filter, which is all that hashCode uses.
	 */
	public boolean equals(Object another){
	
		if(this == another){
			return true;
		}else if(another == null || another.getClass() != getClass()){
			return false;
		}
		
		MQTTSubscription sub2 = (MQTTSubscription)another;
		 
		if(sub2.isDurable() != this.durable){
			return false;
		}

		if(sub2.getTopicFilter() != null){
			if(!sub2.getTopicFilter().equals(this.topicFilter)){
				return false;
			}
		}else if(this.topicFilter != null){
			return false;
		}
		
		if(sub2.getQueueName() != null){
			if(!sub2.getQueueName().equals(this.queueName)){
				return false;
			}
		}else if(this.queueName != null){
			return false;
		}

		if(this.noLocal != sub2.isNoLocal()){
			return false;
		}
		
		if(this.qos != sub2.getQoS()){
			return false;
		}
		
		return true;
		
	}

	/**
	 * Agrees with equals: equal subscriptions share their topic filter.
	 */
	public int hashCode(){
		return topicFilter == null ? 0 : topicFilter.hashCode();
	}

	public String toString(){
		String outString = new String();
		outString += "Subscription: topicFilter=" + topicFilter + "\n";
		outString += "queue=" + queueName + "\n";
		outString += "QoS=" + qos + "\n";
		// The durable flag is printed as a bare word, and only when it is true.
		if(durable) outString += "durable\n"; 
		outString += "noLocal=" + noLocal + "\n";
		
		return outString;
	}


	/**
	 * Converts subscription to byte form 
	 * @return byte representation of subscription
	 * @throws MQTTException
	 */
	@Override
	public byte[] encode() throws MQTTException {
		Hashtable subHash = new Hashtable();
		
		if((topicFilter != null) && (queueName != null)){
			throw new MQTTException(4, null);
		}
		// After the check above, at most one target is set. The filter is written when present;
		// otherwise the queue name is written.
		if(topicFilter != null){
			subHash.put("MQTT_TOPIC_FILTER", new MQTTTypedAttribute("MQTT_TOPIC_FILTER", topicFilter));
		}else{
			subHash.put("MQTT_QUEUE_NAME", new MQTTTypedAttribute("MQTT_QUEUE_NAME", queueName));			
		}
		if(qos > -1){
			subHash.put("MQTT_QOS", new MQTTTypedAttribute("MQTT_QOS", qos));
		}
		// Both booleans are written only when true, which matches the false defaults the decoding
		// constructor falls back to.
		if(noLocal){
			subHash.put("MQTT_NO_LOCAL", new MQTTTypedAttribute("MQTT_NO_LOCAL", noLocal));
		}
		if(durable){
			subHash.put("MQTT_DURABLE", new MQTTTypedAttribute("MQTT_DURABLE", durable));
		}

		return MQTTTypedAttributeEncoder.getEncoderForProtocol(5).encodeTypedAttributes(subHash);
	}


	public String getQueueName() {
		return queueName;
	}


	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}
	
}
