package com.ibm.micro.internal.admin.shared;

/**
 * An admin property holding a byte value (type 4).
 */
public class ByteAdminProperty extends AdminProperty
{
  private byte value;

  public ByteAdminProperty(String name, byte value)
  {
    super(name);
    this.value = value;
  }

  public byte getByte()
  {
    return value;
  }

  public int getType()
  {
    return 4;
  }
}
