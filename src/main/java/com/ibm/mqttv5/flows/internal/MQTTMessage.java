package com.ibm.mqttv5.flows.internal;

import com.ibm.mqtt.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqtt.encoding.internal.MQTTException;
import com.ibm.mqtt.encoding.internal.MQTTTypedAttributeEncoder;
import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;

import java.util.Hashtable;

/**
 * MQTT flows base class. Contains functionality common to all the messages.
 */
public abstract class MQTTMessage {
    /**
     * Shared by every message type and set once by the static initializer below, so all messages
     * encode properties with the same version 5 encoder.
     */
    protected static MQTTTypedAttributeEncoder ENCODER = null;

    private byte fixedHeader; // MSB is bit 8
    private int messageType; // Scope is bits 5,6,7,8
    private boolean headerPropertiesFlag = false;
    private Hashtable headerProperties = null;
    private byte[] encodedHeaderProperties = null;
    private byte[] extendedHeader = null;
    private boolean extendedHeaderSet = false;
    private boolean payloadFlag = false;
    private MqttPayload payload = null;
    private boolean messageIDFlag = false;
    private int messageID = 0;

    static {
        // initialize the static encoder for protocol version 5
        try {
            ENCODER = MQTTTypedAttributeEncoder.getEncoderForProtocol(5);
        } catch (MQTTException mqe) {
            // Rethrown unchecked so that a failure here fails class initialisation, and no message
            // class can then be used without an encoder.
            throw new RuntimeException(mqe);
        }
    }

    // -------------------- Reason codes -----------------------------------
    public static final byte REASON_CODE_UNEXPECTED_ERROR            = 1;
    public static final byte REASON_CODE_CORRUPTED_MESSAGE           = 2;
    public static final byte REASON_CODE_MISSING_PROPERTY            = 3;
    public static final byte REASON_CODE_INVALID_PROPERTY            = 4;
    public static final byte REASON_CODE_MESSAGE_TOO_BIG             = 5;
    public static final byte REASON_CODE_CONN_BAD_NAME_VERSION       = 6;
    public static final byte REASON_CODE_CONN_BAD_CLIENTID           = 7;
    public static final byte REASON_CODE_CONN_ID_IN_USE              = 8;
    public static final byte REASON_CODE_CONN_FAILED_AUTHENTICATION  = 9;
    public static final byte REASON_CODE_NOT_AUTHORIZED              = 10;
    public static final byte REASON_CODE_UNSUPPORTED_DESTINATION_TYPE = 11;
    public static final byte REASON_CODE_DESTINATION_LOCKED		  = 12;
    public static final byte REASON_CODE_DESTINATION_ID_UNKNOWN      = 13;
    public static final byte REASON_CODE_DESTINATION_NOT_EXIST       = 14;
    public static final byte REASON_CODE_SEND_QUEUE_FULL             = 15;
    public static final byte REASON_CODE_INVALID_DEST_NAME           = 16;
    public static final byte REASON_CODE_INVALID_TOPIC_FILTER        = 17;
    public static final byte REASON_CODE_SEND_INHIBITED              = 18;
    public static final byte REASON_CODE_RECEIVE_INHIBITED           = 19;

    /**
     * The encoding format for strings (UTF-8)
     */
    public static final String STRING_ENCODING = "UTF-8";

    ///////////////// MESSAGE TYPES /////////////////
    public static final int MESSAGE_TYPE_NULL_MESSAGE     = 0;
    public static final int MESSAGE_TYPE_CONNECT          = 1;
    public static final int MESSAGE_TYPE_DISCONNECT       = 2;
    public static final int MESSAGE_TYPE_ACK              = 3;
    public static final int MESSAGE_TYPE_NACK             = 4;
    public static final int MESSAGE_TYPE_SEND             = 5;
    public static final int MESSAGE_TYPE_CONFIRM          = 6;
    public static final int MESSAGE_TYPE_REGISTER         = 7;
    public static final int MESSAGE_TYPE_UNREGISTER       = 8;
    public static final int MESSAGE_TYPE_START            = 9;
    public static final int MESSAGE_TYPE_STOP             = 10;

    /**
     * Indexed by message type. It also names types 11 to 13, which have no constant here.
     */
    public final static String[] MESSAGE_TYPES = {
    		"NULL_MESSAGE_RESERVED",
    		"CONNECT", 
    		"DISCONNECT", 
    		"ACK", 
    		"NACK", 
    		"SEND", 
    		"CONFIRM",
    		"REGISTER", 
    		"UNREGISTER", 
    		"START", 
    		"STOP", 
    		"UNDO", 
    		"CONTROL", 
    		"XA"
    	};
    
    /**
     * Constructs a flows basic message from a fixed header value.
     * @param theFixedHeader the fixed header (first byte) of the message
     */
    public MQTTMessage(byte theFixedHeader) {
        // Masking is needed because the byte is sign-extended before the shift: 0xA5 shifts to
        // 0x0FFFFFFA, and the mask leaves type 10.
        fixedHeader = theFixedHeader;
        // The message type is held in the upper four bits of the fixed header
        messageType = (theFixedHeader >>> 4) & 0x0F;
    }

