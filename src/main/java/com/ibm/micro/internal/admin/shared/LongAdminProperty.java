package com.ibm.micro.internal.admin.shared;

/**
 * An admin property holding a long value (type 7).
 */
public class LongAdminProperty extends AdminProperty
{
  private long value;

  public LongAdminProperty(String name, long value)
  {
    super(name);
    this.value = value;
  }

  public long getLong()
  {
    return value;
  }

  public int getType()
  {
    return 7;
  }
}
