/*
 * Supplies the attribute keys and the type table that MQTTTypedAttributeEncoder reads through
 * three overridden hooks. Each row of TYPE_DEFS pairs a key with an MQTTTypedAttribute type
 * constant and a Boolean flag. getTypeDefinitionCount and getTypeDefinition expose the table by
 * its size and by row position. getUserPropertiesConstant names the key that holds user
 * properties. MQTT_ keys and JMS header names share the one table, and its row order, not the
 * order of the declarations, decides which index returns which key.
 */
package com.ibm.mqttv4.encoding.internal;

import com.ibm.mqtt.encoding.internal.MQTTTypedAttributeEncoder;

/**
 * Holds no instance state, since every field is static and final, so all instances report the same
 * count, rows and user-properties key.
 */
public class MQTTv4TypedAttributeEncoder extends MQTTTypedAttributeEncoder {

    /**
     * Key of row 1 in TYPE_DEFS, typed TYPE_BYTE with the flag TRUE, and also the value
     * getUserPropertiesConstant returns.
     */
    public static final String PROPERTY_KEY_MQTT_USER_PROPERTIES = "MQTT_USER_PROPERTIES";

    public static final String PROPERTY_KEY_MQTT_PROTOCOL_NAME = "MQTT_PROTOCOL_NAME";

    public static final String PROPERTY_KEY_MQTT_PROTOCOL_VERSION = "MQTT_PROTOCOL_VERSION";

    public static final String PROPERTY_KEY_MQTT_DISCONNECT_EXISTING = "MQTT_DISCONNECT_EXISTING";

    public static final String PROPERTY_KEY_MQTT_MODE = "MQTT_MODE";

    /**
     * Typed TYPE_BOOLEAN in row 6, like CLEAN_MESSAGES in row 7.
     */
    public static final String PROPERTY_KEY_MQTT_CLEAN_SESSION = "MQTT_CLEAN_SESSION";

    public static final String PROPERTY_KEY_MQTT_CLEAN_MESSAGES = "MQTT_CLEAN_MESSAGES";

    public static final String PROPERTY_KEY_MQTT_CLIENT_ID = "MQTT_CLIENT_ID";

    public static final String PROPERTY_KEY_MQTT_KEEPALIVE_INTERVAL = "MQTT_KEEPALIVE_INTERVAL";

    public static final String PROPERTY_KEY_MQTT_WILL = "MQTT_WILL";

    public static final String PROPERTY_KEY_MQTT_OFKA = "MQTT_OFKA";
    
    public static final String PROPERTY_KEY_MQTT_AUTHENTICATION = "MQTT_AUTHENTICATION";
    
    public static final String PROPERTY_KEY_MQTT_QOS = "MQTT_QOS";

    public static final String PROPERTY_KEY_MQTT_RETAIN = "MQTT_RETAIN";

    public static final String PROPERTY_KEY_MQTT_TOPIC = "MQTT_TOPIC";

    public static final String PROPERTY_KEY_MQTT_MESSAGE = "MQTT_MESSAGE";

    public static final String PROPERTY_KEY_MQTT_OFKA_INTERVAL = "MQTT_OFKA_INTERVAL";

    public static final String PROPERTY_KEY_MQTT_USER_NAME = "MQTT_USER_NAME";

    public static final String PROPERTY_KEY_MQTT_PASSWORD = "MQTT_PASSWORD";

    /**
     * Typed TYPE_UNSIGNED_SHORT in row 20, the same type the resource and session id keys use.
     */
    public static final String PROPERTY_KEY_MQTT_MESSAGE_ID = "MQTT_MESSAGE_ID";

    public static final String PROPERTY_KEY_MQTT_DESTINATION = "MQTT_DESTINATION";

    public static final String PROPERTY_KEY_MQTT_SUBSCRIPTIONS = "MQTT_SUBSCRIPTIONS";

    /**
     * Typed TYPE_SHORT in row 23, a signed short, unlike the unsigned-short id and count keys
     * around it.
     */
    public static final String PROPERTY_KEY_MQTT_NACK_REASON_CODE = "MQTT_NACK_REASON_CODE";

    public static final String PROPERTY_KEY_MQTT_NACK_REASON_INFO = "MQTT_NACK_REASON_INFO";

    public static final String PROPERTY_KEY_MQTT_RESOURCE_ID = "MQTT_RESOURCE_ID";

    public static final String PROPERTY_KEY_MQTT_SESSION_ID = "MQTT_SESSION_ID";
    
