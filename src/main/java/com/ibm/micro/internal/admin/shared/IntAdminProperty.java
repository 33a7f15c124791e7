package com.ibm.micro.internal.admin.shared;

/**
 * An admin property holding a int value (type 5).
 */
public class IntAdminProperty extends AdminProperty
{
  private int value;

  public IntAdminProperty(String name, int value)
  {
    super(name);
    this.value = value;
  }

  public int getInt()
  {
    return value;
  }

  public int getType()
  {
    return 5;
  }
}
