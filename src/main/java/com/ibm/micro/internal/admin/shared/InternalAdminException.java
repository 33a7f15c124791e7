package com.ibm.micro.internal.admin.shared;

/**
 * An admin request or response could not be built, serialised or restored.
 */
public class InternalAdminException extends Exception
{
  public InternalAdminException(String message)
  {
    super(message);
  }

  public InternalAdminException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
