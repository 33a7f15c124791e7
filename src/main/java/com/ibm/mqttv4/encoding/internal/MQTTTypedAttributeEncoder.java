package com.ibm.mqttv4.encoding.internal;

import com.ibm.mqttclient.utils.MqttPayload;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Utility class for encoding and decoding <code>MQTTTypedAttributes</code>.
 */
public class MQTTTypedAttributeEncoder {

    /**
     * Indicates no further header attributes in stream.
     */
    public static final byte TERMINATOR_BYTE = 0x00;

    /**
     * Property name for the collection of MQTT user properties.
     */
    public static final String PROPERTY_KEY_MQTT_USER_PROPERTIES = "MQTT_USER_PROPERTIES";
    /**
     * Property name for the MQTT connection protocol name.
     */
    public static final String PROPERTY_KEY_MQTT_PROTOCOL_NAME = "MQTT_PROTOCOL_NAME";
    /**
     * Property name for the MQTT connection protocol version.
     */
    public static final String PROPERTY_KEY_MQTT_PROTOCOL_VERSION = "MQTT_PROTOCOL_VERSION";
    /**
     * Property name for the MQTT "disconnect existing client".
     */
    public static final String PROPERTY_KEY_MQTT_DISCONNECT_EXISTING = "MQTT_DISCONNECT_EXISTING";
    /**
     * Property name for the MQTT connection mode.
     */
    public static final String PROPERTY_KEY_MQTT_MODE = "MQTT_MODE";
    /**
     * Property name for the MQTT connection "clean session".
     */
    public static final String PROPERTY_KEY_MQTT_CLEAN_SESSION = "MQTT_CLEAN_SESSION";
    /**
     * Property name for the MQTT connection "clean messages".
     */
    public static final String PROPERTY_KEY_MQTT_CLEAN_MESSAGES = "MQTT_CLEAN_MESSAGES";
    /**
     * Property name for the MQTT client ID.
     */
    public static final String PROPERTY_KEY_MQTT_CLIENT_ID = "MQTT_CLIENT_ID";
    /**
     * Property name for the MQTT keepalive interval.
     */
    public static final String PROPERTY_KEY_MQTT_KEEPALIVE_INTERVAL = "MQTT_KEEPALIVE_INTERVAL";
    /**
     * Property name for the MQTT "will".
     */
    public static final String PROPERTY_KEY_MQTT_WILL = "MQTT_WILL";
    /**
     * Property name for the MQTT "offline keepalive".
     */
    public static final String PROPERTY_KEY_MQTT_OFKA = "MQTT_OFKA";
    /**
     * Property name for the MQTT "authentication".
     */
    public static final String PROPERTY_KEY_MQTT_AUTHENTICATION = "MQTT_AUTHENTICATION";
    /**
     * Property name for the MQTT "qos".
     */
    public static final String PROPERTY_KEY_MQTT_QOS = "MQTT_QOS";
    /**
     * Property name for the MQTT "retain".
     */
    public static final String PROPERTY_KEY_MQTT_RETAIN = "MQTT_RETAIN";
    /**
     * Property name for the MQTT "topic".
     */
    public static final String PROPERTY_KEY_MQTT_TOPIC = "MQTT_TOPIC";
    /**
     * Property name for the MQTT "message".
     */
    public static final String PROPERTY_KEY_MQTT_MESSAGE = "MQTT_MESSAGE";
    /**
     * Property name for the MQTT "offline keepalive interval".
     */
    public static final String PROPERTY_KEY_MQTT_OFKA_INTERVAL = "MQTT_OFKA_INTERVAL";
    /**
     * Property name for the MQTT user name.
     */
    public static final String PROPERTY_KEY_MQTT_USER_NAME = "MQTT_USER_NAME";
    /**
     * Property name for the MQTT password.
     */
    public static final String PROPERTY_KEY_MQTT_PASSWORD = "MQTT_PASSWORD";
    /**
     * Property name for the MQTT message Id.
     */
    public static final String PROPERTY_KEY_MQTT_MESSAGE_ID = "MQTT_MESSAGE_ID";
    /**
     * Property name for the MQTT destination.
     */
    public static final String PROPERTY_KEY_MQTT_DESTINATION = "MQTT_DESTINATION";
    /**
     * Property name for the MQTT Subscriptions.
     */
    public static final String PROPERTY_KEY_MQTT_SUBSCRIPTIONS = "MQTT_SUBSCRIPTIONS";
    /**
     * Property name for the MQTT NACK reason code.
     */
    public static final String PROPERTY_KEY_MQTT_NACK_REASON_CODE = "MQTT_NACK_REASON_CODE";
    /**
     * Property name for the MQTT NACK reason info.
     */
    public static final String PROPERTY_KEY_MQTT_NACK_REASON_INFO = "MQTT_NACK_REASON_INFO";
    /**
     * Property name for the MQTT resource Id.
     */
    public static final String PROPERTY_KEY_MQTT_RESOURCE_ID = "MQTT_RESOURCE_ID";
    /**
     * Property name for the MQTT session Id.
     */
    public static final String PROPERTY_KEY_MQTT_SESSION_ID = "MQTT_SESSION_ID";
    /**
     * Property name for the MQTT "messages to retrieve".
     */
    public static final String PROPERTY_KEY_MQTT_MESSAGES_TO_RETRIEVE = "MQTT_MESSAGES_TO_RETRIEVE";
    /**
     * Property name for the MQTT "retrieve offset".
     */
    public static final String PROPERTY_KEY_MQTT_RETRIEVE_OFFSET = "MQTT_RETRIEVE_OFFSET";
    /**
     * Property name for the MQTT "get timeout".
     */
    public static final String PROPERTY_KEY_MQTT_GET_TIMEOUT = "MQTT_GET_TIMEOUT";
    /**
     * Property name for the MQTT "sent messages".
     */
    public static final String PROPERTY_KEY_MQTT_SENT_MESSAGES = "MQTT_SENT_MESSAGES";
    /**
     * Property name for the MQTT "received messages".
     */
    public static final String PROPERTY_KEY_MQTT_RECEIVED_MESSAGES = "MQTT_RECEIVED_MESSAGES";
    /**
     * Property name for the MQTT "session resource Id".
     */
    public static final String PROPERTY_KEY_MQTT_SESSION_RESOURCE_ID = "MQTT_SESSION_RESOURCE_ID";
    /**
     * Property name for the MQTT number of messages.
     */
    public static final String PROPERTY_KEY_MQTT_NUMBER_MESSAGES = "MQTT_NUMBER_MESSAGES";
    /**
     * Property name for the MQTT "messages".
     */
    public static final String PROPERTY_KEY_MQTT_MESSAGES = "MQTT_MESSAGES";
    /**
     * Property name for the MQTT temp topic.
     */
    public static final String PROPERTY_KEY_MQTT_TEMP_TOPIC = "MQTT_TEMP_TOPIC";
    /**
     * Property name for the MQTT temp queue.
     */
    public static final String PROPERTY_KEY_MQTT_TEMP_QUEUE = "MQTT_TEMP_QUEUE";
    /**
     * Property name for the MQTT rolled back sessions.
     */
    public static final String PROPERTY_KEY_MQTT_ROLLED_BACK_SESSIONS = "MQTT_ROLLED_BACK_SESSIONS";
    /**
     * Property name for the MQTT "all" flag.
     */
    public static final String PROPERTY_KEY_MQTT_ALL = "MQTT_ALL";
    /**
     * Property name for the MQTT "copy" flag.
     */
    public static final String PROPERTY_KEY_MQTT_COPY = "MQTT_COPY";
    /**
     * Property name for the MQTT expiry.
     */
    public static final String PROPERTY_KEY_MQTT_EXPIRY = "MQTT_EXPIRY";
    /**
     * Property name for the MQTT priority.
     */
    public static final String PROPERTY_KEY_MQTT_PRIORITY = "MQTT_PRIORITY";
    /**
     * Property name for the MQTT destination name.
     */
    public static final String PROPERTY_KEY_MQTT_DESTINATION_NAME = "MQTT_DESTINATION_NAME";
    /**
     * Property name for the MQTT destination type.
     */
    public static final String PROPERTY_KEY_MQTT_DESTINATION_TYPE = "MQTT_DESTINATION_TYPE";
    /**
     * Property name for the MQTT no-local flag.
     */
    public static final String PROPERTY_KEY_MQTT_NO_LOCAL = "MQTT_NO_LOCAL";
    /**
     * Property name for the MQTT selector.
     */
    public static final String PROPERTY_KEY_MQTT_SELECTOR = "MQTT_SELECTOR";
    /**
     * Property name for the MQTT durable flag.
     */
    public static final String PROPERTY_KEY_MQTT_DURABLE = "MQTT_DURABLE";
    /**
     * Property name for the MQTT clean durable flag.
     */
    public static final String PROPERTY_KEY_MQTT_CLEAN_DURABLE = "MQTT_CLEAN_DURABLE";
    /**
     * Property name for the MQTT exclusive flag.
     */
    public static final String PROPERTY_KEY_MQTT_EXCLUSIVE = "MQTT_EXCLUSIVE";
    /**
     * Property name for the MQTT control directive.
     */
    public static final String PROPERTY_KEY_MQTT_CONTROL_DIRECTIVE = "MQTT_CONTROL_DIRECTIVE";
    /**
     * Property name for the MQTT message type.
     */
    public static final String PROPERTY_KEY_MQTT_MESSAGE_TYPE = "MQTT_MESSAGE_TYPE";
    /**
     * Property name for the MQTT payload type.
     */
    public static final String PROPERTY_KEY_MQTT_PAYLOAD_TYPE = "MQTT_PAYLOAD_TYPE";
    /**
     * Property name for the MQTT client type.
     */
    public static final String PROPERTY_KEY_MQTT_CLIENT_TYPE = "MQTT_CLIENT_TYPE";
    /**
     * Property name for the MQTT client version.
     */
    public static final String PROPERTY_KEY_MQTT_CLIENT_VERSION = "MQTT_CLIENT_VERSION";
    /**
     * JMS Property name - JMS Destination
     */
    public static final String PROPERTY_KEY_JMS_DESTINATION = "JMSDestination";
    /**
     * JMS Property name - JMS DeliveryMode
     */
    public static final String PROPERTY_KEY_JMS_DELIVERY_MODE = "JMSDeliveryMode";
    /**
     * JMS Property name - JMS Expiration
     */
    public static final String PROPERTY_KEY_JMS_EXPIRATION = "JMSExpiration";
    /**
     * JMS Property name - JMS Priority
     */
    public static final String PROPERTY_KEY_JMS_PRIORITY = "JMSPriority";
    /**
     * JMS Property name - JMS MessageID
     */
    public static final String PROPERTY_KEY_JMS_MESSAGE_ID = "JMSMessageID";
    /**
     * JMS Property name - JMS Timestamp
     */
    public static final String PROPERTY_KEY_JMS_TIMESTAMP = "JMSTimestamp";
    /**
     * JMS Property name - JMS CorrelationID
     */
    public static final String PROPERTY_KEY_JMS_CORRELATION_ID = "JMSCorrelationID";
    /**
     * JMS Property name - JMS ReplyTo
     */
    public static final String PROPERTY_KEY_JMS_REPLY_TO = "JMSReplyTo";
    /**
     * JMS Property name - JMS Type
     */
    public static final String PROPERTY_KEY_JMS_TYPE = "JMSType";
    /**
     * JMS Property name - JMS Redelivered
     */
    public static final String PROPERTY_KEY_JMS_REDELIVERED = "JMSRedelivered";

