package com.ibm.micro.internal.admin.shared;

/**
 * An admin property holding a String array value (type 2).
 */
public class StringArrayAdminProperty extends AdminProperty
{
  private String[] value;

  public StringArrayAdminProperty(String name, String[] value)
  {
    super(name);
    this.value = value;
  }

  public String[] getStringArray()
  {
    return value;
  }

  public int getType()
  {
    return 2;
  }
}
