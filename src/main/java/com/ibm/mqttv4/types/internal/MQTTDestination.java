/*
 * Describes one destination: its name, QoS, no-local flag, message selector, durable subscription
 * name and topic-or-queue type. It also converts destinations to and from the typed-attribute byte
 * form. encodeDestination turns one destination into a table of named attributes and passes it to
 * MQTTTypedAttributeEncoder. decodeDestination reads a byte array holding any number of such
 * attribute sets, back to back, into an array of destinations. Both methods use the same attribute
 * keys, so a field survives a round trip only if its key matches on both sides.
 */
package com.ibm.mqttv4.types.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttributeEncoder;

import java.util.Hashtable;
import java.util.Vector;

public class MQTTDestination {
  /**
   * Type codes stored in destinationType. A new destination starts as a topic.
   */
  public static final byte DESTINATION_TYPE_TOPIC = 0;
  public static final byte DESTINATION_TYPE_QUEUE = 1;

  private String name = null;
  private byte QoS = 0;
  private boolean noLocal = false;
  private String messageSelector = null;
  private String durableSubscription = null;
  private byte destinationType = DESTINATION_TYPE_TOPIC;

  /**
   * @return Returns the durable.
   */
  public boolean isDurable() {
    // Durability is not stored separately. It is derived from whether a durable subscription name
    // is set, so setDurableSubscription(null) makes the destination non-durable.
    return durableSubscription != null;
  }

  public String getDurableSubscription() {
    return durableSubscription;
  }

  public void setDurableSubscription(String durableSubscription) {
    this.durableSubscription = durableSubscription;
  }

  /**
   * @return Returns the messageSelector.
   */
  public String getMessageSelector() {
    return messageSelector;
  }

  /**
   * @param messageSelector The messageSelector to set.
   */
  public void setMessageSelector(String messageSelector) {
    this.messageSelector = messageSelector;
  }

  /**
   * @return Returns the name.
   */
  public String getName() {
    return name;
  }

  /**
   * @param name The name to set.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return Returns the noLocal.
   */
  public boolean isNoLocal() {
    return noLocal;
  }

  /**
   * @param noLocal The noLocal to set.
   */
  public void setNoLocal(boolean noLocal) {
    this.noLocal = noLocal;
  }

  /**
   * @return Returns the qoS.
   */
  public byte getQoS() {
    return QoS;
  }

  /**
   * @param qoS The qoS to set.
   */
  public void setQoS(byte qoS) {
    QoS = qoS;
  }

  /**
   * All six fields are compared, and the three strings are compared so that two nulls match and
   * exactly one null does not.
   */
  public boolean equals(Object another) {
    if (this == another) return true;
    if ((another == null) || (another.getClass() != this.getClass())) return false;

    MQTTDestination dest2 = (MQTTDestination) another;

    if (dest2.getDurableSubscription() != null) {
      if (!dest2.getDurableSubscription().equals(this.durableSubscription)) return false;
    } else if (this.durableSubscription != null) return false;
    if (dest2.getMessageSelector() != null) {
      if (!dest2.getMessageSelector().equals(this.messageSelector)) return false;
    } else if (this.messageSelector != null) return false;
    if (dest2.getName() != null) {
      if (!dest2.getName().equals(this.name)) return false;
    } else if (this.name != null) return false;
    if (this.noLocal != dest2.isNoLocal()) return false;
    if (this.QoS != dest2.getQoS()) return false;

    if (this.destinationType != dest2.getDestinationType()) return false;

    return true;
  }

  public String toString() {
    String outString = new String();

    outString += "name=" + this.name + "\n";
    outString += "QoS=" + this.QoS + "\n";
    outString += "durableSubscription=" + this.durableSubscription + "\n";
    outString += "noLocal=" + this.noLocal + "\n";
    outString += "destinationType=" + this.destinationType + "\n";
    outString += "messageSelector=" + this.messageSelector + "\n";

    return outString;
  }

  public byte getDestinationType() {
    return destinationType;
  }

  public void setDestinationType(byte destinationType) {
    this.destinationType = destinationType;
  }