    /**
     * Properties table - maps property name to byte code
     * Property name internal constant is index of array
     * if property is changed then so is its byte representation
     * don't allocate 0 - reserved
     */
    public static final String[] KNOWN_HEADER_NAMES = {
        "RESERVED",                                 	/* byte  0 */
        PROPERTY_KEY_MQTT_USER_PROPERTIES,            	/* byte  1 */
        PROPERTY_KEY_MQTT_PROTOCOL_NAME,            	/* byte  2 */
        PROPERTY_KEY_MQTT_PROTOCOL_VERSION,            	/* byte  3 */
        PROPERTY_KEY_MQTT_DISCONNECT_EXISTING,       		/* byte  4 */
        PROPERTY_KEY_MQTT_MODE,                        	/* byte  5 */
        PROPERTY_KEY_MQTT_CLEAN_SESSION,            	/* byte  6 */
        PROPERTY_KEY_MQTT_CLEAN_MESSAGES,            	/* byte  7 */
        PROPERTY_KEY_MQTT_CLIENT_ID,                    	/* byte  8 */
        PROPERTY_KEY_MQTT_KEEPALIVE_INTERVAL,        		/* byte  9 */
        PROPERTY_KEY_MQTT_WILL,                        	/* byte 10 */
        PROPERTY_KEY_MQTT_OFKA,                        	/* byte 11 */
        PROPERTY_KEY_MQTT_AUTHENTICATION,            	/* byte 12 */
        PROPERTY_KEY_MQTT_QOS,                        		/* byte 13 */
        PROPERTY_KEY_MQTT_RETAIN,                    	/* byte 14 */
        PROPERTY_KEY_MQTT_TOPIC,                        	/* byte 15 */
        PROPERTY_KEY_MQTT_MESSAGE,                    	/* byte 16 */
        PROPERTY_KEY_MQTT_OFKA_INTERVAL,                /* byte 17 */
        PROPERTY_KEY_MQTT_USER_NAME,                    /* byte 18 */
        PROPERTY_KEY_MQTT_PASSWORD,                    	/* byte 19 */
        PROPERTY_KEY_MQTT_MESSAGE_ID,                	/* byte 20 */
        PROPERTY_KEY_MQTT_DESTINATION,                	/* byte 21 */
        PROPERTY_KEY_MQTT_SUBSCRIPTIONS,                /* byte 22 */
        PROPERTY_KEY_MQTT_NACK_REASON_CODE,         		/* byte 23 */
        PROPERTY_KEY_MQTT_NACK_REASON_INFO,          		/* byte 24 */
        PROPERTY_KEY_MQTT_RESOURCE_ID,                	/* byte 25 */
        PROPERTY_KEY_MQTT_SESSION_ID,                    /* byte 26 */
        PROPERTY_KEY_MQTT_MESSAGES_TO_RETRIEVE,       	/* byte 27 */
        PROPERTY_KEY_MQTT_RETRIEVE_OFFSET,            	/* byte 28 */
        PROPERTY_KEY_MQTT_GET_TIMEOUT,                	/* byte 29 */
        PROPERTY_KEY_MQTT_SENT_MESSAGES,                /* byte 30 */
        PROPERTY_KEY_MQTT_RECEIVED_MESSAGES,        		/* byte 31 */
        PROPERTY_KEY_MQTT_SESSION_RESOURCE_ID,      		/* byte 32 */
        PROPERTY_KEY_MQTT_NUMBER_MESSAGES,          		/* byte 33 */
        PROPERTY_KEY_MQTT_MESSAGES,                    	/* byte 34 */
        PROPERTY_KEY_MQTT_TEMP_TOPIC,                	/* byte 35 */
        PROPERTY_KEY_MQTT_ROLLED_BACK_SESSIONS,        	/* byte 36 */
        PROPERTY_KEY_MQTT_TEMP_QUEUE,                	/* byte 37 */
        PROPERTY_KEY_MQTT_ALL,                        	/* byte 38 */
        PROPERTY_KEY_MQTT_COPY,                        	/* byte 39 */
        PROPERTY_KEY_MQTT_EXPIRY,                        /* byte 40 */
        PROPERTY_KEY_MQTT_PRIORITY,                    	/* byte 41 */
        PROPERTY_KEY_MQTT_DESTINATION_NAME,        		/* byte 42 */
        PROPERTY_KEY_MQTT_DESTINATION_TYPE,        		/* byte 43 */
        PROPERTY_KEY_MQTT_NO_LOCAL,                		/* byte 44 */
        PROPERTY_KEY_MQTT_SELECTOR,                        /* byte 45 */
        PROPERTY_KEY_MQTT_DURABLE,                		/* byte 46 */
        PROPERTY_KEY_MQTT_CLEAN_DURABLE,               	/* byte 47 */
        PROPERTY_KEY_MQTT_MESSAGE_TYPE,                	/* byte 48 */
        PROPERTY_KEY_JMS_DESTINATION,                    /* byte 49 */
        PROPERTY_KEY_JMS_DELIVERY_MODE,                	/* byte 50 */
        PROPERTY_KEY_JMS_EXPIRATION,                    /* byte 51 */
        PROPERTY_KEY_JMS_PRIORITY,                    	/* byte 52 */
        PROPERTY_KEY_JMS_MESSAGE_ID,                    /* byte 53 */
        PROPERTY_KEY_JMS_TIMESTAMP,                    	/* byte 54 */
        PROPERTY_KEY_JMS_CORRELATION_ID,                /* byte 55 */
        PROPERTY_KEY_JMS_REPLY_TO,                    	/* byte 56 */
        PROPERTY_KEY_JMS_TYPE,                        	/* byte 57 */
        PROPERTY_KEY_JMS_REDELIVERED,                	/* byte 58 */
        PROPERTY_KEY_MQTT_PAYLOAD_TYPE,                	/* byte 59 */
        PROPERTY_KEY_MQTT_CLIENT_TYPE,                    /* byte 60 */
        PROPERTY_KEY_MQTT_CLIENT_VERSION,                /* byte 61 */
        PROPERTY_KEY_MQTT_CONTROL_DIRECTIVE};            /* byte 62 */