    /**
     * Constructs a fixed header from the type.
     * @param msgType the type of this message
     */
    public MQTTMessage(int msgType) {
        messageType = msgType;
        // Only the low four bits of msgType survive the byte cast, and the flag bits start at
        // zero. For example, NACK (4) gives 0x40.
        fixedHeader = (byte) (msgType << 4);
    }
    
    /**
     * Gets the data payload
     * @return the contents of the message following the variable header.
     */
    public MqttPayload getPayload() {
        // Null unless setPayload was given a non-null array.
        return payload;
    }

    /**
     * Gets the fixed header (type and flags), the remaining length, the
     * extended header and the variable header of the message.
     * The message payload (if any) can be retrieved using getPayload(), or by
     * getting the entire encoded message using getEncodedMessage
     * @return the full message header including the fixed header
     * @throws MQTTException if there was a problem encoding the message
     */
    public byte[] getHeader() throws MQTTException {
        // With no header properties, extended header or payload, the header is just the fixed
        // header and a zero remaining-length byte. Otherwise missing properties count as an
        // empty table.
        if (!headerPropertiesFlag && !extendedHeaderSet && !payloadFlag) {
            return new byte[]{ fixedHeader, (byte) 0};
        } else {
            if (!headerPropertiesFlag) {
                setHeaderProperties(new Hashtable());
            }

            // Length of the extended header
            int remainingLength = 0;
            if (extendedHeaderSet) {
                remainingLength += extendedHeader.length;
            }

            // The encoded properties are cached and reused by later calls. setMessageID(int),
            // setHeaderProperties and addHeaderProperty discard the cached bytes.
            if (encodedHeaderProperties == null) {
                encodedHeaderProperties = ENCODER.encodeTypedAttributes(headerProperties);
            }

            // Length of the variable header: one byte shorter when there
            // are no properties
            int encodedHeaderPropertiesLen = encodedHeaderProperties.length;
            if(headerProperties.isEmpty()) {
                encodedHeaderPropertiesLen--;
            }
            remainingLength += encodedHeaderPropertiesLen;

            // Number of bytes in payload (if any)
            if(payloadFlag) {
                // Only the bytes from the payload offset to the end of the array are counted.
                remainingLength += (payload.payload.length - payload.offset);
            }

            // The remaining length includes the payload, but the payload
            // itself is not part of the header buffer.
            int numBytes = MQTTEncoderUtils.calculateNumRemainingLengthBytes(remainingLength);
            // The remaining length counts the payload, but the buffer must not hold it. For
            // example, 10 property bytes and a 200-byte payload give remainingLength 210 and a
            // buffer of 1 + numBytes + 10.
            int payloadAdjustor = 0;
            if(payloadFlag) {
                payloadAdjustor = payload.payload.length - payload.offset;
            }
            MqttPayload fullHeader = new MqttPayload(new byte[1 + numBytes + remainingLength - payloadAdjustor], 0);

            fullHeader.payload[0] = getFixedHeader();
            // Moves past the fixed header so the remaining length is encoded after byte 0.
            fullHeader.offset++;
            MQTTEncoderUtils.encodeRemainingLength(remainingLength, fullHeader);

            int extendedHeaderToAdd = 0;
            if (extendedHeaderSet) {
                // Add in extended header here
                extendedHeaderToAdd = extendedHeader.length;
                // Written at the absolute position after the length bytes rather than at the
                // current offset.
                System.arraycopy(extendedHeader, 0, fullHeader.payload, 1 + numBytes, extendedHeader.length);
                fullHeader.offset += extendedHeader.length;
            }

            // Add in the variable header
            System.arraycopy(encodedHeaderProperties, 0, fullHeader.payload, 1 + numBytes + extendedHeaderToAdd, encodedHeaderPropertiesLen);
            fullHeader.offset += encodedHeaderProperties.length;

            // Only the array is returned, so the offset is not needed after this. The payload is
            // appended by getEncodedMessage.
            return fullHeader.payload;
        }
    }

    /**
     * Returns the fixed header for this flows message.
     * @return the fixed header for this flows message.
     */
    protected byte getFixedHeader() {
        return fixedHeader;
    }

    /**
     * Sets the fixed header for this flows message based on a byte.
     * @param fh the fixed header for this flows message.
     */
    protected void setFixedHeader(byte fh) {
        // messageType is not recomputed, so it keeps the value set by the constructor. Subclasses
        // use this to put flags into the low four bits.
        fixedHeader = fh;
    }

    /**
     * Returns the message type for this flows message.
     * @return the message type
     */
    public int getMessageType() {
        return messageType;
    }

    /**
     * Returns the message ID.
     * @return the message ID
     */
    public int getMessageID() {
        return messageID;
    }

    /**
     * Obtains all of the header properties in the variable header.
     * @return header properties.
     */
    public Hashtable getHeaderProperties() {
        // Returns the table itself, so changes made through it are encoded with the message. Null
        // until properties are set.
        return headerProperties;
    }  // end method