    public static final String PROPERTY_KEY_MQTT_MESSAGES_TO_RETRIEVE = "MQTT_MESSAGES_TO_RETRIEVE";
    
    public static final String PROPERTY_KEY_MQTT_RETRIEVE_OFFSET = "MQTT_RETRIEVE_OFFSET";
    
    /**
     * One of only two MQTT_ keys typed TYPE_LONG, in row 29; MQTT_EXPIRY in row 40 is the other.
     */
    public static final String PROPERTY_KEY_MQTT_GET_TIMEOUT = "MQTT_GET_TIMEOUT";
    
    public static final String PROPERTY_KEY_MQTT_SENT_MESSAGES = "MQTT_SENT_MESSAGES";
    
    public static final String PROPERTY_KEY_MQTT_RECEIVED_MESSAGES = "MQTT_RECEIVED_MESSAGES";
    
    public static final String PROPERTY_KEY_MQTT_SESSION_RESOURCE_ID = "MQTT_SESSION_RESOURCE_ID";
    
    public static final String PROPERTY_KEY_MQTT_NUMBER_MESSAGES = "MQTT_NUMBER_MESSAGES";
    
    public static final String PROPERTY_KEY_MQTT_MESSAGES = "MQTT_MESSAGES";
    
    /**
     * Sits in row 35, while TEMP_QUEUE, declared right after it, sits in row 37 with
     * ROLLED_BACK_SESSIONS in row 36 between them.
     */
    public static final String PROPERTY_KEY_MQTT_TEMP_TOPIC = "MQTT_TEMP_TOPIC";
    
    public static final String PROPERTY_KEY_MQTT_TEMP_QUEUE = "MQTT_TEMP_QUEUE";
    
    public static final String PROPERTY_KEY_MQTT_ROLLED_BACK_SESSIONS = "MQTT_ROLLED_BACK_SESSIONS";
    
    public static final String PROPERTY_KEY_MQTT_ALL = "MQTT_ALL";
    
    public static final String PROPERTY_KEY_MQTT_COPY = "MQTT_COPY";
    
    public static final String PROPERTY_KEY_MQTT_EXPIRY = "MQTT_EXPIRY";
    
    public static final String PROPERTY_KEY_MQTT_PRIORITY = "MQTT_PRIORITY";
    
    public static final String PROPERTY_KEY_MQTT_DESTINATION_NAME = "MQTT_DESTINATION_NAME";
    
    public static final String PROPERTY_KEY_MQTT_DESTINATION_TYPE = "MQTT_DESTINATION_TYPE";
    
    public static final String PROPERTY_KEY_MQTT_NO_LOCAL = "MQTT_NO_LOCAL";
    
    public static final String PROPERTY_KEY_MQTT_SELECTOR = "MQTT_SELECTOR";
    
    /**
     * Typed TYPE_STRING in row 46, while CLEAN_DURABLE, declared next, is TYPE_BOOLEAN in row 47.
     */
    public static final String PROPERTY_KEY_MQTT_DURABLE = "MQTT_DURABLE";
    
    public static final String PROPERTY_KEY_MQTT_CLEAN_DURABLE = "MQTT_CLEAN_DURABLE";
    
    public static final String PROPERTY_KEY_MQTT_EXCLUSIVE = "MQTT_EXCLUSIVE";
    
    /**
     * Its row is the last in TYPE_DEFS, index 62, typed TYPE_SHORT, even though it is declared
     * before MESSAGE_TYPE and PAYLOAD_TYPE.
     */
    public static final String PROPERTY_KEY_MQTT_CONTROL_DIRECTIVE = "MQTT_CONTROL_DIRECTIVE";
    
    public static final String PROPERTY_KEY_MQTT_MESSAGE_TYPE = "MQTT_MESSAGE_TYPE";
    
    /**
     * Sits in row 59, after all the JMS rows and before CLIENT_TYPE in row 60 and CLIENT_VERSION
     * in row 61.
     */
    public static final String PROPERTY_KEY_MQTT_PAYLOAD_TYPE = "MQTT_PAYLOAD_TYPE";
    
    public static final String PROPERTY_KEY_MQTT_CLIENT_TYPE = "MQTT_CLIENT_TYPE";

    public static final String PROPERTY_KEY_MQTT_CLIENT_VERSION = "MQTT_CLIENT_VERSION";

    //JMS Properties
    public static final String PROPERTY_KEY_JMS_DESTINATION = "JMSDestination";
    
