package com.ibm.micro.internal.admin.shared;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The AdminProperties class is used to hold an arbitrary set of typed properties and serialise and
 * unserialize them. Currently supported are: byte[], String, String[], AdminProperties, byte, int,
 * boolean and long.
 * 
 */
public class AdminProperties
{
  /** The properties are stored here */
  private Hashtable properties = new Hashtable();
  
  /** No argument constructor */
  public AdminProperties()
  {
    super();
  }
  
  /**
   * Constructor called when the admin properties object is created from a serialized AdminProperties object
   * @param serialisedData is the serialized data
   * @throws InternalAdminException if the data could not be restored
   */
  public AdminProperties(byte[] serialisedData) throws InternalAdminException
  {
    this();
    // Properties are added to the empty table in stream order, so a name that appears twice keeps
    // its last value.
    restore(serialisedData);
  }
  
  /**
   * Adds a property to this admin properties object
   * @param prop the property to add
   */
  public void addProperty(AdminProperty prop)
  {
    // The name is the key, so adding a property with an existing name replaces the old one
    // whatever its type. Hashtable rejects a null key, so a property with a null name throws
    // NullPointerException.
    properties.put(prop.getName(), prop);
  }
  
  /**
   * Removes a property from this admin properties object
   * @param prop the property to remove
   */
  public void removeProperty(AdminProperty prop)
  {
    // Removal goes by name only, so it removes whatever property currently has that name, even if
    // it is a different object.
    properties.remove(prop.getName());
  }
  
  /**
   * Returns a property
   * @param name the name of the property to retrieve
   * @return the property with the specified name
   */
  public AdminProperty getProperty(String name)
  {
    return (AdminProperty)properties.get(name);
  }
  
  /**
   * Returns a string property with the specified name
   * @param name the name of the property to retrieve
   * @return the value of the property as a String
   */
  public String getStringProperty(String name)
  {
    // The cast throws ClassCastException if the name holds a property of another type. For an
    // absent name the object-valued getters return null, while the primitive getters throw
    // InternalAdminException because they have no null to return.
    StringAdminProperty prop = (StringAdminProperty)properties.get(name);
    if (prop == null)
    {
      return null;
    }
    else
    {
      return prop.getString();
    }
  }
  
  /**
   * Returns a byte array property with the specified name
   * @param name the name of the property to retrieve
   * @return the value of the property as a byte array
   */
  public byte[] getByteArrayProperty(String name)
  {
    ByteArrayAdminProperty prop = (ByteArrayAdminProperty)properties.get(name);
    if (prop == null)
    {
      return null;
    }
    else
    {
      return prop.getByteArray();
    }
  }
  
  /**
   * Returns a byte property with the specified name
   * @param name the name of the property to retrieve
   * @return the value of the property as a byte
   * @throws InternalAdminException if the property does not exist
   */
  public byte getByteProperty(String name) throws InternalAdminException
  {
    ByteAdminProperty prop = (ByteAdminProperty)properties.get(name);
    if (prop == null)
    {
      throw new InternalAdminException("Property named "+name+" not present");
    }
    else
    {
      return prop.getByte();
    }
  }
  
  /**
   * Returns an integer property with the specified name
   * @param name the name of the property to retrieve
   * @return the value of the property as an integer
   * @throws InternalAdminException if the property does not exist
   */
  public int getIntProperty(String name) throws InternalAdminException
  {
    IntAdminProperty prop = (IntAdminProperty)properties.get(name);
    if (prop == null)
    {
      throw new InternalAdminException("Property named "+name+" not present");
    }
    else
    {
      return prop.getInt();
    }
  }
  
  /**
   * Returns a long property with the specified name
   * @param name the name of the property to retrieve
   * @return the value of the property as a long
   * @throws InternalAdminException if the property does not exist
   */
  public long getLongProperty(String name) throws InternalAdminException
  {
    LongAdminProperty prop = (LongAdminProperty)properties.get(name);
    if (prop == null)
    {
      throw new InternalAdminException("Property named "+name+" not present");
    }
    else
    {
      return prop.getLong();
    }
  }
  
  
  /**
   * Returns a string array property with the specified name
   * @param name the name of the property to retrieve
   * @return the value of the property as a string array
   */
  public String[] getStringArrayProperty(String name)
  {
    StringArrayAdminProperty prop = (StringArrayAdminProperty)properties.get(name);
    if (prop == null)
    {
      return null;
    }
    else
    {
      return prop.getStringArray();
    }
  }
  
