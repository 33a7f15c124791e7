package com.ibm.micro.internal.admin.shared;

import java.util.Iterator;

/**
 * This class extends AdminProperties and specialises it to represent a request
 * to perform an operation. 
 */
public class AdminRequest extends AdminProperties
{ 
  /** The name of the component property */
  public static final String COMPONENT_PROPERTY = "Component";
  /** The name of the action property */
  public static final String ACTION_PROPERTY = "Action";
  /** The name of the request property */
  public static final String REQUEST_PROPERTY = "Type";

    
  /** The admin component value */
  public static final byte COMPONENT_ADMIN = (byte)0x00;
  /** The core component value */
  public static final byte COMPONENT_CORE = (byte)0x01;
  /** The bridge component value */
  public static final byte COMPONENT_BRIDGE = (byte)0x02;
  /** The comms component value */
  public static final byte COMPONENT_COMMS = (byte) 0x03;
  /** The messaging engine component value */
  public static final byte COMPONENT_MESSAGINGENGINE = (byte) 0x04;
  /** The persistence component value */
  public static final byte COMPONENT_PERSISTENCE = (byte) 0x05;
  /** The queuing component value */
  public static final byte COMPONENT_QUEUEING = (byte) 0x06;
  /** The get action value */
  public static final byte ACTION_GET = (byte)0x00;
  /** The set action value */
  public static final byte ACTION_SET = (byte)0x01;
  /** The create action value */
  public static final byte ACTION_CREATE = (byte)0x02;
  /** The delete action value */
  public static final byte ACTION_DELETE = (byte)0x03;
  /** The start action value */
  public static final byte ACTION_START = (byte)0x04;
  /** The stop action value */
  public static final byte ACTION_STOP = (byte)0x05;
  /** The restart action value */
  public static final byte ACTION_RESTART = (byte)0x06;
  /** The get names action value */
  public static final byte ACTION_GET_NAMES = (byte)0x07;
  /** The exists action value */
  public static final byte ACTION_EXISTS = (byte)0x08;
  /** The running action value */
  public static final byte ACTION_RUNNING = (byte)0x09;
  /** The login action value */
  public static final byte ACTION_LOGIN = (byte)0x0A;
  /** The logoff action value */
  public static final byte ACTION_LOGOFF = (byte)0x0B;
  /** The purge action value */
  public static final byte ACTION_PURGE = (byte)0x0C;
  /** The connected action value */
  public static final byte ACTION_CONNECTED = (byte)0x0D;
  
  /**
   * Constructs an AdminRequest object
   * @param component the component to which the request is directed - eg. COMPONENT_CORE. 
   * @param action the action to perform - eg. ACTION_CREATE.
   * @param type the type of request.
   */
  public AdminRequest(byte component, byte action, byte type)
  {
    super();
    
    // Component, action and type are stored as one-byte arrays (type 0), not as byte properties.
    // Read them with the getters below or getByteArrayProperty, not getByteProperty.
    addProperty(new ByteArrayAdminProperty(COMPONENT_PROPERTY, new byte[]{component}));
    addProperty(new ByteArrayAdminProperty(ACTION_PROPERTY, new byte[]{action}));
    addProperty(new ByteArrayAdminProperty(REQUEST_PROPERTY, new byte[]{type}));
  }
  
  /**
   * No argument constructor
   */
  public AdminRequest()
  {  
    // Component, action and type are not set here, so their getters throw NullPointerException
    // until the setters are called.
    super();
  }
  
  /**
   * Constructs an AdminRequest object from serialized data
   * @param deserializedData the serialized data
   * @throws InternalAdminException if the data is corrupt
   */
  public AdminRequest(byte[] deserializedData) throws InternalAdminException
  {
    super(deserializedData);
  }
  
  /**
   * Constructs an AdminRequest object from an AdminProperties
   * @param response the properties to copy
   */
  public AdminRequest(AdminProperties response)
  {
    // The same AdminProperty objects are added rather than copies, so both objects share them.
    Iterator responseITER = response.getProperties();
    
    while (responseITER.hasNext())
    {
      addProperty((AdminProperty)responseITER.next());
    }
  }

  /**
   * @return the component
   */
  public byte getComponent()
  {
    // Throws NullPointerException if the property is absent, ClassCastException if the name holds
    // another type, and ArrayIndexOutOfBoundsException if the array is empty.
    return ((ByteArrayAdminProperty)getProperty(COMPONENT_PROPERTY)).getByteArray()[0];
  }

  /**
   * @param component the component to set
   */
  public void setComponent(byte component)
  {
    // Replaces any existing component property, because entries are keyed by name.
    addProperty(new ByteArrayAdminProperty(COMPONENT_PROPERTY, new byte[]{component}));
  }

  /**
   * @return the action
   */
  public byte getAction()
  {
    return ((ByteArrayAdminProperty)getProperty(ACTION_PROPERTY)).getByteArray()[0];
  }

  /**
   * @param action the action to set
   */
  public void setAction(byte action)
  {
    addProperty(new ByteArrayAdminProperty(ACTION_PROPERTY, new byte[]{action}));
  }

  /**
   * @return the type
   */
  public byte getType()
  {
    return ((ByteArrayAdminProperty)getProperty(REQUEST_PROPERTY)).getByteArray()[0];
  }

  /**
   * @param type the type to set
   */
  public void setType(byte type)
  {
    addProperty(new ByteArrayAdminProperty(REQUEST_PROPERTY, new byte[]{type})); 
  }
}
