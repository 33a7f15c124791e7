package com.ibm.micro.internal.admin.shared;

/**
 * The following interface contains constants that are used
 * for communication between the shared and infrastructure SSML components.
 * 
 */
public interface ConstantsForCore 
{ 
  /** Core request    : Get version */
  byte REQ_VERSION = (byte)0x00;
  /** Core request    : Get name */
  byte REQ_NAME = (byte)0x01;
  /** Core request    : Get trace level */
  byte REQ_TRACE_LEVEL = (byte)0x02;
  /** Core request    : Get state trace */
  byte REQ_TRACE = (byte)0x03;
  /** Core request    : get ffdc */
  byte REQ_FFDC = (byte)0x04;
  /** Core request    : get uptime */
  byte REQ_UPTIME = (byte)0x05;
  /** Core request    : get definition */
  byte REQ_DEFINITION = (byte)0x06;
  /** Core request    : get state snap */
  byte REQ_STATE_SNAPSHOT = (byte)0x07;
  
  /** Core attribute  : Version */
  String ATT_VERSION = "Version";
  
  /** Core attribute  : broker Name */
  String ATT_BROKERNAME = "Name";
  /** Core attriubte  : quiesce */
  String ATT_QUIESCE = "Quiesce";
  /** Core attribute  : uptime */
  String ATT_UPTIME = "Uptime";
    
  /** Core attribute  : trace level */
  String ATT_TRACE_LEVEL = "TraceLevel";
  /** Core attribute  : trace */
  String ATT_TRACE_INFO = "TraceInfo";
  /** Core attribute  : state snapshot */
  String ATT_STATE_SNAPSHOT_INFO = "StateSnapshotInfo";
  
  /** Core attribute  : Definition */
  String ATT_DEFINITION = "Definition";
  
  /** Core attribute  : Max message size */
  String ATT_MAX_MSG_SIZE = "MaxMsgSize";
  /** Core attribute  : Max clients */
  String ATT_MAX_NUM_CLIENTS = "MaxNumClients";
  /** Core attribute  : administrator user name */
  String ATT_ADMIN_USER = "AdminUser";
  /** Core attribute  : administrator password */
  String ATT_ADMIN_PWD = "AdminPwd";
  /** Core attribute  : data directory */
  String ATT_DATA_DIR = "DataDir";
  /** Core attribute  : local optimization enabled */
  String ATT_LOCAL_OPTIMIZATION_ENABLED = "LocalOptimizationEnabled";
  /** Core attribute  : automatic startup enabled */
  String ATT_AUTO_START_ENABLED = "AutoStartEnabled";
  /** Core attribute  : start up trace level */
  String ATT_STARTUP_TRACE_LEVEL = "StartupTraceLevel";
  /** Core attribute  : time started */
  String ATT_TIME_STARTED = "TimeStarted";
  /** Attribute core : is security enabled */
  String ATT_SECURITY_ENABLED = "SecurityEnabled";
  /** Attribute core : auth module */
  String ATT_AUTHENTICATION_MODULE = "AuthenticationModule";
  /** Attribute core : default acl file */
  String ATT_DEFAULT_ACL_REPOSITORY_FILENAME = "micro-acl.xml";
  
  /** Core attibute  : port */
  String ATT_PORT = "Port";
  /** Core attibute  : default ssl def */
  String ATT_SSL_DEF = "SSLsettings";
  /** Core attribute : Default listener SSL def */
  String ATT_DEFAULT_LISTENER_SSL_DEF = "DefaultListenerSSLsettings";
  /** Core attribute : is default listener secure */
  String ATT_DEFAULT_LISTENER_IS_SECURE = "DefaultListenerIsSecure";

}