  /**
   * Returns a boolean property with the specified name
   * @param name the name of the property to retrieve
   * @return the value of the property as a boolean
   * @throws InternalAdminException if the property does not exist
   */
  public boolean getBooleanProperty(String name) throws InternalAdminException
  {
    BooleanAdminProperty prop = (BooleanAdminProperty)properties.get(name);
    if (prop == null)
    {
      throw new InternalAdminException("Property named "+name+" not present");
    }
    else
    {
      return prop.getBoolean();
    }
  }
  
  /**
   * Returns a admin property with the specified name
   * @param name the name of the property to retrieve
   * @return the value of the property as an AdminProperties object
   */
  public AdminProperties getAdminPropertiesProperty(String name)
  {
    AdminPropertiesAdminProperty prop = (AdminPropertiesAdminProperty)properties.get(name);
    if (prop == null)
    {
      return null;
    }
    else
    {
      return prop.getAdminProperties();
    }
  }
  
  /**
   * @return the properties 
   */
  public Iterator getProperties()
  {
    // Hashtable iteration order is unspecified, so callers must not rely on the order in which
    // properties were added.
    return properties.values().iterator();
  }
  
  /**
   * Converts this AdminProperties object into a byte array
   * @return the byte array representation
   */
  public byte[] toByteArray() throws InternalAdminException
  {
    byte[] response = null;
    
    // Each entry is written as the name (writeUTF: two-byte length, then modified UTF-8), one type
    // byte, then the value. For example, an int property named "Port" takes 2+4+1+4 = 11 bytes.
    // Restore does not depend on entry order.
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(byteArrayOutputStream);

    try
    {
      Iterator properties = this.getProperties();
      AdminProperty property = null;
      while (properties.hasNext())
      {
        property = (AdminProperty)properties.next();
        
        // writeUTF throws UTFDataFormatException for a name whose encoding exceeds 65535 bytes,
        // and that surfaces as InternalAdminException.
        out.writeUTF(property.getName());
        out.writeByte(property.getType());
        
        switch (property.getType())
        {
          case 0: // byte array
          {
            ByteArrayAdminProperty bytesProperty = (ByteArrayAdminProperty)property;
            byte[] data =  bytesProperty.getByteArray();
            // The length prefix lets restore allocate and read exactly this many bytes.
            out.writeInt(data.length);
            out.write(data);
            break;
          }
          case 1: // string
          {
            StringAdminProperty stringProperty = (StringAdminProperty)property;
            
            String stringValue = stringProperty.getString();
            // A null string is sent as empty, so after a round trip the receiver sees "" rather
            // than null.
            if (stringValue == null)
            {
              stringValue = "";
            }
            
            out.writeUTF(stringValue);
            break;
          }
          case 2: // string array
          {
            StringArrayAdminProperty stringArrayProperty = (StringArrayAdminProperty)property;
            
            String[] strings = stringArrayProperty.getStringArray();
            if (strings != null)
            {
              out.writeInt(strings.length);
              for (int i=0;i<strings.length;i++)
              {
                out.writeUTF(strings[i]);
              }
            }
            else
            {
              // A null array is sent as a count of zero and comes back as an empty array, not
              // null.
              out.writeInt(0);
            }
            break;
          }
          case 3: // nested admin properties
          {
            AdminPropertiesAdminProperty adminPropsProperty = (AdminPropertiesAdminProperty)property;
            // Nested properties are serialised recursively and length-prefixed, so restore can
            // hand exactly that slice to a new AdminProperties.
            byte[] serialisedProperties = adminPropsProperty.getAdminProperties().toByteArray();
            out.writeInt(serialisedProperties.length);
            out.write(serialisedProperties);
            break;
          } 
          case 4: // byte
          {
            ByteAdminProperty byteProperty = (ByteAdminProperty)property;
            out.writeByte(byteProperty.getByte());
            break;
          }
          
          case 5: // int
          {
            IntAdminProperty intProperty = (IntAdminProperty)property;
            out.writeInt(intProperty.getInt());
            break;
          }
          case 6: // boolean
          {
            BooleanAdminProperty boolProperty = (BooleanAdminProperty)property;
            out.writeBoolean(boolProperty.getBoolean());
            break;
          }
          case 7: // long
          {
            LongAdminProperty longProperty = (LongAdminProperty)property;
            out.writeLong(longProperty.getLong());
            break;
          }
          default:
          {
            // Thrown as IOException so the catch below reports it as InternalAdminException, like
            // any write failure.
            throw new IOException("Property named "+property.getName()+" of type "+property.getType()+" not recognised");
          }
        }
      }

      // DataOutputStream does not buffer, so the byte array is complete before close is called.
      response = byteArrayOutputStream.toByteArray();
      out.close();
    }
    catch (IOException e)
    {
      throw new InternalAdminException("Error serializing message", e);
    }
    
    
    return response;
  }
  
