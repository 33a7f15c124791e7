package com.ibm.micro.internal.admin.shared;

/**
 * This class extends AdminProperties and specialises it to represent a reply to a request. 
 */
public class AdminResponse extends AdminProperties
{  
  /** The return code property name */
  public static final String RETURNCODE_PROPERTY = "ReturnCode";
  /** The reason property name */
  public static final String REASON_PROPERTY = "Reason";
  /** The error message property name */
  public static final String ERROR_MESSAGE_PROPERTY = "ErrorMessage";
  
  /** The OK return code value */
  public static final int RC_OK = 0x0000;
  /** The FAILED return code value */
  public static final int RC_FAILURE = 0x0001;
  
  /** The none reason value */
  public static final int REASON_NONE = 0x0000;
  /** The error reason code */
  public static final int REASON_ERROR = 0x0001;
  /** The action not implemented reason code */
  public static final int REASON_ACTION_NOT_IMPLEMENTED = 0x0002;
  /** The reqest not implemented reason code */
  public static final int REASON_REQUEST_NOT_IMPLEMENTED = 0x0003;
  /** The resource not found reason code */
  public static final int REASON_RESOURCE_NOT_FOUND = 0x0004;
  /** The resource in use reason code */
  public static final int REASON_RESOURCE_IN_USE = 0x0005;
  /** The attribute missing reason code */
  public static final int REASON_ATTRIBUTE_MISSING = 0x0006;
  /** The not authenticated reason code */
  public static final int REASON_NOT_AUTHENTICATED = 0x0007;
  /** The already exists reason code */
  public static final int REASON_ALREADY_EXISTS = 0x0008;
  /** The not authorized reason code */
  public static final int REASON_NOT_AUTHORIZED = 0x0009;
  
  /**
   * Constructs an AdminResponse object from serialized data
   * @param deserializedData the serialized data
   * @throws InternalAdminException if the data is corrupt
   */
  public AdminResponse(byte[] deserializedData) throws InternalAdminException
  {
    super(deserializedData);
  }
  
  /**
   * Creates an OK reply
   */
  public AdminResponse()
  {
    super();
    
    // Codes are stored as decimal strings; for example, REASON_NOT_AUTHORIZED is sent as "9".
    // getReturnCode and getReason parse them back.
    addProperty(new StringAdminProperty(RETURNCODE_PROPERTY, Integer.toString(RC_OK)));
    addProperty(new StringAdminProperty(REASON_PROPERTY, Integer.toString(REASON_NONE)));
  }
  
  /**
   * Sets the return code on the message to be returned
   * @param reasonCode the reason code, one of the REASON_* values
   */
  public void fail(int reasonCode)
  {
    // Overwrites the return code and reason by name. An error message set by an earlier call stays
    // in place.
    addProperty(new StringAdminProperty(RETURNCODE_PROPERTY, Integer.toString(RC_FAILURE)));
    addProperty(new StringAdminProperty(REASON_PROPERTY, Integer.toString(reasonCode)));
  }
  
  /**
   * Sets the return code on the message to be returned
   * @param reasonCode the reason code, one of the REASON_* values
   * @param message the error message
   */
  public void fail(int reasonCode, String message)
  {
    addProperty(new StringAdminProperty(RETURNCODE_PROPERTY, Integer.toString(RC_FAILURE)));
    addProperty(new StringAdminProperty(REASON_PROPERTY, Integer.toString(reasonCode)));
    addProperty(new StringAdminProperty(ERROR_MESSAGE_PROPERTY, message));
  }
  
  /**
   * Sets the return code on the message to be returned
   * @param reason the reason Exception
   */
  public void fail(Throwable reason)
  {
    addProperty(new StringAdminProperty(RETURNCODE_PROPERTY, Integer.toString(RC_FAILURE)));
    addProperty(new StringAdminProperty(REASON_PROPERTY, Integer.toString(REASON_ERROR)));
    // getMessage may return null. toByteArray sends a null string as empty, so the receiver reads
    // "".
    addProperty(new StringAdminProperty(ERROR_MESSAGE_PROPERTY, reason.getMessage()));
  }
  
  /**
   * @return the return code
   */
  public int getReturnCode()
  {
    // Throws NullPointerException if the property is absent, which deserialized data allows, and
    // NumberFormatException if the string is not a decimal int.
    return Integer.parseInt(((StringAdminProperty)getProperty(RETURNCODE_PROPERTY)).getString());
  }
  
  /**
   * @return the reason code
   */
  public int getReason()
  {
    return Integer.parseInt(((StringAdminProperty)getProperty(REASON_PROPERTY)).getString());
  }
}
