package com.ibm.mqttv4.encoding.internal;

import java.io.Serializable;
import java.util.Arrays;

/** MQTTTypedAttribute is an MQTT class which provides the information necessary to contain a
 * typed attribute.
 */
public class MQTTTypedAttribute implements Serializable
{
	/**
	 * Changing this stops instances serialized with the current value from being read back.
	 */
	private static final long serialVersionUID=200L;
	/**
	 * Each value is held in the array field matching type, and the other arrays stay null. Scalar
	 * constructors wrap the value in a one-element array and leave array false, so the array flag,
	 * not the length, tells a scalar from a one-element array.
	 */
	private boolean array=false;
	/**
	 * Only setKnownAttribute changes this, and every constructor leaves it true.
	 */
	private boolean knownAttribute=true;
	private boolean nullValue=false;
	private boolean unsignedShort=false;
	private int type=0;
	private String name=null;
	
	private boolean[] booleanArrayValue=null;
	private byte[] byteArrayValue=null;
	private short[] shortArrayValue=null;
	private char[] charArrayValue=null;
	private int[] intArrayValue=null;
	private long[] longArrayValue=null;
	private float[] floatArrayValue=null;
	private double[] doubleArrayValue=null;
	private String[] stringArrayValue=null;
	/** constant to indicate that this TypedAttribute contains a null value */
	public final static int TYPED_ATTRIBUTE_TYPE_NULL=-1;
	/** constant to indicate a boolean type TypedAttribute */
	public final static int TYPED_ATTRIBUTE_TYPE_BOOLEAN=0;
	/** constant to indicate a byte type TypedAttribute */
	public final static int TYPED_ATTRIBUTE_TYPE_BYTE=1;
	/** constant to indicate a short type TypedAttribute */
	public final static int TYPED_ATTRIBUTE_TYPE_SHORT=2;
	/** constant to indicate a char type TypedAttribute */
	public final static int TYPED_ATTRIBUTE_TYPE_CHAR=3;
	/** constant to indicate an int type TypedAttribute */
	public final static int TYPED_ATTRIBUTE_TYPE_INT=4;
	/** constant to indicate a long type TypedAttribute */
	public final static int TYPED_ATTRIBUTE_TYPE_LONG=5;
	/** constant to indicate a float type TypedAttribute */
	public final static int TYPED_ATTRIBUTE_TYPE_FLOAT=6;
	/** constant to indicate a double type TypedAttribute */
	public final static int TYPED_ATTRIBUTE_TYPE_DOUBLE=7;
	/** constant to indicate a string type TypedAttribute */
	public final static int TYPED_ATTRIBUTE_TYPE_STRING=8;
	/** constant to indicate an unsigned short */
	public final static int TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT=9;
	/**
	 * The attribute types of the encoders' type tables. They are Integer objects because the
	 * tables hold them in Object cells and compare them by identity.
	 */
	public final static Integer TYPE_NULL = new Integer(TYPED_ATTRIBUTE_TYPE_NULL);
	public final static Integer TYPE_BOOLEAN = new Integer(TYPED_ATTRIBUTE_TYPE_BOOLEAN);
	public final static Integer TYPE_BYTE = new Integer(TYPED_ATTRIBUTE_TYPE_BYTE);
	public final static Integer TYPE_SHORT = new Integer(TYPED_ATTRIBUTE_TYPE_SHORT);
	public final static Integer TYPE_INT = new Integer(TYPED_ATTRIBUTE_TYPE_INT);
	public final static Integer TYPE_LONG = new Integer(TYPED_ATTRIBUTE_TYPE_LONG);
	public final static Integer TYPE_STRING = new Integer(TYPED_ATTRIBUTE_TYPE_STRING);
	public final static Integer TYPE_UNSIGNED_SHORT = new Integer(TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT);
	/** an opaque block of encoded properties */
	public final static Integer TYPE_PROPERTIES = new Integer(10);
	
	public MQTTTypedAttribute(String name)
	{
		// No value array is allocated here, and setType can later give this attribute a type
		// without storing a value.
		type=TYPED_ATTRIBUTE_TYPE_NULL;
		this.name=name;
		array=false;
		nullValue=true;
	}
	