    /**
     * Gets an individual header property.
     * @param key is the Object representing the property being retrieved
     * @return the value of the property as an MQTTTypedAttribute, or null
     * if the property was not defined for this message
     */
    public MQTTTypedAttribute getHeaderProperty(Object key) {
        // Also null when no properties have been set.
        MQTTTypedAttribute attr = null;
        if (headerProperties != null) {
            attr = (MQTTTypedAttribute) headerProperties.get(key);
        }
        return attr;
    }  // end method

    /**
     * Sets all of the variable header properties.
     * @param props is a Hashtable of MQTTTypedAttributes representing the
     * headers
     */
    protected void setHeaderProperties(Hashtable props) {

        // Even an empty table sets the flag, which sends getHeader down the full encoding path.
        headerPropertiesFlag = true;
        headerProperties = props;
        encodedHeaderProperties = null;

    }  // end method

    /**
     * Adds a property to the headers.
     * @param key the key of the property
     * @param value the value of the property
     */
    public void addHeaderProperty(Object key,
                                  MQTTTypedAttribute value) {

        // Creates the table on first use.
        if (!headerPropertiesFlag) {
            setHeaderProperties(new Hashtable());
        }
        headerProperties.put(key, value);
        encodedHeaderProperties = null;
    } // end method

    /**
     * Set the payload
     * @param py the MqttPayload containing the payload
     */
    protected void setPayload(MqttPayload py) {

        // A null array is ignored, so payload stays null. This keeps payload != null equal to
        // payloadFlag, which getEncodedMessage relies on.
        if (py.payload != null) {
            payloadFlag = true;
            payload = py;
        }
    }  // end method

    /**
     * Adds a message ID to the header properties.
     * @param msgId the message ID
     */
    public void setMessageID(int msgId) {
        messageIDFlag = true;
        messageID = msgId;
        if (!headerPropertiesFlag) {
            setHeaderProperties(new Hashtable());
        }
        // Stored under the key that the decoders look up, so the ID travels in the encoded
        // properties.
        headerProperties.put("MQTT_MESSAGE_ID",
                             new MQTTTypedAttribute("MQTT_MESSAGE_ID",
                                                    messageID,
                                                    true));
        // Forces the next getHeader to re-encode with the new ID.
        encodedHeaderProperties = null;
    }  // end method

    /**
     * Adds a message ID to the header properties, based on the wrapper class.
     * @param msgId the message ID
     */
    protected void setMessageID(MQTTTypedAttribute msgId) {
        messageIDFlag = true;
        // The attribute is stored as given, so the field and the property hold the same value.
        messageID = msgId.getIntValue();
        if (!headerPropertiesFlag) {
            setHeaderProperties(new Hashtable());
        }
        headerProperties.put("MQTT_MESSAGE_ID", msgId);
    }  // end method

    /**
     * Decodes the headerProperties.
     * @param buffer the buffer containing the message (with the header being
     * the next bytes)
     * @throws MQTTException if the message ID property is missing
     */
    protected void decodeHeaderPropertiesWithMessageID (MqttPayload buffer)
            throws MQTTException {

        // Replaces any properties already held.
        setHeaderProperties(ENCODER.decodeTypedAttributes(buffer));

        // The messageID is mandatory here.
        MQTTTypedAttribute msgIDAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_MESSAGE_ID");

        if (msgIDAttr == null) {
            // A message without an ID is rejected as a missing property.
            throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
        }
        setMessageID(msgIDAttr);
    }  // end method

    /**
     * Sets the extended header. Only permitted for CONNECT messages.
     * @param extHead the bytes quoted directly as the extended header, after
     * the remaining length and before the variable header
     * @throws IllegalStateException if the messageType is not MESSAGE_TYPE_CONNECT
     */
    protected void setExtendedHeader(byte[] extHead) throws IllegalStateException {

        // Checks the type set at construction, not the current fixed header.
        if (messageType != MESSAGE_TYPE_CONNECT) {
            throw new IllegalStateException("Extended header only supported for CONNECT.");
        }
        extendedHeader = extHead;
        extendedHeaderSet = true;

    }  // end method

    /**
     * Determines if the message ID is set.
     * @return true if the message ID is set, false if it is not
     */
    public boolean isMessageIDSet() {
        return messageIDFlag;
    }  // end method

    /**
     * Converts the entire message, header and payload, to a byte array.
     * @return the fully converted byte array of the message
     * @throws MQTTException
     */
    public byte[] getEncodedMessage() throws MQTTException {

        // Result order is:
        // fixed header + extended header + variable header + payload

        byte[] header = getHeader();
        if (payload != null) {

            // Header plus the payload bytes from its offset to the end.
            byte[] outbytes = new byte[header.length + (payload.payload.length - payload.offset)];

            System.arraycopy(header, 0, outbytes, 0, header.length);
            // Copy the payload into the message - from the payload index to the end
            // of the payload array.
            System.arraycopy(payload.payload, payload.offset, outbytes, header.length, (payload.payload.length - payload.offset));
            return outbytes;

        }
        return header;

    } // end method

} // end class
