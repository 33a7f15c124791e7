package com.ibm.micro.internal.admin.shared;

/**
 * An admin property holding a byte array value (type 0).
 */
public class ByteArrayAdminProperty extends AdminProperty
{
  private byte[] value;

  public ByteArrayAdminProperty(String name, byte[] value)
  {
    super(name);
    this.value = value;
  }

  public byte[] getByteArray()
  {
    return value;
  }

  public int getType()
  {
    return 0;
  }
}
