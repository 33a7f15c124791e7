package com.ibm.micro.internal.admin.shared;

/**
 * An admin property holding a String value (type 1).
 */
public class StringAdminProperty extends AdminProperty
{
  private String value;

  public StringAdminProperty(String name, String value)
  {
    super(name);
    this.value = value;
  }

  public String getString()
  {
    return value;
  }

  public int getType()
  {
    return 1;
  }
}
