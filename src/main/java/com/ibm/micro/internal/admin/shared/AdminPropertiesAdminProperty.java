package com.ibm.micro.internal.admin.shared;

/**
 * An admin property holding a nested AdminProperties value (type 3).
 */
public class AdminPropertiesAdminProperty extends AdminProperty
{
  private AdminProperties value;

  public AdminPropertiesAdminProperty(String name, AdminProperties value)
  {
    super(name);
    this.value = value;
  }

  public AdminProperties getAdminProperties()
  {
    return value;
  }

  public int getType()
  {
    return 3;
  }
}
