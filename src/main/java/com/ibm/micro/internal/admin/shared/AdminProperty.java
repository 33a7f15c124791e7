package com.ibm.micro.internal.admin.shared;

/**
 * A named, typed value held by AdminProperties. The type codes are those of its serialised form:
 * 0 byte array, 1 String, 2 String array, 3 AdminProperties, 4 byte, 5 int, 6 boolean, 7 long.
 */
public abstract class AdminProperty
{
  private String name;

  protected AdminProperty(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public abstract int getType();
}
