package com.ibm.mqttv5.flows.internal;

import com.ibm.mqtt.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqtt.encoding.internal.MQTTException;
import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv5.types.internal.MQTTDestination;
import com.ibm.mqttv5.types.internal.MQTTResource;
import com.ibm.mqttv5.types.internal.MQTTSubscription;

import java.io.ByteArrayOutputStream;

/**
 * MQTTRegister is a message used to register a destination
 * or subscription for this client. Only one type of resource may be sent in a single
 * message.<br>
 *
 * The register message is encoded as follows:<br>
 * <ul>
 *    <li>Fixed header - first byte is type and flags (the lower four bits hold
 *      the resource type - 0 for destination, 1 for subscription).</li>
 *    <li>Variable header properties - the message identifier and the
 *      byte array containing the resources being registered</li>
 *  </ul><br>
 */
public class MQTTRegister extends MQTTMessage {

    private MQTTResource[] resources;
    /**
     * 0 for destinations, 1 for subscriptions, matching the low four bits of the fixed header.
     */
    private byte resourceType;

    /**
     * Creates a REGISTER message to register one or more destinations.
     * @param msgId the message identifier
     * @param dests an array of MQTTDestinations
     * @throws MQTTException if the array is empty or a destination cannot
     * be encoded
     */
    public MQTTRegister(int                msgId,
                        MQTTDestination[] dests)
            throws MQTTException {
        // Type 0 marks destinations.
        this(msgId, (byte)0, dests);
    }

    /**
     * Creates a REGISTER message to register one or more subscriptions.
     * @param msgId the message identifier
     * @param subs an array of MQTTSubscriptions
     * @throws MQTTException if the array is empty or a subscription cannot
     * be encoded
     */
    public MQTTRegister(int               msgId,
                        MQTTSubscription[] subs)
            throws MQTTException {
        // Type 1 marks subscriptions.
        this(msgId, (byte)1, subs);
    }

    /**
     * Constructs a REGISTER message for the given resources.
     * @param msgId the message ID
     * @param type the type of the resources being encoded.
     * @param resources an array of resources
     * @throws MQTTException if the array is empty or a resource cannot be
     * encoded
     */
    private MQTTRegister(int             msgId,
                         byte            type,
                         MQTTResource[] resources)
            throws MQTTException {

        super(MESSAGE_TYPE_REGISTER);
        this.resources = resources;
        resourceType = type;

        byte myFixedHeader = getFixedHeader();

        // Puts the resource type in the low bits. For example, subscriptions give 0x70 | 1 = 0x71.
        myFixedHeader |= type;
        setFixedHeader(myFixedHeader);
        // Must come first because it creates the table the resources are put into.
        setMessageID(msgId);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Encode the resources to a byte array
        if (resources.length == 0) {
            // An empty array aborts construction, so no message is built.
            throw new MQTTException(MQTTMessage.REASON_CODE_INVALID_PROPERTY, null) ;
        }

        // The encodings are joined in array order with nothing between them.
        for (int i = 0; i < resources.length; i++) {
            byte[] encodedDest = resources[i].encode(); // resources are encoded to
            // byte arrays
            bos.write(encodedDest, 0, encodedDest.length); // and added to the full byte array
        }

        getHeaderProperties().put("MQTT_RESOURCES",
                                  new MQTTTypedAttribute("MQTT_RESOURCES",
                                                         bos.toByteArray()));
    }  // end constructor

    /**
     * Constructs a REGISTER Message from existing buffer
     * @param buffer the existing buffer of bytes holding this message
     * @throws MQTTException if the message ID or the resources property is
     * missing, or the message cannot be decoded
     */
    public MQTTRegister(MqttPayload buffer)
            throws MQTTException {

        // Reads the fixed header and advances to the remaining length.
        super(buffer.payload[buffer.offset++]);

        // The value is read only to advance the buffer.
        MQTTEncoderUtils.decodeRemainingLength(buffer);

        // Throws if the message ID is missing, before the resources are examined.
        decodeHeaderPropertiesWithMessageID(buffer);

        byte myFixedHeader = getFixedHeader();

        // The resource type is held in the lower half of the byte.
        resourceType = (byte) (myFixedHeader & 0x0F);

        // The resources property is mandatory
        MQTTTypedAttribute resAttr = (MQTTTypedAttribute) getHeaderProperties().get("MQTT_RESOURCES");

        if (resAttr == null) {
            throw new MQTTException(MQTTMessage.REASON_CODE_MISSING_PROPERTY, null);
        }

        // The resource type from the fixed header selects how the bytes are decoded.
        resources = MQTTResource.decode(resourceType, resAttr.getByteArrayValue());

    } // end method

    /**
     * Returns the resources to be registered
     * @return an array of MQTTResources
     */
    public MQTTResource[] getResources() {
        return resources;
    }

    /**
     * Returns the resource type being registered.
     * @return the resource type
     */
    public byte getResourceType() {
        return resourceType;
    }
}  // end class