    /**
     * The ten JMS keys fill rows 49 through 58 of TYPE_DEFS in the order they are declared here.
     */
    public static final String PROPERTY_KEY_JMS_DELIVERY_MODE = "JMSDeliveryMode";
    
    public static final String PROPERTY_KEY_JMS_EXPIRATION = "JMSExpiration";

    public static final String PROPERTY_KEY_JMS_PRIORITY = "JMSPriority";
    
    public static final String PROPERTY_KEY_JMS_MESSAGE_ID = "JMSMessageID";
    
    public static final String PROPERTY_KEY_JMS_TIMESTAMP = "JMSTimestamp";
    
    public static final String PROPERTY_KEY_JMS_CORRELATION_ID = "JMSCorrelationID";
    
    public static final String PROPERTY_KEY_JMS_REPLY_TO = "JMSReplyTo";
    
    public static final String PROPERTY_KEY_JMS_TYPE = "JMSType";
    
    public static final String PROPERTY_KEY_JMS_REDELIVERED = "JMSRedelivered";
    
    /**
     * Each row is read by position: element 0 is the key, element 1 the type constant and element
     * 2 a Boolean flag. Row 0 is a RESERVED placeholder typed TYPE_NULL, so the first real key,
     * MQTT_USER_PROPERTIES, is at index 1. The flag is TRUE in eleven rows: user properties,
     * protocol name, will, OFKA, authentication, destination, subscriptions, sent messages,
     * received messages, messages and rolled back sessions. Inserting or moving a row shifts the
     * index of every row after it, while appending at the end keeps existing indexes.
     */
    public static final Object[][] TYPE_DEFS =
        { { "RESERVED", MQTTTypedAttribute.TYPE_NULL, Boolean.FALSE      },
          { PROPERTY_KEY_MQTT_USER_PROPERTIES, MQTTTypedAttribute.TYPE_BYTE, Boolean.TRUE   },
          { PROPERTY_KEY_MQTT_PROTOCOL_NAME, MQTTTypedAttribute.TYPE_BYTE, Boolean.TRUE   },
          { PROPERTY_KEY_MQTT_PROTOCOL_VERSION, MQTTTypedAttribute.TYPE_BYTE, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_DISCONNECT_EXISTING, MQTTTypedAttribute.TYPE_BOOLEAN, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_MODE, MQTTTypedAttribute.TYPE_BYTE, Boolean.FALSE   },
    	  { PROPERTY_KEY_MQTT_CLEAN_SESSION, MQTTTypedAttribute.TYPE_BOOLEAN, Boolean.FALSE    },
    	  { PROPERTY_KEY_MQTT_CLEAN_MESSAGES, MQTTTypedAttribute.TYPE_BOOLEAN, Boolean.FALSE    },
          { PROPERTY_KEY_MQTT_CLIENT_ID, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE    },
          { PROPERTY_KEY_MQTT_KEEPALIVE_INTERVAL, MQTTTypedAttribute.TYPE_INT, Boolean.FALSE    },
          { PROPERTY_KEY_MQTT_WILL, MQTTTypedAttribute.TYPE_BYTE, Boolean.TRUE    },
          { PROPERTY_KEY_MQTT_OFKA, MQTTTypedAttribute.TYPE_BYTE, Boolean.TRUE    },
          { PROPERTY_KEY_MQTT_AUTHENTICATION, MQTTTypedAttribute.TYPE_BYTE, Boolean.TRUE    },
          { PROPERTY_KEY_MQTT_QOS, MQTTTypedAttribute.TYPE_BYTE, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_RETAIN, MQTTTypedAttribute.TYPE_BOOLEAN, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_TOPIC, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_MESSAGE, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_OFKA_INTERVAL, MQTTTypedAttribute.TYPE_INT, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_USER_NAME, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_PASSWORD, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_MESSAGE_ID, MQTTTypedAttribute.TYPE_UNSIGNED_SHORT, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_DESTINATION, MQTTTypedAttribute.TYPE_BYTE, Boolean.TRUE   },
          { PROPERTY_KEY_MQTT_SUBSCRIPTIONS, MQTTTypedAttribute.TYPE_BYTE, Boolean.TRUE   },
          { PROPERTY_KEY_MQTT_NACK_REASON_CODE, MQTTTypedAttribute.TYPE_SHORT, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_NACK_REASON_INFO, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_RESOURCE_ID, MQTTTypedAttribute.TYPE_UNSIGNED_SHORT, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_SESSION_ID, MQTTTypedAttribute.TYPE_UNSIGNED_SHORT, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_MESSAGES_TO_RETRIEVE, MQTTTypedAttribute.TYPE_UNSIGNED_SHORT, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_RETRIEVE_OFFSET, MQTTTypedAttribute.TYPE_UNSIGNED_SHORT, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_GET_TIMEOUT, MQTTTypedAttribute.TYPE_LONG, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_SENT_MESSAGES, MQTTTypedAttribute.TYPE_UNSIGNED_SHORT, Boolean.TRUE   },
          { PROPERTY_KEY_MQTT_RECEIVED_MESSAGES, MQTTTypedAttribute.TYPE_UNSIGNED_SHORT, Boolean.TRUE   },
          { PROPERTY_KEY_MQTT_SESSION_RESOURCE_ID, MQTTTypedAttribute.TYPE_UNSIGNED_SHORT, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_NUMBER_MESSAGES, MQTTTypedAttribute.TYPE_UNSIGNED_SHORT, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_MESSAGES, MQTTTypedAttribute.TYPE_BYTE, Boolean.TRUE   },
          { PROPERTY_KEY_MQTT_TEMP_TOPIC, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_ROLLED_BACK_SESSIONS, MQTTTypedAttribute.TYPE_UNSIGNED_SHORT, Boolean.TRUE   },
          { PROPERTY_KEY_MQTT_TEMP_QUEUE, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_ALL, MQTTTypedAttribute.TYPE_BOOLEAN, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_COPY, MQTTTypedAttribute.TYPE_BOOLEAN, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_EXPIRY, MQTTTypedAttribute.TYPE_LONG, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_PRIORITY, MQTTTypedAttribute.TYPE_BYTE, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_DESTINATION_NAME, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_DESTINATION_TYPE, MQTTTypedAttribute.TYPE_BYTE, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_NO_LOCAL, MQTTTypedAttribute.TYPE_BOOLEAN, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_SELECTOR, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_DURABLE, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_CLEAN_DURABLE, MQTTTypedAttribute.TYPE_BOOLEAN, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_MESSAGE_TYPE, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_JMS_DESTINATION, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_JMS_DELIVERY_MODE, MQTTTypedAttribute.TYPE_INT, Boolean.FALSE   },
          { PROPERTY_KEY_JMS_EXPIRATION, MQTTTypedAttribute.TYPE_LONG, Boolean.FALSE   },
          { PROPERTY_KEY_JMS_PRIORITY, MQTTTypedAttribute.TYPE_INT, Boolean.FALSE   },
          { PROPERTY_KEY_JMS_MESSAGE_ID, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_JMS_TIMESTAMP, MQTTTypedAttribute.TYPE_LONG, Boolean.FALSE   },
          { PROPERTY_KEY_JMS_CORRELATION_ID, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_JMS_REPLY_TO, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_JMS_TYPE, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_JMS_REDELIVERED, MQTTTypedAttribute.TYPE_BOOLEAN, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_PAYLOAD_TYPE, MQTTTypedAttribute.TYPE_BYTE, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_CLIENT_TYPE, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_CLIENT_VERSION, MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE   },
          { PROPERTY_KEY_MQTT_CONTROL_DIRECTIVE, MQTTTypedAttribute.TYPE_SHORT, Boolean.FALSE   }
          
        };
    
	/**
	 * Returns 63 for the table as written, the RESERVED row plus 62 keyed rows, so the valid
	 * indexes for getTypeDefinition run from 0 through 62.
	 */
	protected int getTypeDefinitionCount() {
		return TYPE_DEFS.length;
	}

	/**
	 * Returns the shared row array itself, so a caller that writes into it changes that row for
	 * every later lookup. For example, getTypeDefinition(13) yields the MQTT_QOS row with
	 * TYPE_BYTE and FALSE. An index below 0 or above 62 throws ArrayIndexOutOfBoundsException.
	 */
	protected Object[] getTypeDefinition( int idx ) {
		return TYPE_DEFS[ idx ];
	}
	
    /**
     * Returns the same constant that keys row 1. Renaming the key therefore changes both this
     * result and that row's key together, which keeps the user-properties lookup matched to its
     * TYPE_BYTE, TRUE row.
     */
    protected String getUserPropertiesConstant() {
		return PROPERTY_KEY_MQTT_USER_PROPERTIES;
	}
}