  /**
   * Decodes attribute sets one after another from the same payload cursor. Each set becomes one
   * destination, and the destinations are returned in the order they were read.
   */
  public static MQTTDestination[] decodeDestination(byte[] encodedDestination) throws MQTTException {
    Vector subsList = new Vector();
    MqttPayload subsPayload = new MqttPayload(encodedDestination, 0);
    // The loop ends only once decoding has moved subsPayload.offset to the end of the array. A
    // zero-length input gives a zero-length result.
    while (subsPayload.offset < subsPayload.payload.length) {
      Hashtable destHash = MQTTTypedAttributeEncoder.decodeTypedAttributes(subsPayload);
      MQTTDestination dest = new MQTTDestination();

      dest.setDestinationType(DESTINATION_TYPE_TOPIC);

      MQTTTypedAttribute destName = (MQTTTypedAttribute) destHash.get("MQTT_DESTINATION_NAME");
      if (destName != null) {
        dest.setName(destName.getStringValue());
      }

      MQTTTypedAttribute destQoS = (MQTTTypedAttribute) destHash.get("MQTT_QOS");
      // QoS and destination type are both required. If either is missing, MQTTException with code
      // 2 is thrown, and any destinations already decoded in this call are dropped.
      if (destQoS == null) {
        throw new MQTTException(2L, null);
      }
      dest.setQoS(destQoS.getByteValue());

      MQTTTypedAttribute destType = (MQTTTypedAttribute) destHash.get("MQTT_DESTINATION_TYPE");
      if (destType == null) {
        throw new MQTTException(2L, null);
      }
      dest.setDestinationType(destType.getByteValue());

      // The optional attributes that follow leave the field's default in place when absent:
      // noLocal false, selector and durable name null.
      MQTTTypedAttribute noLocal = (MQTTTypedAttribute) destHash.get("MQTT_NO_LOCAL");
      if (noLocal != null) {
        dest.setNoLocal(noLocal.getBooleanValue());
      }
      MQTTTypedAttribute selector = (MQTTTypedAttribute) destHash.get("MQTT_SELECTOR");
      if (selector != null) {
        dest.setMessageSelector(selector.getStringValue());
      }
      MQTTTypedAttribute durable = (MQTTTypedAttribute) destHash.get("MQTT_DURABLE");
      if (durable != null) {
        dest.setDurableSubscription(durable.getStringValue());
      }

      subsList.add(dest);
    }

    // Vector.toArray returns Object[], so its elements are copied into a correctly typed array
    // before returning.
    MQTTDestination[] dests = new MQTTDestination[subsList.size()];
    System.arraycopy(subsList.toArray(), 0, dests, 0, subsList.size());
    return dests;
  }

  /**
   * Encodes exactly one destination. QoS and destination type are always written, and the other
   * attributes only when set, which matches the required and optional keys that decodeDestination
   * expects.
   */
  public static byte[] encodeDestination(MQTTDestination dest) throws MQTTException {
    Hashtable destHash = new Hashtable();
    if (dest.getName() != null) {
      destHash.put("MQTT_DESTINATION_NAME", new MQTTTypedAttribute("MQTT_DESTINATION_NAME", dest.getName()));
    }
    destHash.put("MQTT_QOS", new MQTTTypedAttribute("MQTT_QOS", dest.getQoS()));
    destHash.put("MQTT_DESTINATION_TYPE", new MQTTTypedAttribute("MQTT_DESTINATION_TYPE", dest.getDestinationType()));
    // noLocal is written only when true. Decoding leaves it false when the attribute is absent, so
    // both values come back the same after a round trip.
    if (dest.isNoLocal()) {
      destHash.put("MQTT_NO_LOCAL", new MQTTTypedAttribute("MQTT_NO_LOCAL", dest.isNoLocal()));
    }
    if (dest.getMessageSelector() != null) {
      destHash.put("MQTT_SELECTOR", new MQTTTypedAttribute("MQTT_SELECTOR", dest.getMessageSelector()));
    }
    if (dest.getDurableSubscription() != null) {
      destHash.put("MQTT_DURABLE", new MQTTTypedAttribute("MQTT_DURABLE", dest.getDurableSubscription()));
    }

    return MQTTTypedAttributeEncoder.encodeTypedAttributes(destHash);
  }
}