    /**
     * Properties table - maps each known property byte code (the array index) to its data type.
     * NOTE - this table is in the same order as KNOWN_HEADER_NAMES.
     */
    public static final int[] KNOWN_HEADER_TYPES = {MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN,	/* byte  0 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE,	/* byte  1 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE,	/* byte  2 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE,	/* byte  3 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN,	/* byte  4 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE,	/* byte  5 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN,	/* byte  6 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN,	/* byte  7 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte  8 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_INT,	/* byte  9 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE,	/* byte 10 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE,	/* byte 11 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE,	/* byte 12 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE,	/* byte 13 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN,	/* byte 14 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 15 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 16 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_INT,	/* byte 17 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 18 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 19 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT,	/* byte 20 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE,	/* byte 21 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE,	/* byte 22 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_SHORT,	/* byte 23 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 24 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT,	/* byte 25 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT,	/* byte 26 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT,	/* byte 27 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT,	/* byte 28 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_LONG,	/* byte 29 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT,	/* byte 30 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT,	/* byte 31 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT,	/* byte 32 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT,	/* byte 33 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE,	/* byte 34 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 35 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT,	/* byte 36 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 37 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN,	/* byte 38 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN,	/* byte 39 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_LONG,	/* byte 40 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE,	/* byte 41 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 42 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE,	/* byte 43 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN,	/* byte 44 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 45 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 46 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN,	/* byte 47 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 48 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 49 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_INT,	/* byte 50 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_LONG,	/* byte 51 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_INT,	/* byte 52 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 53 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_LONG,	/* byte 54 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 55 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 56 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 57 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN,	/* byte 58 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE,	/* byte 59 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 60 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING,	/* byte 61 */
			MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_SHORT,	/* byte 62 */
	};

    /**
     * Simple quick lookup of table of flags to denote whether the byte code attribute is an array or not index is the
     * position of the property in the table
     */
    public static final boolean[] KNOWN_HEADER_ARRAY_FLAGS = {false, 		// RESERVED, 	/* byte  0 */
			true, 	// PROPERTY_KEY_MQTT_USER_PROPERTIES,            					/* byte  1 */
			true, 	// PROPERTY_KEY_MQTT_PROTOCOL_NAME,            						/* byte  2 */
			false, 	// PROPERTY_KEY_MQTT_PROTOCOL_VERSION,           					/* byte  3 */
			false, 	// PROPERTY_KEY_MQTT_DISCONNECT_EXISTING,      						/* byte  4 */
			false, 	// PROPERTY_KEY_MQTT_MODE,       											/* byte  5 */
			false, 	// PROPERTY_KEY_MQTT_CLEAN_SESSION,           						/* byte  6 */
			false, 	// PROPERTY_KEY_MQTT_CLEAN_MESSAGES,           						/* byte  7 */
			false, 	// PROPERTY_KEY_MQTT_CLIENT_ID,                   					/* byte  8 */
			false, 	// PROPERTY_KEY_MQTT_KEEPALIVE_INTERVAL,       						/* byte  9 */
			true, 	// PROPERTY_KEY_MQTT_WILL,                       					/* byte 10 */
			true, 	// PROPERTY_KEY_MQTT_OFKA,                        					/* byte 11 */
			true, 	// PROPERTY_KEY_MQTT_AUTHENTICATION,           						/* byte 12 */
			false, 	// PROPERTY_KEY_MQTT_QOS,                        					/* byte 13 */
			false, 	// PROPERTY_KEY_MQTT_RETAIN,                   						/* byte 14 */
			false, 	// PROPERTY_KEY_MQTT_TOPIC,                        					/* byte 15 */
			false, 	// PROPERTY_KEY_MQTT_MESSAGE,                    					/* byte 16 */
			false, 	// PROPERTY_KEY_MQTT_OFKA_INTERVAL,               					/* byte 17 */
			false, 	// PROPERTY_KEY_MQTT_USER_NAME,                    					/* byte 18 */
			false, 	// PROPERTY_KEY_MQTT_PASSWORD,                   					/* byte 19 */
			false, 	// PROPERTY_KEY_MQTT_MESSAGE_ID,                					/* byte 20 */
			true, 	// PROPERTY_KEY_MQTT_DESTINATION,                					/* byte 21 */
			true, 	// PROPERTY_KEY_MQTT_SUBSCRIPTIONS,               					/* byte 22 */
			false, 	// PROPERTY_KEY_MQTT_NACK_REASON_CODE,         						/* byte 23 */
			false, 	// PROPERTY_KEY_MQTT_NACK_REASON_INFO,          						/* byte 24 */
			false, 	// PROPERTY_KEY_MQTT_RESOURCE_ID,                					/* byte 25 */
			false, 	// PROPERTY_KEY_MQTT_SESSION_ID,                  					/* byte 26 */
			false, 	// PROPERTY_KEY_MQTT_MESSAGES_TO_RETRIEVE,     							/* byte 27 */
			false, 	// PROPERTY_KEY_MQTT_RETRIEVE_OFFSET,          							/* byte 28 */
			false, 	// PROPERTY_KEY_MQTT_GET_TIMEOUT,                					/* byte 29 */
			true, 	// PROPERTY_KEY_MQTT_SENT_MESSAGES,               					/* byte 30 */
			true, 	// PROPERTY_KEY_MQTT_RECEIVED_MESSAGES,         						/* byte 31 */
			false, 	// PROPERTY_KEY_MQTT_SESSION_RESOURCE_ID,     							/* byte 32 */
			false, 	// PROPERTY_KEY_MQTT_NUMBER_MESSAGES,       								/* byte 33 */
			true, 	// PROPERTY_KEY_MQTT_MESSAGES,                						/* byte 34 */
			false, 	// PROPERTY_KEY_MQTT_TEMP_TOPIC,                					/* byte 35 */
			true, 	// PROPERTY_KEY_MQTT_ROLLED_BACK_SESSIONS,        					/* byte 36 */
			false, 	// PROPERTY_KEY_MQTT_TEMP_QUEUE,                					/* byte 37 */
			false, 	// PROPERTY_KEY_MQTT_ALL,                        					/* byte 38 */
			false, 	// PROPERTY_KEY_MQTT_COPY,                        					/* byte 39 */
			false, 	// PROPERTY_KEY_MQTT_EXPIRY,                      					/* byte 40 */
			false, 	// PROPERTY_KEY_MQTT_PRIORITY,                   					/* byte 41 */
			false, 	// PROPERTY_KEY_MQTT_DESTINATION_NAME,      							/* byte 42 */
			false, 	// PROPERTY_KEY_MQTT_DESTINATION_TYPE,      							/* byte 43 */
			false, 	// PROPERTY_KEY_MQTT_NO_LOCAL,        										/* byte 44 */
			false, 	// PROPERTY_KEY_MQTT_SELECTOR,            									/* byte 45 */
			false, 	// PROPERTY_KEY_MQTT_DURABLE,            									/* byte 46 */
			false, 	// PROPERTY_KEY_MQTT_CLEAN_DURABLE,                					/* byte 47 */
			false, 	// PROPERTY_KEY_MQTT_MESSAGE_TYPE,                					/* byte 48 */
			false, 	// PROPERTY_KEY_JMS_DESTINATION,      										/* byte 49 */
			false, 	// PROPERTY_KEY_JMS_DELIVERY_MODE,               					/* byte 50 */
			false, 	// PROPERTY_KEY_JMS_EXPIRATION,                   					/* byte 51 */
			false, 	// PROPERTY_KEY_JMS_PRIORITY,                   						/* byte 52 */
			false, 	// PROPERTY_KEY_JMS_MESSAGE_ID,                						/* byte 53 */
			false, 	// PROPERTY_KEY_JMS_TIMESTAMP,                   					/* byte 54 */
			false, 	// PROPERTY_KEY_JMS_CORRELATION_ID,            						/* byte 55 */
			false, 	// PROPERTY_KEY_JMS_REPLY_TO,                    					/* byte 56 */
			false, 	// PROPERTY_KEY_JMS_TYPE,                       					/* byte 57 */
			false, 	// PROPERTY_KEY_JMS_REDELIVERED,                					/* byte 58 */
			false, 	// PROPERTY_KEY_MQTT_PAYLOAD_TYPE,                					/* byte 59 */
			false, 	// PROPERTY_KEY_MQTT_CLIENT_TYPE,                   				/* byte 60 */
			false, 	// PROPERTY_KEY_MQTT_CLIENT_VERSION,                				/* byte 61 */
			false, 	// PROPERTY_KEY_MQTT_CONTROL_DIRECTIVE,            					/* byte 62 */
	};