	public MQTTTypedAttribute(String name, boolean value)
	{
		type=TYPED_ATTRIBUTE_TYPE_BOOLEAN;
		this.name=name;
		array=false;
		booleanArrayValue=new boolean[1];
		booleanArrayValue[0]=value;
		nullValue=false;
	}
	
	/**
	 * The caller's array is kept by reference, not copied. A null array still leaves nullValue
	 * false.
	 */
	public MQTTTypedAttribute(String name, boolean[] value)
	{
		type=TYPED_ATTRIBUTE_TYPE_BOOLEAN;
		this.name=name;
		array=true;
		booleanArrayValue=value;
		nullValue=false;
	}
	
	public MQTTTypedAttribute(String name, byte value)
	{
		type=TYPED_ATTRIBUTE_TYPE_BYTE;
		this.name=name;
		array=false;
		byteArrayValue=new byte[1];
		byteArrayValue[0]=value;
		nullValue=false;
	}
	
	public MQTTTypedAttribute(String name, byte[] value)
	{
		type=TYPED_ATTRIBUTE_TYPE_BYTE;
		this.name=name;
		array=true;
		byteArrayValue=value;
		nullValue=false;
	}
	
	public MQTTTypedAttribute(String name, short value)
	{
		type=TYPED_ATTRIBUTE_TYPE_SHORT;
		this.name=name;
		array=false;
		shortArrayValue=new short[1];
		shortArrayValue[0]=value;
		nullValue=false;
	}
	
	public MQTTTypedAttribute(String name, short[] value)
	{
		type=TYPED_ATTRIBUTE_TYPE_SHORT;
		this.name=name;
		array=true;
		shortArrayValue=value;
		nullValue=false;
	}
	
	public MQTTTypedAttribute(String name, char value)
	{
		type=TYPED_ATTRIBUTE_TYPE_CHAR;
		this.name=name;
		array=false;
		charArrayValue=new char[1];
		charArrayValue[0]=value;
		nullValue=false;
	}
	
	public MQTTTypedAttribute(String name, char[] value)
	{
		type=TYPED_ATTRIBUTE_TYPE_CHAR;
		this.name=name;
		array=true;
		charArrayValue=value;	
		nullValue=false;	
	}
	
	/**
	 * isUnsignedShort picks between types INT and UNSIGNED_SHORT, and both store the value in a
	 * one-element intArrayValue. The unsignedShort field is only ever set to true here.
	 */
	public MQTTTypedAttribute(String name, int value, boolean isUnsignedShort)
	{
		if(isUnsignedShort)
		{
			type=TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT;
			unsignedShort=isUnsignedShort;
		}
		else
		{
			type=TYPED_ATTRIBUTE_TYPE_INT;
		}
		this.name=name;
		array=false;
		intArrayValue=new int[1];
		intArrayValue[0]=value;
		nullValue=false;
	}
	
	public MQTTTypedAttribute(String name, int[] value, boolean isUnsignedShort)
	{
		if(isUnsignedShort)
		{
			type=TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT;
			unsignedShort=isUnsignedShort;
		}
		else
		{
			type=TYPED_ATTRIBUTE_TYPE_INT;
		}
		this.name=name;
		array=true;
		intArrayValue=value;
		nullValue=false;	
	}
	
	public MQTTTypedAttribute(String name, long value)
	{
		type=TYPED_ATTRIBUTE_TYPE_LONG;
		this.name=name;
		array=false;
		longArrayValue=new long[1];
		longArrayValue[0]=value;
		nullValue=false;
	}
	
	public MQTTTypedAttribute(String name, long[] value)
	{
		type=TYPED_ATTRIBUTE_TYPE_LONG;
		this.name=name;
		array=true;
		longArrayValue=value;
		nullValue=false;
	}
	
	public MQTTTypedAttribute(String name, float value)
	{
		type=TYPED_ATTRIBUTE_TYPE_FLOAT;
		this.name=name;
		array=false;
		floatArrayValue=new float[1];
		floatArrayValue[0]=value;
		nullValue=false;
	}
	