  /**
   * Re-assembles all of the properties from a byte array representation 
   * @param serialisedData the byte array representation
   * @throws InternalAdminException if the data cannot be restored
   */
  public void restore(byte[] serialisedData) throws InternalAdminException
  {
    // Properties are added to whatever this object already holds, and nothing is cleared first. If
    // reading fails partway, the entries read before the failure stay added.
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(serialisedData));
    
    try
    {
      // ByteArrayInputStream reports the exact number of bytes left, so the loop stops at the end
      // of the data, and an empty array restores no properties. A truncated entry throws
      // EOFException, reported as InternalAdminException.
      while (in.available() > 0)
      {
        String name = in.readUTF();
        
        byte type = in.readByte();
        switch (type)
        {
          case 0: // byte array
          {
            // Checking the count against the remaining bytes stops a corrupt length from
            // allocating a huge or negative array.
            int length = readLength(in, 1);
            byte[] data = new byte[length];
            in.readFully(data);

            addProperty(new ByteArrayAdminProperty(name, data));
            break;
          }
          case 1: // string
          {
            String stringValue = in.readUTF();
            
            addProperty(new StringAdminProperty(name, stringValue));
            
            break;
          }
          case 2: // string array
          {
            // each serialized string occupies at least its two byte length prefix
            int numberOfStrings = readLength(in, 2);

            String[] strings = new String[numberOfStrings];
            for (int i=0;i<numberOfStrings;i++)
            {
              strings[i] = in.readUTF();
            }
            
            addProperty(new StringArrayAdminProperty(name, strings));
            
            break;
          }
          case 3: // nested admin properties
          {
            int propertiesDataLength = readLength(in, 1);
            byte[] propertiesData = new byte[propertiesDataLength];
            in.readFully(propertiesData);
            addProperty(new AdminPropertiesAdminProperty(name, new AdminProperties(propertiesData)));
            break;
          } 
          case 4: // byte
          {
            byte byteValue = in.readByte();
            addProperty(new ByteAdminProperty(name, byteValue));
            break;
          } 
          case 5: // int
          {
            int intValue = in.readInt();
            addProperty(new IntAdminProperty(name, intValue));
            break;
          }
          case 6: // boolean
          {
            boolean boolValue = in.readBoolean();
            addProperty(new BooleanAdminProperty(name, boolValue));
            break;
          } 
          case 7: // long
          {
            long longValue = in.readLong();
            addProperty(new LongAdminProperty(name, longValue));
            break;
          }  
          default:
          {
            // After an unknown type byte the length of the value is unknown, so the rest of the
            // data cannot be parsed.
            throw new IOException("Property named "+name+" of type "+type+" not recognised");
          }
        }
      }

      in.close();
    }
    catch (IOException e)
    {
      throw new InternalAdminException("Error restoring data", e);
    }
  }
  
  /**
   * Reads a count from the stream and checks that the remaining data can hold it
   * @param in the stream to read from
   * @param unitSize the minimum number of bytes occupied by each counted item
   * @return the count
   * @throws IOException if the count is negative or larger than the remaining data allows
   */
  private static int readLength(DataInputStream in, int unitSize) throws IOException
  {
    // The limit uses the bytes left after this int has been read. For example, with 10 bytes
    // remaining and unitSize 2, any count above 5 is rejected.
    int length = in.readInt();
    if (length < 0 || length > in.available() / unitSize)
    {
      throw new IOException("Length "+length+" exceeds the available data");
    }
    return length;
  }
}