    /**
     * Instances of each type of arrays used to compare object types without creating new instances. If the type of array
     * handled by MQTTTypedAttribute changes, this must be altered.
     */
    public static Object[] ARRAY_TYPE_INSTANCES = {new String[0], new int[0], new boolean[0], new long[0], new short[0], new byte[0], new char[0], new float[0], new double[0]};

    /**
     * decode the incoming message bytes for headers and return attributes into MQTTTypedAttributes added to supplied
     * Hashtable for return
     */
    public static Hashtable decodeTypedAttributes(MqttPayload encodedAttributes) throws MQTTException {
        // The offset is advanced in place on the caller's MqttPayload, so on return it points just
        // past the terminator and any data after the attributes can be read from there. A payload
        // whose offset is already at or past its end yields an empty table and leaves the offset
        // where it was.
        Hashtable outTable = new Hashtable();
        if (encodedAttributes.offset < encodedAttributes.payload.length) {
            byte nextByte = encodedAttributes.payload[encodedAttributes.offset];
            // Each pass consumes one whole known attribute (identifier byte, MBI length, value).
            // The next byte is therefore always either another identifier or the terminator. An
            // identifier of 0 can never start an attribute because code 0 is reserved.
            while (nextByte != TERMINATOR_BYTE) {
                decodeIndividualTypedAttribute(outTable, encodedAttributes);
                if (encodedAttributes.offset < encodedAttributes.payload.length) {
                    nextByte = encodedAttributes.payload[encodedAttributes.offset];
                }
                else {
                    // Running out of bytes is treated the same as reading the terminator, so a
                    // stream that lacks its final zero still decodes instead of failing.
                    nextByte = TERMINATOR_BYTE;
                }
            }
            // skip over terminator
            encodedAttributes.offset++;
        }

        return outTable;
    } // end decodeTypedAttributes()

    /**
     * decode the encoded user header properties into individual MQTTTypedAttributes which are added to the passed in
     * table
     */
    private static void decodeUserProperties(Hashtable outTable, MqttPayload encodedUserProps) throws MQTTException {
        // The block holds only user-defined entries, back to back, with no terminator of its own.
        // The loop ends when the buffer made from the MQTT_USER_PROPERTIES value is used up. Each
        // entry is a two-byte name length, the name, a type byte, and then an MBI length and value
        // unless the type byte alone carries the value. A repeated name replaces the earlier entry
        // in the table.
        while (encodedUserProps.offset < encodedUserProps.payload.length) {
            // decode individual MQTTTypedAttributes
            MQTTTypedAttribute thisAttribute = null;
            // The name length is two bytes in network order, matching what
            // encodeUserDefinedProperty writes.
            int identifierLength = MQTTEncoderUtils.decodeNetworkOrderShort(encodedUserProps);
            String attributeName = MQTTEncoderUtils.UTFToString(encodedUserProps, identifierLength);

            // the type byte uses 0x40 to indicate an array
            // and 0x80 to indicate a boolean value or a null value
            byte dataTypeByte = encodedUserProps.payload[encodedUserProps.offset++];
            // Type byte layout: 0x40 marks an array, 0x80 marks a true boolean or a null value,
            // and the low six bits hold the type code 0-9. For example, 0x44 is an int array, 0x80
            // is a scalar boolean true, and 0x88 is a null string.
            boolean isArray = ((dataTypeByte & 0x40) == 0x40);
            int typeConstant = dataTypeByte & 0x3f;
            // TERMINATOR_BYTE is 0, so this is a comparison with type code 0 (boolean). A scalar
            // boolean has no length or value bytes after its type byte.
            if ((typeConstant == TERMINATOR_BYTE) && !isArray) {
                // boolean type carries its value in the type byte and has no MBI or value
                thisAttribute = new MQTTTypedAttribute(attributeName, ((dataTypeByte & 0x80) == 0x80));
            }
            // next check for no value
            else if ((dataTypeByte & 0x80) == 0x80) {
                // attribute with null value - type is carried in the type byte
                thisAttribute = new MQTTTypedAttribute(attributeName);
                // A null-valued entry carries no length or value bytes, so its type has to be
                // restored from the low six bits.
                thisAttribute.setType(typeConstant);
            }
            else {
                // Past this point the entry always has an MBI length followed by its value bytes.
                int length = (int) MQTTEncoderUtils.decodeMQTTMBI(encodedUserProps);
                // decode the array itself
                if (isArray) {
                    thisAttribute = decodeTypedAttributeArray(attributeName, encodedUserProps, typeConstant, length);
                    // decode failure - throw exception
                    if (thisAttribute == null) {
                        // A null result only means the low six bits hold a code outside 0-9, for
                        // example 0x0A through 0x3F.
                        throw new MQTTException("Unknown MQTT datatype: " + typeConstant);
                    }
                }
                else {
                    // decode the value itself
                    thisAttribute = decodeTypedAttribute(attributeName, encodedUserProps, typeConstant, length);
                    // decode failure - throw exception
                    if (thisAttribute == null) {
                        throw new MQTTException("Unknown MQTT datatype: " + typeConstant);
                    }
                }
            }


            // set flag to denote user defined property
            thisAttribute.setKnownAttribute(false);
            // put final attribute into result table
            outTable.put(thisAttribute.getName(), thisAttribute);
        } // end loop until all bytes used
    } // end decodeUserProperties

    /**
     * decode a single known encoded attribute - the user properties block is expanded into its individual attributes,
     * any other attribute is stored as is
     */
    private static void decodeIndividualTypedAttribute(Hashtable outTable, MqttPayload encodedAttribute) throws MQTTException {
        // caller has already checked that a byte is available

        // read the identifier byte
        int knownAttributeConstant = encodedAttribute.payload[encodedAttribute.offset++];
        // The identifier byte is signed in Java, so codes 0x80-0xFF arrive as negative numbers and
        // are rejected here, together with codes past the end of the table. Every usable code
        // therefore lies in 1-127 and must index all three tables.
        if (knownAttributeConstant < 0 || knownAttributeConstant >= KNOWN_HEADER_NAMES.length) {
            throw new MQTTException("Unknown MQTT attribute: " + knownAttributeConstant);
        }
        // KNOWN_HEADER_NAMES, KNOWN_HEADER_TYPES and KNOWN_HEADER_ARRAY_FLAGS are indexed by the
        // same wire code and must keep the same length and order. The range check above uses only
        // the names table, so a shorter types or flags table would fail with an index error rather
        // than an MQTTException. Inserting or reordering entries changes the code of every later
        // property and with it the meaning of bytes encoded under the old order.
        String knownHeaderName = KNOWN_HEADER_NAMES[knownAttributeConstant];
        // The data type of a known attribute comes from the table and is not carried on the wire.
        // For example, code 9 always decodes as an int (type 4) and code 20 as an unsigned short
        // (type 9).
        int dataType = KNOWN_HEADER_TYPES[knownAttributeConstant];

        // read length
        int length = (int) MQTTEncoderUtils.decodeMQTTMBI(encodedAttribute);
        // read attribute
        MQTTTypedAttribute theValue = null;
        // Arrays are sized from the MBI length. Scalars read the fixed width of their type, or for
        // strings their own two-byte prefix, so for a scalar the MBI length is read only to move
        // past it. The array flag comes from the table, so the sender must have encoded this code
        // with the same array-ness.
        if (KNOWN_HEADER_ARRAY_FLAGS[knownAttributeConstant]) {
            theValue = decodeTypedAttributeArray(knownHeaderName, encodedAttribute, dataType, length);
        }
        else {
            theValue = decodeTypedAttribute(knownHeaderName, encodedAttribute, dataType, length);
        }

        // decode failure - throw exception
        if (theValue == null) {
            // Both decode methods return null only for a type code outside 0-9. Read errors arrive
            // as MQTTException instead.
            throw new MQTTException("Unknown MQTT datatype: " + dataType);
        }

        // if theValue is user properties property then need to decode all its values
        if (theValue.getName().equals(PROPERTY_KEY_MQTT_USER_PROPERTIES)) {
            // get the value as a byte array and decode the properties
            decodeUserProperties(outTable, new MqttPayload(theValue.getByteArrayValue(), 0));
        }
        else {
            // A repeated code, or a user property with the same name, replaces the earlier entry,
            // and the one decoded last wins. The MQTT_USER_PROPERTIES value itself never reaches
            // the table. Its bytes are parsed again from offset 0 as a separate buffer, and the
            // resulting entries are merged straight into outTable.
            outTable.put(theValue.getName(), theValue);
        }

    } // end decodeIndividualTypedAttribute