	public MQTTTypedAttribute(String name, float[] value)
	{
		type=TYPED_ATTRIBUTE_TYPE_FLOAT;
		this.name=name;
		array=true;
		floatArrayValue=value;
		nullValue=false;
	}
	
	public MQTTTypedAttribute(String name, double value)
	{
		type=TYPED_ATTRIBUTE_TYPE_DOUBLE;
		this.name=name;
		array=false;
		doubleArrayValue=new double[1];
		doubleArrayValue[0]=value;
		nullValue=false;
	}
	
	public MQTTTypedAttribute(String name, double[] value)
	{
		type=TYPED_ATTRIBUTE_TYPE_DOUBLE;
		this.name=name;
		array=true;
		doubleArrayValue=value;
		nullValue=false;
	}
	
	public MQTTTypedAttribute(String name, String value)
	{
		type=TYPED_ATTRIBUTE_TYPE_STRING;
		this.name=name;
		array=false;
		stringArrayValue=new String[1];
		stringArrayValue[0]=value;
		nullValue=false;
	}
	
	public MQTTTypedAttribute(String name, String[] value)
	{
		type=TYPED_ATTRIBUTE_TYPE_STRING;
		this.name=name;
		array=true;
		stringArrayValue=value;
		nullValue=false;
	}
	
