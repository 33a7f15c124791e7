package com.ibm.micro.internal.admin.shared;

/**
 * An admin property holding a boolean value (type 6).
 */
public class BooleanAdminProperty extends AdminProperty
{
  private boolean value;

  public BooleanAdminProperty(String name, boolean value)
  {
    super(name);
    this.value = value;
  }

  public boolean getBoolean()
  {
    return value;
  }

  public int getType()
  {
    return 6;
  }
}