    /**
     * decode an array attribute according to its type
     */
    private static MQTTTypedAttribute decodeTypedAttributeArray(String name, MqttPayload buffer, int dataType, int length) throws MQTTException {
        // Returns null only for an unknown type code. Any failure while reading, such as running
        // past the end of the buffer, is rethrown below as MQTTException.
        MQTTTypedAttribute value = null;

        // The declared length must fit in the bytes still unread before any array is sized from
        // it, so a corrupt MBI cannot request an oversized allocation. The value can be negative
        // after the long-to-int cast when the MBI exceeds Integer.MAX_VALUE.
        if (length < 0 || length > buffer.payload.length - buffer.offset) {
            throw new MQTTException("Invalid MQTT attribute length: " + length);
        }

        try {
            switch (dataType) {
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN: {
                    boolean[] decodedBools = new boolean[length];
                    for (int i = 0; i < decodedBools.length; i++) {
                        // Each boolean takes one byte and only its lowest bit counts, so 0x02
                        // decodes as false and 0x03 as true.
                        decodedBools[i] = ((buffer.payload[buffer.offset++] & 1) == 1);
                    }

                    value = new MQTTTypedAttribute(name, decodedBools);
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE: {
                    byte[] readBytes = new byte[length];
                    // The bytes are copied into a new array, so the attribute does not share the
                    // payload array. The length check above keeps the copy in bounds.
                    System.arraycopy(buffer.payload, buffer.offset, readBytes, 0, length);
                    buffer.offset += length;
                    value = new MQTTTypedAttribute(name, readBytes);
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_SHORT: {
                    // The element count is the byte length divided by the element width. For
                    // example, a length of 6 gives three shorts.
                    short[] decodedShorts = new short[length / 2];
                    for (int i = 0; i < decodedShorts.length; i++) {
                        decodedShorts[i] = (short) MQTTEncoderUtils.decodeNetworkOrderShort(buffer);
                    }

                    value = new MQTTTypedAttribute(name, decodedShorts);
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_CHAR: {
                    char[] decodedChars = new char[length / 2];
                    for (int i = 0; i < decodedChars.length; i++) {
                        decodedChars[i] = MQTTEncoderUtils.decodeNetworkOrderChar(buffer);
                    }

                    value = new MQTTTypedAttribute(name, decodedChars);
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_INT: {
                    // Four bytes per int: a length of 8 gives two ints.
                    int[] decodedInts = new int[length / 4];
                    for (int i = 0; i < decodedInts.length; i++) {
                        decodedInts[i] = MQTTEncoderUtils.decodeNetworkOrderInt(buffer);
                    }

                    // A third argument of false marks a signed int (type 4). The same constructor
                    // with true is used for type 9.
                    value = new MQTTTypedAttribute(name, decodedInts, false);
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_LONG: {
                    // Eight bytes per long: a length of 16 gives two longs.
                    long[] decodedLongs = new long[length / 8];
                    for (int i = 0; i < decodedLongs.length; i++) {
                        decodedLongs[i] = MQTTEncoderUtils.decodeNetworkOrderLong(buffer);
                    }

                    value = new MQTTTypedAttribute(name, decodedLongs);
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_FLOAT: {
                    // Four bytes per float, as for int.
                    float[] decodedFloats = new float[length / 4];
                    for (int i = 0; i < decodedFloats.length; i++) {
                        decodedFloats[i] = MQTTEncoderUtils.decodeNetworkOrderFloat(buffer);
                    }

                    value = new MQTTTypedAttribute(name, decodedFloats);
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_DOUBLE: {
                    // Eight bytes per double, as for long.
                    double[] decodedDoubles = new double[length / 8];
                    for (int i = 0; i < decodedDoubles.length; i++) {
                        decodedDoubles[i] = MQTTEncoderUtils.decodeNetworkOrderDouble(buffer);
                    }

                    value = new MQTTTypedAttribute(name, decodedDoubles);
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING: {
                    // String arrays take their element count from a leading two-byte field, not
                    // from the MBI length. Each element is then a two-byte UTF length followed by
                    // that many bytes.
                    int arrayLength = MQTTEncoderUtils.decodeNetworkOrderShort(buffer);
                    String[] decodedStrings = new String[arrayLength];
                    for (int i = 0; i < decodedStrings.length; i++) {
                        int strlen = MQTTEncoderUtils.decodeNetworkOrderShort(buffer);
                        decodedStrings[i] = MQTTEncoderUtils.UTFToString(buffer, strlen);
                    }

                    value = new MQTTTypedAttribute(name, decodedStrings);
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT: {
                    // Unsigned shorts are held in an int array, which can represent the full
                    // 0-65535 range. Two bytes per element: a length of 4 gives two values.
                    int[] decodedUnsignedShorts = new int[length / 2];
                    for (int i = 0; i < decodedUnsignedShorts.length; i++) {
                        decodedUnsignedShorts[i] = MQTTEncoderUtils.decodeNetworkOrderShort(buffer);
                    }

                    // A third argument of true tags the array as type 9, so it is encoded again as
                    // two bytes per element rather than four.
                    value = new MQTTTypedAttribute(name, decodedUnsignedShorts, true);
                    break;
                }

                // An unknown type code leaves value null for the caller to report.
                default:
                    break;
            }
        }
        catch (Exception e) {
            throw new MQTTException(e);
        }

        return value;
    } // end decodeTypedAttributeArray

    /**
     * decode a single (non-array) attribute according to its type
     */
    private static MQTTTypedAttribute decodeTypedAttribute(String name, MqttPayload buffer, int dataType, int length) throws MQTTException {
        // Scalars read the fixed width of their type and do not consult length: 1 byte for boolean
        // and byte, 2 for short, char and unsigned short, 4 for int and float, and 8 for long and
        // double.
        MQTTTypedAttribute value = null;

        try {
            switch (dataType) {
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN: {
                    // Only the lowest bit counts, as for boolean arrays.
                    value = new MQTTTypedAttribute(name, ((buffer.payload[buffer.offset++] & 1) == 1));
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE: {
                    value = new MQTTTypedAttribute(name, buffer.payload[buffer.offset++]);
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_SHORT: {
                    // The decoded 16 bits are narrowed to short, so the bytes FF FF give -1.
                    value = new MQTTTypedAttribute(name, (short) MQTTEncoderUtils.decodeNetworkOrderShort(buffer));
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_CHAR: {
                    value = new MQTTTypedAttribute(name, MQTTEncoderUtils.decodeNetworkOrderChar(buffer));
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_INT: {
                    value = new MQTTTypedAttribute(name, MQTTEncoderUtils.decodeNetworkOrderInt(buffer), false);
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_LONG: {
                    value = new MQTTTypedAttribute(name, MQTTEncoderUtils.decodeNetworkOrderLong(buffer));
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_FLOAT: {
                    value = new MQTTTypedAttribute(name, MQTTEncoderUtils.decodeNetworkOrderFloat(buffer));
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_DOUBLE: {
                    value = new MQTTTypedAttribute(name, MQTTEncoderUtils.decodeNetworkOrderDouble(buffer));
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING: {
                    // length decoded already - actually includes two bytes for length in number
                    // following bytes read directly
                    int strlen = MQTTEncoderUtils.decodeNetworkOrderShort(buffer);

                    // Reads exactly strlen bytes after the two-byte prefix. The MBI length before
                    // it counts those two prefix bytes too.
                    String decodedString = MQTTEncoderUtils.UTFToString(buffer, strlen);
                    value = new MQTTTypedAttribute(name, decodedString);
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT: {
                    // Kept as an int with the flag true, so a value above 32767 stays positive and
                    // the attribute round-trips as type 9 rather than as a signed short.
                    value = new MQTTTypedAttribute(name, MQTTEncoderUtils.decodeNetworkOrderShort(buffer), true);
                    break;
                }

                default:
                    break;
            }
        }
        catch (Exception e) {
            throw new MQTTException(e);
        }

        return value;
    } // end decodeTypedAttribute()

    /**
     * take a supplied single (non-array) attribute and return its value encoded in bytes for the stream. NOTE the
     * attribute name is not included.
     */
    private static byte[] encodeTypedAttributeValue(MQTTTypedAttribute attr) throws MQTTException {
        // This is the inverse of decodeTypedAttribute. It produces only the value bytes, and the
        // caller writes the identifier or name and the MBI length. A type code outside 0-9 encodes
        // as zero bytes, giving a length of 0.
        switch (attr.getType()) {
            // boolean is encoded as a single byte 1 or 0
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN: {
                if (attr.getBooleanValue()) {
                    return new byte[] {(byte) 0x01};
                }
                else {
                    return new byte[] {(byte) 0x00};
                }
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE: {
                return new byte[] {attr.getByteValue()};
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_SHORT: {
                byte[] shortBytes = new byte[2];
                MQTTEncoderUtils.encodeNetworkOrderShort(attr.getShortValue(), shortBytes, 0);
                return shortBytes;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_CHAR: {
                byte[] charBytes = new byte[2];
                MQTTEncoderUtils.encodeNetworkOrderChar(attr.getCharValue(), charBytes, 0);
                return charBytes;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_INT: {
                byte[] intBytes = new byte[4];
                MQTTEncoderUtils.encodeNetworkOrderInt(attr.getIntValue(), intBytes, 0);
                return intBytes;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_LONG: {
                byte[] longBytes = new byte[8];
                MQTTEncoderUtils.encodeNetworkOrderLong(attr.getLongValue(), longBytes, 0);
                return longBytes;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_FLOAT: {
                byte[] floatBytes = new byte[4];
                MQTTEncoderUtils.encodeNetworkOrderFloat(attr.getFloatValue(), floatBytes, 0);
                return floatBytes;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_DOUBLE: {
                byte[] doubleBytes = new byte[8];
                MQTTEncoderUtils.encodeNetworkOrderDouble(attr.getDoubleValue(), doubleBytes, 0);
                return doubleBytes;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING: { // two byte length followed by UTF bytes
                byte[] stringBytes = MQTTEncoderUtils.StringToUTF(attr.getStringValue());

                // Worked example: a string whose UTF form is 3 bytes becomes 5 bytes (00 03
                // followed by the 3 bytes), so the MBI length written before it is 5 and includes
                // the prefix.
                byte[] utfBytes = new byte[2 + stringBytes.length];
                // The prefix is written into two bytes, so the UTF form has to fit in 65535 bytes.
                MQTTEncoderUtils.encodeNetworkOrderShort(stringBytes.length, utfBytes, 0);
                System.arraycopy(stringBytes, 0, utfBytes, 2, stringBytes.length);
                return utfBytes;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT: {
                byte[] unsignedShortBytes = new byte[2];
                // Type 9 keeps its value in the int field, and only two bytes of it are written,
                // matching the two-byte read in decodeTypedAttribute.
                MQTTEncoderUtils.encodeNetworkOrderShort(attr.getIntValue(), unsignedShortBytes, 0);
                return unsignedShortBytes;
            }
            default: {
                return new byte[0];
            }
        }
    } // end encodeTypedAttributeValue

    /**
     * take a supplied array attribute and return its elements encoded in bytes for the stream one after another.
     * NOTE the attribute name is not included.
     */
    private static byte[] encodeTypedAttributeArrayValue(MQTTTypedAttribute attr) throws MQTTException {
        // Elements are written back to back with no count, except for strings. The reader recovers
        // the count by dividing the MBI length by the element width.
        switch (attr.getType()) {
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN: {
                // One byte per element, 0x01 or 0x00, read back through the lowest bit.
                byte[] booleanBytes = new byte[attr.getBooleanArrayValue().length];
                for (int i = 0; i < booleanBytes.length; i++) {
                    if (attr.getBooleanArrayValue()[i]) {
                        booleanBytes[i] = (byte) 0x01;
                    }
                    else {
                        booleanBytes[i] = (byte) 0x00;
                    }
                }

                return booleanBytes;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE: {
                return attr.getByteArrayValue();
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_SHORT: {
                // Three shorts give 6 bytes, with element i at offset 2 * i.
                byte[] shortBytes = new byte[2 * attr.getShortArrayValue().length];
                for (int i = 0; i < (attr.getShortArrayValue().length); i++) {
                    MQTTEncoderUtils.encodeNetworkOrderShort(attr.getShortArrayValue()[i], shortBytes, i * 2);
                }
                return shortBytes;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_CHAR: {
                byte[] charBytes = new byte[2 * attr.getCharArrayValue().length];
                for (int i = 0; i < attr.getCharArrayValue().length; i++) {
                    MQTTEncoderUtils.encodeNetworkOrderChar(attr.getCharArrayValue()[i], charBytes, i * 2);
                }
                return charBytes;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_INT: {
                // Element i starts at offset 4 * i. Two ints give 8 bytes.
                byte[] intBytes = new byte[4 * attr.getIntArrayValue().length];
                for (int i = 0; i < attr.getIntArrayValue().length; i++) {
                    MQTTEncoderUtils.encodeNetworkOrderInt(attr.getIntArrayValue()[i], intBytes, i * 4);
                }
                return intBytes;

            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_LONG: {
                // Element i starts at offset 8 * i.
                byte[] longBytes = new byte[8 * attr.getLongArrayValue().length];
                for (int i = 0; i < attr.getLongArrayValue().length; i++) {
                    MQTTEncoderUtils.encodeNetworkOrderLong(attr.getLongArrayValue()[i], longBytes, i * 8);
                }
                return longBytes;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_FLOAT: {
                byte[] floatBytes = new byte[4 * attr.getFloatArrayValue().length];
                for (int i = 0; i < attr.getFloatArrayValue().length; i++) {
                    MQTTEncoderUtils.encodeNetworkOrderFloat(attr.getFloatArrayValue()[i], floatBytes, i * 4);
                }
                return floatBytes;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_DOUBLE: {
                byte[] doubleBytes = new byte[8 * attr.getDoubleArrayValue().length];
                for (int i = 0; i < attr.getDoubleArrayValue().length; i++) {
                    MQTTEncoderUtils.encodeNetworkOrderDouble(attr.getDoubleArrayValue()[i], doubleBytes, i * 8);
                }
                return doubleBytes;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING: { // element count, then each string as two byte length and UTF bytes
                // Worked example: {"a", "bc"} with UTF forms of 1 and 2 bytes encodes as 2 + (2 +
                // 1) + (2 + 2) = 9 bytes, and that total becomes the MBI length.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                byte[] b = new byte[2];
                // The element count goes into two bytes, so at most 65535 strings can be
                // represented.
                MQTTEncoderUtils.encodeNetworkOrderShort(attr.getStringArrayValue().length, b, 0);
                bos.write(b, 0, 2);

                for (int i = 0; i < attr.getStringArrayValue().length; i++) {
                    String arrayItem = attr.getStringArrayValue()[i];
                    byte[] stringBytes = MQTTEncoderUtils.StringToUTF(arrayItem);

                    byte[] utfBytes = new byte[2 + stringBytes.length];
                    MQTTEncoderUtils.encodeNetworkOrderShort(stringBytes.length, utfBytes, 0);
                    System.arraycopy(stringBytes, 0, utfBytes, 2, stringBytes.length);

                    bos.write(utfBytes, 0, utfBytes.length);
                }

                return bos.toByteArray();
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT: {
                // Unsigned shorts are stored as ints but sent as two bytes each. Three values give
                // 6 bytes.
                byte[] unsignedShortBytes = new byte[2 * attr.getIntArrayValue().length];
                for (int i = 0; i < attr.getIntArrayValue().length; i++) {
                    MQTTEncoderUtils.encodeNetworkOrderShort(attr.getIntArrayValue()[i], unsignedShortBytes, i * 2);
                }
                return unsignedShortBytes;
            }
            default: {
                return new byte[0];
            }
        }
    } // end encodeTypedAttributeArrayValue

    /**
     * encode the hashtable of attributes try and compress known header properties and store separately store all user
     * props in a separate block added to known properties
     */
    public static byte[] encodeTypedAttributes(Hashtable typedAttributes) throws MQTTException {
        // The one-argument form always compresses known names into their one-byte codes.
        return (encodeTypedAttributes(typedAttributes, true));
    } // end encodeTypedAttributes()

    /**
     * encode the hashtable of attributes try and compress known header properties and store separately store all user
     * props in a separate block added to known properties
     */
    public static byte[] encodeTypedAttributes(Hashtable typedAttributes, boolean compressKnown) throws MQTTException {

        // Output layout: each known attribute as code, MBI length and value; then at most one
        // MQTT_USER_PROPERTIES entry (code 1) holding all the others; then a single zero
        // terminator. The order of known attributes follows Hashtable enumeration and is
        // unspecified, and the decoder does not depend on it. An empty table encodes as the
        // terminator byte alone.
        ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();

        // if compressKnown create table of all user defined headers
        // once have table of UD headers can create byte code for attribute UD
        // header = byte code for MQTT_USER_PROPERTIES then MBI length
        // then table rows are mapped to byte streams and added together

        // iterate over the attributes held in typedAttributes - encoding as
        // required
        Enumeration keys = typedAttributes.keys();
        // create a Vector to hold those attributes which are user-defined
        Vector userDefinedAttributes = new Vector();

        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            // Values must be MQTTTypedAttribute instances, and anything else fails here with
            // ClassCastException. The key itself is never written; the attribute's own name is
            // used, so an entry whose key differs from its name decodes under the name.
            MQTTTypedAttribute attribute = (MQTTTypedAttribute) typedAttributes.get(key);

            // With compressKnown false, every attribute, known names included, goes into the user
            // block by name. It decodes under the same name but is marked as not known.
            if (compressKnown) {
                // see if the header has a known byte code
                int knownConst = getKnownPropertyConstant(attribute);
                // is it known constant?
                if (knownConst != TERMINATOR_BYTE) {
                    // can append directly to main bytes
                    encodeKnownProperty(bytesOutStream, knownConst, attribute);
                }
                else {
                    // property remains user defined
                    userDefinedAttributes.add(attribute);
                }
            }
            else {
                // just append user defined on their own
                userDefinedAttributes.add(attribute);
            }
        }

        // if there are any user defined attributes they go in a byte block
        // and then get attached to above stream

        if (!userDefinedAttributes.isEmpty()) {

            // The nested block is built in full first, because its total size has to be written as
            // an MBI length before its bytes.
            ByteArrayOutputStream userDefinedBytesOutputStream = new ByteArrayOutputStream();

            for (int i = 0; i < userDefinedAttributes.size(); i++) {
                MQTTTypedAttribute ta = (MQTTTypedAttribute) userDefinedAttributes.elementAt(i);
                encodeUserDefinedProperty(userDefinedBytesOutputStream, ta);
            }
            // now have all user defineds as bytes - append to main table using
            // special type

            // create an attribute for this special known property
            // set it to have a byte array value
            MQTTTypedAttribute udAttr = new MQTTTypedAttribute(PROPERTY_KEY_MQTT_USER_PROPERTIES, userDefinedBytesOutputStream.toByteArray());

            // Always code 1. The block is wrapped as a byte-array attribute because the table
            // flags code 1 as an array of type byte, which is how decodeIndividualTypedAttribute
            // reads it back.
            encodeKnownProperty(bytesOutStream, getKnownPropertyConstant(PROPERTY_KEY_MQTT_USER_PROPERTIES), udAttr);
        }

        // mark end of attributes
        bytesOutStream.write(TERMINATOR_BYTE);

        // return the aggregate byte stream
        return bytesOutStream.toByteArray();
    } // end encodeTypedAttributes(Hashtable, boolean)

    /**
     * encode the value of the attribute and add the right byte prefix to it for sending
     */
    private static void encodeKnownProperty(ByteArrayOutputStream bytesOutStream, int knownConst, MQTTTypedAttribute attribute) throws MQTTException {
        // single byte identifier for fixed header constants
        bytesOutStream.write((byte) knownConst);

        // encode the value
        byte[] encodedTypeBytes = null;
        // On this side the attribute's own array-ness and type decide the bytes. The decoder
        // instead uses KNOWN_HEADER_ARRAY_FLAGS and KNOWN_HEADER_TYPES for the code, so the two
        // must agree or the value decodes with the wrong shape. For example, MQTT_PROTOCOL_NAME
        // (code 2) is flagged as a byte array and must be supplied as one.
        if (attribute.isArray()) {
            encodedTypeBytes = encodeTypedAttributeArrayValue(attribute);
        }
        else {
            encodedTypeBytes = encodeTypedAttributeValue(attribute);
        }

        // The MBI length counts only the value bytes. A 4-byte int gets length 4, and a boolean
        // gets length 1.
        byte[] lengthBytes = MQTTEncoderUtils.encodeMQTTMBI(encodedTypeBytes.length);
        bytesOutStream.write(lengthBytes, 0, lengthBytes.length);

        bytesOutStream.write(encodedTypeBytes, 0, encodedTypeBytes.length);

    } // end encodeKnownProperty

    /**
     * encode the attribute for sending: length of the name and the name itself, then the byte code for the type, then
     * as much content as required
     */
    private static void encodeUserDefinedProperty(ByteArrayOutputStream bytesOutStream, MQTTTypedAttribute attribute) throws MQTTException {
        // UTF encode the name
        byte[] utf = MQTTEncoderUtils.StringToUTF(attribute.getName());

        // two bytes prefix with length
        byte[] lengthBytes = new byte[2];
        // A two-byte network-order prefix, so the encoded name must fit in 65535 bytes.
        MQTTEncoderUtils.encodeNetworkOrderShort(utf.length, lengthBytes, 0);
        bytesOutStream.write(lengthBytes, 0, lengthBytes.length);
        // write the name as UTF bytes
        bytesOutStream.write(utf, 0, utf.length);

        // The type code occupies the low six bits. Codes 0-9 leave 0x40 and 0x80 free for the
        // array and null or true flags.
        byte dataTypeByte = (byte) attribute.getType();
        // add in 0x40 to signal array
        if (attribute.isArray()) {
            dataTypeByte |= (byte) 0x40;
        }
        // if value is null then just return type
        if (attribute.isNullValue()) {
            // add in null bit
            dataTypeByte |= (byte) 0x80;
            // write the byte code for the type
            bytesOutStream.write(dataTypeByte);
        }
        // if this is boolean type then does not need MBI length or
        // value. simply has byte type which uses 0x80 to indicate
        // true or false
        else if (attribute.getType() == MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN && !attribute.isArray()) {
            // A scalar boolean is the type byte alone: 0x00 for false and 0x80 for true. No length
            // or value follows, which matches the first branch in decodeUserProperties.
            if (attribute.getBooleanValue()) {
                dataTypeByte |= (byte) 0x80;
            }
            // write the byte code for the type
            bytesOutStream.write(dataTypeByte);

        }
        else {
            // encode the value
            byte[] encodedTypeBytes = null;
            if (attribute.isArray()) {
                encodedTypeBytes = encodeTypedAttributeArrayValue(attribute);
            }
            else {
                encodedTypeBytes = encodeTypedAttributeValue(attribute);
            }

            // write the byte code for the type
            bytesOutStream.write(dataTypeByte);

            // write out length
            byte[] outTypelengthBytes = MQTTEncoderUtils.encodeMQTTMBI(encodedTypeBytes.length);
            // Write order is type byte, MBI length, then value bytes, the same order
            // decodeUserProperties reads them in.
            bytesOutStream.write(outTypelengthBytes, 0, outTypelengthBytes.length);

            // append the byte code for the value
            bytesOutStream.write(encodedTypeBytes, 0, encodedTypeBytes.length);
        }

    } // end encodeUserDefinedProperty

    /**
     * Get the byte code for a known attribute property by matching its name
     */
    private static int getKnownPropertyConstant(MQTTTypedAttribute attribute) {
        // Returns 0 (TERMINATOR_BYTE) when the name is not in the table. 0 can mean "not known"
        // because slot 0 is reserved and the search starts at 1.
        int ret = TERMINATOR_BYTE;
        // start at one to miss out RESERVED - don't need to know that
        for (int i = 1; i < KNOWN_HEADER_NAMES.length; i++) {
            // does the property have the same name
            if (attribute.getName().equals(KNOWN_HEADER_NAMES[i])) {
                // Setting i past the end stops the loop at the first match.
                ret = i;
                // and set loop to terminate
                i = KNOWN_HEADER_NAMES.length;
            }
        }
        return ret;
    } // end getKnownPropertyConstant

    /**
     * Get byte code for a known attribute property
     */
    private static int getKnownPropertyConstant(String name) {
        // Same lookup keyed by a plain name. convertToTypedAttributeValue relies on an unknown
        // name giving 0, whose type entry is boolean and so never selects unsigned short.
        int ret = TERMINATOR_BYTE;
        // start at one to miss out RESERVED - don't need to know that
        for (int i = 1; i < KNOWN_HEADER_NAMES.length; i++) {
            // does the property have the same name
            if (name.equals(KNOWN_HEADER_NAMES[i])) {
                ret = i;
                // and set loop to terminate
                i = KNOWN_HEADER_NAMES.length;
            }
        }
        return ret;
    } // end getKnownPropertyConstant

    /*
     * Utility methods for moving between maps of MQTTTypedAttributes to maps of the equivalent Objects - i.e. Integer,
     * Byte, String etc
     */
    /**
     * Utility function to convert a Hashtable of type <key, MQTTTypedAttribute> to a Hashtable containing values of the
     * equivalent object type. Attributes that convert to null are not copied into the resulting Hashtable.
     *
     * @param inHash A Hashtable of type <key, MQTTTypedAttribute>
     * @return A Hashtable of type <name, object>.
     */
    public static Hashtable convertFromTypedAttributeValues(Hashtable inHash) {
        // The result is keyed by each attribute's name, not by the key it had in inHash.
        Hashtable outTable = new Hashtable();

        Enumeration e = inHash.keys();
        while (e.hasMoreElements()) {
            MQTTTypedAttribute attr = (MQTTTypedAttribute) inHash.get(e.nextElement());
            Object value = convertFromTypedAttributeValue(attr);
            // Unknown type codes convert to null and are left out, since a Hashtable rejects null
            // values.
            if (value != null) {
                outTable.put(attr.getName(), value);
            }
        }

        return outTable;
    }

    /**
     * Utility function to convert from an MQTTTypedAttribute object to the equivalent object type.
     *
     * @param attr The MQTTTypedAttribute to convert
     * @return The equivalent object type for the MQTTTypedAttribute supplied, or null for an unknown type.
     */
    public static Object convertFromTypedAttributeValue(MQTTTypedAttribute attr) {
        Object value = null;

        // Scalars come back boxed and arrays come back as primitive or String arrays, chosen by
        // type code and array flag.
        switch (attr.getType()) {
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN: {
                if (!attr.isArray()) {
                    value = new Boolean(attr.getBooleanValue());
                }
                else {
                    value = attr.getBooleanArrayValue();
                }
                break;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE: {
                if (!attr.isArray()) {
                    value = new Byte(attr.getByteValue());
                }
                else {
                    value = attr.getByteArrayValue();
                }
                break;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_SHORT: {
                if (!attr.isArray()) {
                    value = new Short(attr.getShortValue());
                }
                else {
                    value = attr.getShortArrayValue();
                }
                break;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_CHAR: {
                if (!attr.isArray()) {
                    value = new Character(attr.getCharValue());
                }
                else {
                    value = attr.getCharArrayValue();
                }
                break;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_INT: {
                if (!attr.isArray()) {
                    value = new Integer(attr.getIntValue());
                }
                else {
                    value = attr.getIntArrayValue();
                }
                break;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_LONG: {
                if (!attr.isArray()) {
                    value = new Long(attr.getLongValue());
                }
                else {
                    value = attr.getLongArrayValue();
                }
                break;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_FLOAT: {
                if (!attr.isArray()) {
                    value = new Float(attr.getFloatValue());
                }
                else {
                    value = attr.getFloatArrayValue();
                }
                break;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_DOUBLE: {
                if (!attr.isArray()) {
                    value = new Double(attr.getDoubleValue());
                }
                else {
                    value = attr.getDoubleArrayValue();
                }
                break;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING: {
                if (!attr.isArray()) {
                    value = attr.getStringValue();
                }
                else {
                    value = attr.getStringArrayValue();
                }
                break;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT: {
                if (!attr.isArray()) {
                    // Explicitly casting to an integer. This value must be treated as an unsigned short however this is
                    // not supported by Java.
                    value = new Integer(attr.getIntValue());
                }
                else {
                    // Type 9 arrays come back as int[], the same Java type as type 4 arrays, so
                    // the result alone no longer tells them apart. The reverse conversion restores
                    // type 9 only for known names whose table type is 9.
                    value = attr.getIntArrayValue();
                }
                break;
            }
            default:
                break;
        }

        return value;
    }

    /**
     * Utility function to convert a Hashtable of type <String, object> to a Hashtable containing values of type
     * MQTTTypedAttribute
     *
     * @param inHash A Hashtable of type <key, object>
     * @return A Hashtable of type <String, MQTTTypedAttribute>
     */
    public static Hashtable convertToTypedAttributeValues(Hashtable inHash) {
        // Keys must be Strings and values must be non-null. Values of an unsupported class give
        // null and are left out.
        Hashtable outTable = new Hashtable();

        Enumeration e = inHash.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement(); // keys are expected to be Strings
            Object value = inHash.get(key);
            MQTTTypedAttribute attr = convertToTypedAttributeValue(key, value);
            if (attr != null) {
                outTable.put(key, attr);
            }
        }

        return outTable;
    }

    /**
     * Utility function to convert an object into an MQTTTypedAttribute of the correct type.
     *
     * @param key The key to use for the MQTTTypedAttribute
     * @param value The object whose type is to be encoded into an MQTTTypedAttribute
     * @return An MQTTTypedAttribute containing the Object supplied in the correct type
     */
    public static MQTTTypedAttribute convertToTypedAttributeValue(Object key, Object value) {
        // A null value fails at getClass with NullPointerException. A class not matched below
        // returns null.
        MQTTTypedAttribute attr = null;

        // isInstance tests whether the empty sample array is of the value's class, so an int[]
        // value matches only the int[] sample and is never confused with another primitive array
        // type.
        if (value.getClass().isArray()) {
            if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[0])) {
                attr = new MQTTTypedAttribute((String) key, (String[]) value);
            }
            else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[1])) {
                // Discover whether this is supposed to be an unsigned short
                int constant = getKnownPropertyConstant((String) key);
                boolean isUnsignedShort;
                // Whether an int array is treated as unsigned shorts depends only on the key. Only
                // a known name whose type is 9, such as MQTT_MESSAGE_ID (code 20), gets it. An
                // unknown name looks up code 0, whose type is boolean, so it stays a plain int
                // array.
                if (KNOWN_HEADER_TYPES[constant] == MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT) {
                    isUnsignedShort = true;
                }
                else {
                    isUnsignedShort = false;
                }

                attr = new MQTTTypedAttribute((String) key, (int[]) value, isUnsignedShort);
            }
            else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[2])) {
                attr = new MQTTTypedAttribute((String) key, (boolean[]) value);
            }
            else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[3])) {
                attr = new MQTTTypedAttribute((String) key, (long[]) value);
            }
            else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[4])) {
                attr = new MQTTTypedAttribute((String) key, (short[]) value);
            }
            else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[5])) {
                attr = new MQTTTypedAttribute((String) key, (byte[]) value);
            }
            else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[6])) {
                attr = new MQTTTypedAttribute((String) key, (char[]) value);
            }
            else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[7])) {
                attr = new MQTTTypedAttribute((String) key, (float[]) value);
            }
            else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[8])) {
                attr = new MQTTTypedAttribute((String) key, (double[]) value);
            }
        }
        // else - non-array object
        else if (value.getClass().equals(String.class)) {
            attr = new MQTTTypedAttribute((String) key, (String) value);
        }
        else if (value.getClass().equals(Integer.class)) {
            // Discover whether this is supposed to be an unsigned short
            int constant = getKnownPropertyConstant((String) key);
            boolean isUnsignedShort;
            // Same key-based rule as for int arrays. MQTT_MESSAGE_ID becomes type 9, while an
            // unknown name or any other known name gives a signed int.
            if (KNOWN_HEADER_TYPES[constant] == MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT) {
                isUnsignedShort = true;
            }
            else {
                isUnsignedShort = false;
            }
            attr = new MQTTTypedAttribute((String) key, ((Integer) value).intValue(), isUnsignedShort);
        }
        else if (value.getClass().equals(Boolean.class)) {
            attr = new MQTTTypedAttribute((String) key, ((Boolean) value).booleanValue());
        }
        else if (value.getClass().equals(Long.class)) {
            attr = new MQTTTypedAttribute((String) key, ((Long) value).longValue());
        }
        else if (value.getClass().equals(Short.class)) {
            attr = new MQTTTypedAttribute((String) key, ((Short) value).shortValue());
        }
        else if (value.getClass().equals(Byte.class)) {
            attr = new MQTTTypedAttribute((String) key, ((Byte) value).byteValue());
        }
        else if (value.getClass().equals(Character.class)) {
            attr = new MQTTTypedAttribute((String) key, ((Character) value).charValue());
        }
        else if (value.getClass().equals(Float.class)) {
            attr = new MQTTTypedAttribute((String) key, ((Float) value).floatValue());
        }
        else if (value.getClass().equals(Double.class)) {
            attr = new MQTTTypedAttribute((String) key, ((Double) value).doubleValue());
        }

        return attr;
    }

} // end class MQTTTypedAttributeEncoder