	public boolean isArray()
	{
		return array;
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getType()
	{
		return type;
	}
	
	/** setType sets the type of an attribute that holds a null value.
	 * @param typeConstant int - one of the TYPED_ATTRIBUTE_TYPE constants
	 * @throws IllegalStateException if the MQTTTypedAttribute contains a non-null value
	 * 
	 */
	public void setType(int typeConstant) throws IllegalStateException
	{
		// Only a null-valued attribute can take a type. No backing array is created and nullValue
		// stays true, so array getters for the new type return null.
		if(isNullValue())
		{
			type=typeConstant;
		}
		else
		{
			throw new IllegalStateException("Trying to set type of non-null valued attribute");
		}
		
	}
	
	public boolean getBooleanValue() throws IllegalStateException
	{
		// Scalar getters accept only non-array attributes, so a one-element array still throws.
		if(type==TYPED_ATTRIBUTE_TYPE_BOOLEAN && !isArray())
		{
			return booleanArrayValue[0];
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to boolean.");
		}
		
	}
	
	/**
	 * The array getters do not check isArray, so for a scalar they return the one-element backing
	 * array. For the stored type the field itself is returned, and changes made through it alter
	 * this attribute.
	 */
	public boolean[] getBooleanArrayValue() throws IllegalStateException
	{
		if(type==TYPED_ATTRIBUTE_TYPE_BOOLEAN)
		{
			return booleanArrayValue;
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to boolean array.");
		}
		
	}
	
	public byte getByteValue() throws IllegalStateException
	{
		if(type==TYPED_ATTRIBUTE_TYPE_BYTE && !isArray())
		{
			return byteArrayValue[0];
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to byte.");
		}
		
	}
	
	public byte[] getByteArrayValue() throws IllegalStateException
	{
		if(type==TYPED_ATTRIBUTE_TYPE_BYTE)
		{
			return byteArrayValue;
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to byte array.");
		}
		
	}
	
	public short getShortValue() throws IllegalStateException
	{
		if(type==TYPED_ATTRIBUTE_TYPE_SHORT && !isArray())
		{
			return shortArrayValue[0];
		}
		else if(type==TYPED_ATTRIBUTE_TYPE_BYTE && !isArray())
		{
			// Widening keeps the sign, so a stored byte of -1 reads back as short -1, not 255.
			return (short)(byteArrayValue[0]);
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to short.");
		}
		
	}
	
	public short[] getShortArrayValue() throws IllegalStateException
	{
		if(type==TYPED_ATTRIBUTE_TYPE_SHORT)
		{
			return shortArrayValue;
		}
		//special case for array of byte - promote to an array of short
		else if(type==TYPED_ATTRIBUTE_TYPE_BYTE && isArray())
		{
			// This builds a new array, unlike the short case above, which hands back the stored
			// one.
			short[] convertedShort=new short[byteArrayValue.length];
			for(int i=0;i<byteArrayValue.length;i++)
			{
				convertedShort[i]=(short)byteArrayValue[i];
			}
			return convertedShort;
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to short array.");
		}
		
	}
	
	public char getCharValue() throws IllegalStateException
	{
		if(type==TYPED_ATTRIBUTE_TYPE_CHAR && !isArray())
		{
			return charArrayValue[0];
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to char.");
		}
		
	}
	
	public char[] getCharArrayValue() throws IllegalStateException
	{
		if(type==TYPED_ATTRIBUTE_TYPE_CHAR)
		{
			return charArrayValue;
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to char array.");
		}
		
	}
	
	public int getIntValue() throws IllegalStateException
	{
		if((type==TYPED_ATTRIBUTE_TYPE_INT || type==TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT) && !isArray())
		{
			// An unsigned short is kept in an int, so a value such as 65535 comes back unchanged.
			// The constructor accepts any int for it.
			return intArrayValue[0];
		}
		//special case for byte and short - promote to int
		else if((type==TYPED_ATTRIBUTE_TYPE_SHORT||type==TYPED_ATTRIBUTE_TYPE_BYTE) && !isArray())
		{
			return this.getShortValue();
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to int.");
		}
		
	}
	
	public int[] getIntArrayValue() throws IllegalStateException
	{
		if(type==TYPED_ATTRIBUTE_TYPE_INT||type==TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT)
		{
			return intArrayValue;
		}
		//special case for array of byte and short - promote to an array of int
		else if((type==TYPED_ATTRIBUTE_TYPE_BYTE||type==TYPED_ATTRIBUTE_TYPE_SHORT) && isArray())
		{
			// Byte arrays arrive already widened by getShortArrayValue, and the copy into ints
			// keeps the sign, e.g. {-1, 127} becomes {-1, 127}.
			short[] gotShort = this.getShortArrayValue();
			int[] convertedInt = new int[gotShort.length];
			for(int i=0;i<gotShort.length;i++)
			{
				convertedInt[i]=(int)(gotShort[i]);
			}
			return convertedInt;
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to int array.");
		}
		
	}
	
	public long getLongValue() throws IllegalStateException
	{
		if(type==TYPED_ATTRIBUTE_TYPE_LONG && !isArray())
		{
			return longArrayValue[0];
		}
		//special case for byte, short and int - promote to long
		else if((type==TYPED_ATTRIBUTE_TYPE_BYTE||type==TYPED_ATTRIBUTE_TYPE_SHORT||type==TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT||type==TYPED_ATTRIBUTE_TYPE_INT) && !isArray())
		{
			// For byte and short this goes through getIntValue and then getShortValue, each
			// widening with sign, so a byte of -128 yields -128L.
			return this.getIntValue();
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to long.");
		}
		
	}
	
	public long[] getLongArrayValue() throws IllegalStateException
	{
		if(type==TYPED_ATTRIBUTE_TYPE_LONG)
		{
			return longArrayValue;
		}
		//special case for array of byte, short, int and unsigned short - promote to an array of long
		else if((type==TYPED_ATTRIBUTE_TYPE_BYTE||type==TYPED_ATTRIBUTE_TYPE_SHORT||type==TYPED_ATTRIBUTE_TYPE_INT||type==TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT) && isArray())
		{
			// Int and unsigned short arrays come back as the stored field, and byte and short
			// arrays as widened copies. Either way the result here is a new long array.
			int[] gotInt = this.getIntArrayValue();
			long[] convertedLong = new long[gotInt.length];
			for(int i=0;i<gotInt.length;i++)
			{
				convertedLong[i]=(long)(gotInt[i]);
			}
			return convertedLong;
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to long array.");
		}
		
	}
	
	public float getFloatValue() throws IllegalStateException
	{
		if(type==TYPED_ATTRIBUTE_TYPE_FLOAT && !isArray())
		{
			return floatArrayValue[0];
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to float.");
		}
		
	}
	
	public float[] getFloatArrayValue() throws IllegalStateException
	{
		if(type==TYPED_ATTRIBUTE_TYPE_FLOAT)
		{
			return floatArrayValue;
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to float array.");
		}
		
	}
	
	public double getDoubleValue() throws IllegalStateException
	{
		//special case for float - promote to double
		if(type==TYPED_ATTRIBUTE_TYPE_DOUBLE && !isArray())
		{
			return doubleArrayValue[0];
		}
		else if(type==TYPED_ATTRIBUTE_TYPE_FLOAT && !isArray())
		{
			// Float to double widening is exact but keeps the float's rounding, so 0.1f comes back
			// as 0.10000000149011612 rather than 0.1.
			return this.getFloatValue();
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to double.");
		}
		
	}
	
	public double[] getDoubleArrayValue() throws IllegalStateException
	{
		if(type==TYPED_ATTRIBUTE_TYPE_DOUBLE)
		{
			return doubleArrayValue;
		}
		//special case for float - promote to double
		else if(type==TYPED_ATTRIBUTE_TYPE_FLOAT && isArray())
		{
			float[] gotFloat = this.getFloatArrayValue();
			double[] convertedDouble = new double[gotFloat.length];
			for(int i=0;i<gotFloat.length;i++)
			{
				convertedDouble[i]=(double)(gotFloat[i]);
			}
			return convertedDouble;
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to float array.");
		}
		
	}
	
	public String getStringValue() throws IllegalStateException
	{
		// Values are formatted by Java string concatenation, so a double 1.0 gives "1.0" and a
		// byte -1 gives "-1".
		if(type==TYPED_ATTRIBUTE_TYPE_DOUBLE && !isArray())
		{
			return doubleArrayValue[0]+"";
		}
		else if(type==TYPED_ATTRIBUTE_TYPE_FLOAT && !isArray())
		{
			return floatArrayValue[0]+"";
		}
		else if(type==TYPED_ATTRIBUTE_TYPE_BOOLEAN && !isArray())
		{
			return booleanArrayValue[0]+"";
		}
		else if(type==TYPED_ATTRIBUTE_TYPE_BYTE && !isArray())
		{
			return byteArrayValue[0]+"";
		}
		else if(type==TYPED_ATTRIBUTE_TYPE_CHAR && !isArray())
		{
			// A char yields a one-character string holding that char, not its numeric code.
			return charArrayValue[0]+"";
		}
		else if(type==TYPED_ATTRIBUTE_TYPE_INT||type==TYPED_ATTRIBUTE_TYPE_LONG||type==TYPED_ATTRIBUTE_TYPE_SHORT||type==TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT && !isArray())
		{
			return this.getLongValue()+"";
		}
		else if(type==TYPED_ATTRIBUTE_TYPE_STRING && !isArray())
		{
			return stringArrayValue[0];
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to string.");
		}
		
	}
	
	public String[] getStringArrayValue()
	{
		// String-typed attributes return the stored array even for a scalar, where it has length
		// one. Other scalar types throw below.
		if(type==TYPED_ATTRIBUTE_TYPE_STRING)
		{
			return stringArrayValue;
		}
		else if(isArray())
		{
			if(type==TYPED_ATTRIBUTE_TYPE_DOUBLE )
			{
				String[] outString = new String[doubleArrayValue.length];
				for(int i=0;i<doubleArrayValue.length;i++)
				{
					outString[i]=doubleArrayValue[i]+"";
				}
				return outString;
			}
			else if(type==TYPED_ATTRIBUTE_TYPE_FLOAT)
			{
				String[] outString = new String[floatArrayValue.length];
				for(int i=0;i<floatArrayValue.length;i++)
				{
					outString[i]=floatArrayValue[i]+"";
				}
				return outString;
			}
			else if(type==TYPED_ATTRIBUTE_TYPE_BOOLEAN)
			{
				String[] outString = new String[booleanArrayValue.length];
				for(int i=0;i<booleanArrayValue.length;i++)
				{
					outString[i]=booleanArrayValue[i]+"";
				}
				return outString;
			}
			else if(type==TYPED_ATTRIBUTE_TYPE_BYTE)
			{
				String[] outString = new String[byteArrayValue.length];
				for(int i=0;i<byteArrayValue.length;i++)
				{
					outString[i]=byteArrayValue[i]+"";
				}
				return outString;
			}
			else if(type==TYPED_ATTRIBUTE_TYPE_CHAR)
			{
				String[] outString = new String[charArrayValue.length];
				for(int i=0;i<charArrayValue.length;i++)
				{
					outString[i]=charArrayValue[i]+"";
				}
				return outString;
			}
			else if(type==TYPED_ATTRIBUTE_TYPE_INT||type==TYPED_ATTRIBUTE_TYPE_LONG||type==TYPED_ATTRIBUTE_TYPE_SHORT||type==TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT)
			{
				//int, short and unsigned short arrays are promoted to long first
				long[] gotLong = this.getLongArrayValue();
				String[] outString = new String[gotLong.length];
				for(int i=0;i<gotLong.length;i++)
				{
					outString[i]=gotLong[i]+"";
				}
				return outString;
			}
			else
			{
				throw new IllegalStateException("Type does not support conversion to string array.");
			}
		}
		else
		{
			throw new IllegalStateException("Type does not support conversion to string array.");
		}
		
	}
	
	/** isNullValue is a convenience function to determine whether this MQTTTypedAttribute has a Java null value.
	 * 
	 * @return boolean true if the value is null, false otherwise
	 */
	public boolean isNullValue()
	{
		return nullValue;
	}
	
	public String toString()
	{
		String outString = new String();
		outString+="name = "+name+"\n";
		outString+="isArray = "+array+"\n";
		outString+="isNullValue = "+nullValue+"\n";
		outString+="type = "+type+"\n";
		outString+="enumeration of stored values:\n";
		// Null-valued attributes list no values.
		if(!nullValue)
		{
			switch(type)
			{
			// A type with no case, such as TYPED_ATTRIBUTE_TYPE_NULL or TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT,
			// lists no values.
			case TYPED_ATTRIBUTE_TYPE_BOOLEAN:
					outString+="(boolean)\n";
					for(int i=0;i<booleanArrayValue.length;i++)
					{
						outString+="["+i+"] "+booleanArrayValue[i]+"\n";
					}
					break;
			case TYPED_ATTRIBUTE_TYPE_BYTE:
					outString+="(byte)\n";
					for(int i=0;i<byteArrayValue.length;i++)
					{
						outString+="["+i+"] "+byteArrayValue[i]+"\n";
					}
					break;
			case TYPED_ATTRIBUTE_TYPE_SHORT:
					outString+="(short)\n";
					for(int i=0;i<shortArrayValue.length;i++)
					{
						outString+="["+i+"] "+shortArrayValue[i]+"\n";
					}
					break;
			case TYPED_ATTRIBUTE_TYPE_CHAR:
					outString+="(char)\n";
					for(int i=0;i<charArrayValue.length;i++)
					{
						outString+="["+i+"] "+charArrayValue[i]+"\n";
					}
					break;
			case TYPED_ATTRIBUTE_TYPE_INT:
					outString+="(int)\n";
					for(int i=0;i<intArrayValue.length;i++)
					{
						outString+="["+i+"] "+intArrayValue[i]+"\n";
					}
					break;
			case TYPED_ATTRIBUTE_TYPE_LONG:
					outString+="(long)\n";
					for(int i=0;i<longArrayValue.length;i++)
					{
						outString+="["+i+"] "+longArrayValue[i]+"\n";
					}
					break;
			case TYPED_ATTRIBUTE_TYPE_FLOAT:
					outString+="(float)\n";
					for(int i=0;i<floatArrayValue.length;i++)
					{
						outString+="["+i+"] "+floatArrayValue[i]+"\n";
					}
					break;
			case TYPED_ATTRIBUTE_TYPE_DOUBLE:
					outString+="(double)\n";
					for(int i=0;i<doubleArrayValue.length;i++)
					{
						outString+="["+i+"] "+doubleArrayValue[i]+"\n";
					}
					break;
			case TYPED_ATTRIBUTE_TYPE_STRING:
					outString+="(string)\n";
					for(int i=0;i<stringArrayValue.length;i++)
					{
						outString+="["+i+"] "+stringArrayValue[i]+"\n";
					}
					break;
			}
		}
		return outString;
	}
	
	/** equals compares the incoming object with this MQTTTypedAttribute and returns
	 * true if all attributes are equal, otherwise false.
	 * @return boolean result of comparison
	 * 
	 */
	public boolean equals(Object anotherAttribute)
	{
		// getClass equality means an instance of a subclass never equals a plain
		// MQTTTypedAttribute. knownAttribute and unsignedShort take no part in the comparison.
		if(anotherAttribute==null || !anotherAttribute.getClass().equals(this.getClass()))
		{
			return false;
		}
		MQTTTypedAttribute compareAttr = (MQTTTypedAttribute)anotherAttribute;
		//test for name equality (essentially, match the attribute key)
		if(!(compareAttr.getName().equals(this.name)))
		{
			return false;
		}
		//test for "is array"
		if(!(compareAttr.isArray()==this.array))
		{
			return false;
		}
		//test for the java null
		if(!(compareAttr.isNullValue()==this.nullValue))
		{
			return false;
		}
		//test for type
		if(!(compareAttr.getType()==this.type))
		{
			return false;
		}
		//the types match, so compare the stored values of that type
		switch(compareAttr.getType())
		{
		// both hold no value
		case(TYPED_ATTRIBUTE_TYPE_NULL):
			return true;
		case(TYPED_ATTRIBUTE_TYPE_BOOLEAN):
			return Arrays.equals(booleanArrayValue, compareAttr.getBooleanArrayValue());
		case(TYPED_ATTRIBUTE_TYPE_BYTE):
			return Arrays.equals(byteArrayValue, compareAttr.getByteArrayValue());
		case(TYPED_ATTRIBUTE_TYPE_SHORT):
			return Arrays.equals(shortArrayValue, compareAttr.getShortArrayValue());
		case(TYPED_ATTRIBUTE_TYPE_CHAR):
			return Arrays.equals(charArrayValue, compareAttr.getCharArrayValue());
		case(TYPED_ATTRIBUTE_TYPE_INT):
			return Arrays.equals(intArrayValue, compareAttr.getIntArrayValue());
		// Unsigned shorts live in intArrayValue, so both int-backed types compare the same field.
		// Since the types already match, the getter returns the other side's stored array without
		// conversion.
		case(TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT):
			return Arrays.equals(intArrayValue, compareAttr.getIntArrayValue());	
		case(TYPED_ATTRIBUTE_TYPE_LONG):
			return Arrays.equals(longArrayValue, compareAttr.getLongArrayValue());
		// Arrays.equals compares floats and doubles by bit pattern, so NaN equals NaN while 0.0
		// and -0.0 differ.
		case(TYPED_ATTRIBUTE_TYPE_FLOAT):
			return Arrays.equals(floatArrayValue, compareAttr.getFloatArrayValue());
		case(TYPED_ATTRIBUTE_TYPE_DOUBLE):
			return Arrays.equals(doubleArrayValue, compareAttr.getDoubleArrayValue());
		case(TYPED_ATTRIBUTE_TYPE_STRING):
			return Arrays.equals(stringArrayValue, compareAttr.getStringArrayValue());
		default:
			return false;
		}
	}
	
	/** hashCode agrees with equals: equal attributes share their name and type.
	 */
	public int hashCode()
	{
		return (name==null ? 0 : name.hashCode())*31+type;
	}
	
	/** knownAttribute is true by default.
	 * @return boolean true if the attribute should be considered known, false if unknown.
	 * 
	 */
	public boolean isKnownAttribute() {
		return knownAttribute;
	}
	/** knownAttribute is true by default.
	 * @param knownAttribute true if attribute should be considered known, false otherwise
	 * 
	 */
	public void setKnownAttribute(boolean knownAttribute) {
		this.knownAttribute = knownAttribute;
	}
	
}
