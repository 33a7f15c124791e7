package com.ibm.micro.internal.admin.shared;

/**
 * The following interface contains constants that are used
 * for communication between the shared and infrastructure SSML components.
 * 
 */
public interface ConstantsForMessagingEngine
{
  /** Queuing definition */
  String QUEUING_DEF = "Queuing";
  
  /** Comms request    : publications received */
  byte REQ_PUBS_RECEIVED = (byte)0x00;
  /** Comms request    : publications sent */
  byte REQ_PUBS_SENT = (byte)0x01;
  /** Comms request    : bytes recieved */
  byte REQ_BYTES_RECEIVED = (byte)0x04;
  /** Comms request    : bytes sent */
  byte REQ_BYTES_SENT = (byte)0x05;
  /** Comms request    : PubSub subscriptions */
  byte REQ_PSE_SUBSCRIPTIONS = (byte)0x02;
  /** Comms request    : PubSub retained messages */
  byte REQ_PSE_RETAINED_MSGS = (byte)0x03;
  /** Comms request    : PubSub number of subscriptions */
  byte REQ_PSE_NUM_SUBS = (byte)0x06;
  
  /** Q request : queue create */
  byte REQ_QUEUE_CREATE = (byte) 0x0A;
  /** Q request : queue delete */
  byte REQ_QUEUE_DELETE = (byte) 0x0B;
  /** Q request : Gets all queue names */
  byte REQ_QUEUES = (byte) 0x0C;
  /** Q request : Clears all entries from the queue */
  byte REQ_QUEUE_CLEAR = (byte) 0x0D;
  /** Q request : Gets the depth of a queue */
  byte REQ_QUEUE_DEPTH = (byte) 0x0E;
  /** Q request : Gets the consumer count of a queue */
  byte REQ_QUEUE_CONSUMER_COUNT = (byte) 0x0F;
  /** Q request : Gets the time remaining before this queue will expire */
  byte REQ_QUEUE_EXPIRY_REMAINING = (byte) 0x10;
  /** Q request : Gets a queue */
  byte REQ_QUEUE = (byte) 0x11;
  
  /** Messaging engine statistics request : Comms */
  byte REQ_PUBSUB_PUBS_RECEIVED = (byte) 0x14;
  /** Messaging engine statistics request : Comms */
  byte REQ_PUBSUB_PUBS_SENT = (byte) 0x15;
  /** Messaging engine statistics request : Comms */
  byte REQ_PUBSUB_BYTES_RECEIVED = (byte) 0x16;
  /** Messaging engine statistics request : Comms */
  byte REQ_PUBSUB_BYTES_SENT = (byte) 0x17;
  
  /** Messaging engine statistics request : Q */
  byte REQ_QUEUE_MESSAGES_RECEIVED = (byte) 0x19;
  /** Messaging engine statistics request : Q */
  byte REQ_QUEUE_MESSAGES_SENT = (byte) 0x1A;
  /** Messaging engine statistics request : Q */
  byte REQ_QUEUE_BYTES_RECEIVED = (byte) 0x1B;
  /** Messaging engine statistics request : Q */
  byte REQ_QUEUE_BYTES_SENT = (byte) 0x1C;
  
  /* Comms attributes *******************/
  /** Attribute Comms : publications received */
  String ATT_PUBS_RECEIVED = "PubsRec";
  /** Attribute Comms : Publications sent */
  String ATT_PUBS_SENT = "PubsSent";
  /** Attribute Comms : Bytes received */
  String ATT_BYTES_RECEIVED = "BytesRec";
  /** Attribute Comms : Bytes sent */
  String ATT_BYTES_SENT = "BytesSent";
  
  /* Messaging engine statistics *******************/
  /** Attribute engine : publications received */
  String ATT_PUBSUB_PUBS_RECEIVED = "PubSubPubsRec";
  /** Attribute engine : Publications sent */
  String ATT_PUBSUB_PUBS_SENT = "PubSubPubsSent";
  /** Attribute engine : Bytes received */
  String ATT_PUBSUB_BYTES_RECEIVED = "PubSubBytesRec";
  /** Attribute engine : Bytes sent */
  String ATT_PUBSUB_BYTES_SENT = "PubSubBytesSent";
  
  /** Attribute engine : queue messages received */
  String ATT_QUEUE_MESSAGES_RECEIVED = "QueueMessagesRec";
  /** Attribute engine : queue messages sent */
  String ATT_QUEUE_MESSAGES_SENT = "QueueMessagesSent";
  /** Attribute engine : queue bytes received */
  String ATT_QUEUE_BYTES_RECEIVED = "QueueBytesRec";
  /** Attribute engine : queue bytes sent */
  String ATT_QUEUE_BYTES_SENT = "QueueBytesSent";
  
  /* General pubsub attributes **********/
  /** Attribute : client id */
  String ATT_CLIENT_ID = "ClientId";
  /** Attribute : topic */
  String ATT_TOPIC = "Topic";
  /** Attribute : context */
  String ATT_CONTEXT = "Context";
  /** Attribute : quality of service */
  String ATT_QOS = "QOS";
  /** Attribute : number of subscriptions */
  String ATT_NUM_SUBS = "NumSubs";
  /** Attribute : payload */
  String ATT_PAYLOAD = "Payload";
  
  /* General queue attributes ***********/
  /** Attribute : name */
  String ATT_NAME = "Name";
  /** Attribtue : current depth */
  String ATT_CURRENT_DEPTH = "CurrentDepth";
  /** Attribtue : max depth */
  String ATT_MAX_DEPTH = "MaxDepth";
  /** Attribtue : max message size */
  String ATT_MAX_MSG_SIZE = "MaxMsgSize";
  /** Attribute : default message expiry time */
  String ATT_MSG_EXPIRY_DEFAULT = "MsgExpiryDefault";
  /** Attribute : queue lifecycle */
  String ATT_LIFECYCLE = "QueueLifecycle";
  /** Attribute : creation date and time in long format. */
  String ATT_CREATION_DATETIME = "CreationDateTime";
  /** Attribute : queue expiry time remaining */
  String ATT_EXPIRY_TIME_REMAINING = "ExpiryTimeRemaining";
  /** Attribute : consumer count */
  String ATT_CONSUMER_COUNT = "ConsumerCount";
  
  /* QUEUING UNIT attributes ***********/
  /** Attribute : force */
  String ATT_FORCE = "Force";
  /** Attribute : queue expiry enabled */
  String ATT_QUEUE_EXPIRY_ENABLED = "ExpiryEnabled";
  /** Attribute : default queue expiry */
  String ATT_QUEUE_EXPIRY_DEFAULT = "ExpiryDefault";
  /** Attribute : default max queue depth */
  String ATT_QUEUE_MAX_DEPTH_DEFAULT = "MaxDepthDefault";
  /** Attribute : dynamic queue create and destory enabled */
  String ATT_DYNAMIC_QUEUES_ENABLED = "DynamicQueuesEnabled";
}
