package com.ibm.mqtt.encoding.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is used internally by the MQTT Client to encode and decode 
 * MQTT Typed Attribute name/value pairs into binary byte array.  The actual
 * encoding and decoding responsibilities are delegated to the appropriate
 * protocol specific implementation (e.g. MQTTv3TypedAttributeEncoder)
 * 
 * 
 */
public class MQTTTypedAttributeEncoder {
    
    /**
     * Marks the end of an encoded attribute list, which is also why 0 means "no known property".
     */
    public final static byte TERMINATOR_BYTE =  0x00;
    
    /**
     * Return the default Encoder.
     */
    public static MQTTTypedAttributeEncoder getDefaultEncoder() {
        // Created on the first call and reused after that. The base encoder has no type
        // definitions.
        if (defaultInstance == null) {
            defaultInstance = new MQTTTypedAttributeEncoder();
        }
        return defaultInstance;
    }
    private static MQTTTypedAttributeEncoder defaultInstance = null;       
    
    /**
     * Gets an encoder for use with the given version of MQTT
     */
    public static MQTTTypedAttributeEncoder getEncoderForProtocol(int version) throws MQTTException{
        // For version 3 this gives com.ibm.mqttv3.encoding.internal.MQTTv3TypedAttributeEncoder.
        String className = "com.ibm.mqttv" + version + ".encoding.internal.MQTTv" 
                    + version + "TypedAttributeEncoder";
        MQTTTypedAttributeEncoder encoder = null;
        if (instances.containsKey(className)) {
            encoder = (MQTTTypedAttributeEncoder)instances.get(className);
        } else {
            try {
                Class clazz = Class.forName(className);
                // newInstance needs an accessible no-argument constructor. Any failure, including
                // a class that is not an MQTTTypedAttributeEncoder, is wrapped in MQTTException.
                encoder = (MQTTTypedAttributeEncoder)clazz.newInstance();
            } catch(Exception e) {
                throw new MQTTException(e);
            }
            // Only successful lookups are cached, so a failed version is tried again on the next
            // call. One instance per class is shared by all callers.
            instances.put(className, encoder);
        }
        return encoder;
    }     
    private static Hashtable instances = new Hashtable();
    
    /**
     * Empty instance constructor 
     */
    protected MQTTTypedAttributeEncoder() {
        
    }
    
    /** Return the number of known type definitions */
    protected int getTypeDefinitionCount() {
        // The base class knows no types. Subclasses override this together with getTypeDefinition.
        return 0;
    }    
    
    /** given a type constant, get the associated type definition. */
    protected Object[] getTypeDefinition(int typeConstant) {
       // A type definition is {name, type constant, array flag}. decodeIndividualTypedAttribute
       // unboxes element 1 as Integer and element 2 as Boolean, so subclasses must supply those
       // boxed types. This base version returns the same reserved entry for any constant.
       return new Object[] {"RESERVED", MQTTTypedAttribute.TYPE_NULL,false};
       
    } 
    
    /** User Properties constant */
    protected String getUserPropertiesConstant() {
        // Names the known property that carries the embedded block of user-defined properties, on
        // both encode and decode.
        return "";
    }    

    /** Given a property name, get the associated 'known property' constant */
    protected int getKnownPropertyConstant(String propertyName) {
        // The search starts at 0, which is also the not-found result. The definition at index 0
        // can therefore never be matched by name and behaves as reserved. Callers treat 0 as "not
        // a known property".
        for (int i=0; i<this.getTypeDefinitionCount(); i++) {
            if (this.getTypeDefinition(i)[0].equals(propertyName)) { 
                return i; 
            }
        } 
        // This is also the result for every name when getTypeDefinitionCount is 0, as in this
        // class. encodeTypedAttributes then places every attribute in the user-properties block.
        return 0;   
    }    
        
    /**
     * This method is used to decode a set of encoded typed attributes into
     * a collection of name/value pairs
     * @param encodedAttributes The typed attributes to decode
     * @return Hashtable A hashtable representing the set of attributes in the 
     * encoded data.  Each property name will be stored in the hashtable as 
     * the key, with the corresponding value being an MQTTTypedAttribute value 
     * object
     */        
    public Hashtable decodeTypedAttributes(MqttPayload encodedAttributes) throws MQTTException {
        Hashtable outTable = new Hashtable();
        
        // If the offset is already at or past the end, the table comes back empty and the offset
        // is left unchanged.
        if (encodedAttributes.offset < encodedAttributes.payload.length) {
            byte nextByte = encodedAttributes.payload[encodedAttributes.offset];
            // Zero ends the attribute list, which is why no known attribute may use key 0. Running
            // off the end of the buffer is treated like reading the terminator.
            while (nextByte != TERMINATOR_BYTE) {
                decodeIndividualTypedAttribute(outTable,encodedAttributes);
                if (encodedAttributes.offset < encodedAttributes.payload.length) {
                    nextByte = encodedAttributes.payload[encodedAttributes.offset];
                } else {
                    nextByte = TERMINATOR_BYTE;
                }
            }
            // Steps past the terminator so the caller's offset points at whatever follows the
            // attributes.
            encodedAttributes.offset++;
        }
                                                                                 
        // When a name repeats, the last attribute decoded is the one kept.
        return outTable;
    }   
    
    /**This method will decode the User properties and add them to the hashtable of attributes.  
       User properties are not compressed, and are always encoded with their full string name in UTF8 format.
       The 6 least significant bits of the type byte hold the data type, bit 0x40 marks an array
       and bit 0x80 marks a null value.
       Fields with a data type of 0x00 that are not arrays are treated as boolean values, 
       where bit 0x80 defines the value of the boolean field: 1 = TRUE, 0 = FALSE
    */    
    protected void decodeUserProperties(Hashtable outTable, MqttPayload encodedUserProps) throws MQTTException {
        // Runs until the buffer is exhausted and looks for no terminator, so the buffer must hold
        // exactly the user-properties block. Each entry is a two-byte name length, the name, a
        // type byte, and then an MBI length and the value, unless the entry is a non-array boolean
        // or a null.
        while (encodedUserProps.offset < encodedUserProps.payload.length) {

            MQTTTypedAttribute thisAttribute = null;

            // Get the identifier length
            int identifierLength = MQTTEncoderUtils.decodeNetworkOrderShort(encodedUserProps);
            
            // Now get the attribute name
            String attributeName = null;
            attributeName = MQTTEncoderUtils.UTFToString(encodedUserProps, identifierLength);
            
            //Get the UTYPE byte 
            byte dataTypeByte = encodedUserProps.payload[encodedUserProps.offset++];
            boolean isArray = ((dataTypeByte & 0x40)==0x40);    
            // The low six bits give the type, so values 0 to 63; bit 0x80 is tested separately
            // below. For example, 0xC4 is a null int array: 0x80 is null, 0x40 is array, and the
            // type is 4.
            int typeConstant =  (dataTypeByte & 0x3F);
            
            // The boolean test runs before the null test on purpose. For a non-array type 0 the
            // 0x80 bit carries the value, so a type byte of 0x80 decodes as TRUE rather than as a
            // null. Only other types, or arrays, read 0x80 as the null flag.
            if (typeConstant == 0 && !isArray) {
                // Known bool form is created simply by the fact that datatype is 0x00, value is held in bits of buffer
                thisAttribute = new MQTTTypedAttribute(attributeName, (dataTypeByte & 0x80)==0x80);

            } else if ((dataTypeByte & 0x80)==0x80) {
                thisAttribute = new MQTTTypedAttribute(attributeName);
                thisAttribute.setType(typeConstant);
            } else {
                // Get the data length for non-boolean fields
                int length = (int)MQTTEncoderUtils.decodeMQTTMBI(encodedUserProps);
                if (isArray) {
                    thisAttribute = decodeTypedAttributeArray(attributeName, encodedUserProps, typeConstant, length);
                    if (thisAttribute == null) {
                        throw new MQTTException("Unknown MQTT datatype: "+typeConstant);
                    }                    
                } else {
                    // Unify all other known fields into one method                                
                    thisAttribute = decodeTypedAttribute(attributeName, encodedUserProps, typeConstant, length);             
                    if (thisAttribute == null) {
                        throw new MQTTException("Unknown MQTT datatype: "+typeConstant);
                    }                    
                }
            }    
            // Entries decoded here are marked as not known. They share the table with the known
            // properties, so a user property whose name matches an earlier entry replaces it.
            thisAttribute.setKnownAttribute(false);
            outTable.put(thisAttribute.getName(), thisAttribute);

                
        }
    }

    /**This method will decode an individual known attribute and add it to the hashtable of attributes.
       An embedded block of user properties is expanded into the same hashtable.
    */    
    private void decodeIndividualTypedAttribute(Hashtable outTable, MqttPayload encodedAttribute) throws MQTTException {
        //Get the Attribute Key
        int knownAttributeConstant = encodedAttribute.payload[encodedAttribute.offset++];

        // Key bytes beyond this encoder's type table are rejected before the type definition is
        // looked up.
        if (knownAttributeConstant >= this.getTypeDefinitionCount()) throw new MQTTException("Bad Packet/Message...");
            
        // The wire carries no type byte for known properties. The definition alone decides how the
        // value bytes are read, so the encoder must have used the same type.
        Object[] typeDef = this.getTypeDefinition(knownAttributeConstant);                    
        String knownHeaderName = (String)typeDef[0];
        int dataType = (Integer)typeDef[1];
        boolean isArray = (Boolean) typeDef[2];

        //Get the data length
        int length = (int)MQTTEncoderUtils.decodeMQTTMBI(encodedAttribute);
        MQTTTypedAttribute theValue = null;
        if (isArray) {
            theValue = decodeTypedAttributeArray(knownHeaderName, encodedAttribute, dataType, length);
        } else {
            theValue = decodeTypedAttribute(knownHeaderName, encodedAttribute, dataType, length);
        }                
        if (theValue == null) throw new MQTTException("Unknown MQTT datatype: "+dataType);
        // Check if we have part of user properties, if so append this user property to the
        // parent 
        if (theValue.getName().equals(this.getUserPropertiesConstant())) {
            // The user-properties block is carried as one known property whose value is a byte
            // array. Its entries are expanded into the same table, and the container attribute
            // itself is not stored. A fresh payload at offset 0 is needed because
            // decodeUserProperties reads to the end of its buffer, not to a terminator.
            this.decodeUserProperties(outTable, new MqttPayload(theValue.getByteArrayValue(),0));
        } else {
            outTable.put(theValue.getName(), theValue);
        }        
    }
    
    /**
     * Rejects a negative length and any length longer than the bytes left after offset. For a
     * 10-byte payload at offset 4, 6 is the largest length accepted.
     */
    private static void checkLength(MqttPayload buffer, int length) throws MQTTException {
        if (length < 0 || length > buffer.payload.length - buffer.offset) {
            throw new MQTTException("Bad Packet/Message...");
        }
    }

    protected MQTTTypedAttribute decodeTypedAttributeArray(String name, MqttPayload buffer, int dataType, int length) throws MQTTException {
        checkLength(buffer, length);
        MQTTTypedAttribute value = null;
        try {
            switch (dataType) {
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN: {
                    boolean[] decodedBools = new boolean[length];
                    for (int i=0; i<decodedBools.length;i++) {
                        // Uses one byte per element and only its low bit, matching the 0x01/0x00
                        // bytes written by encodeTypedAttributeArrayValue.
                        decodedBools[i] = ((buffer.payload[buffer.offset++] & 0x01) == 1);
                    }
                    value = new MQTTTypedAttribute(name,decodedBools);
                    return value;
                }
                case 10: // byte array
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE: {
                    // An unsigned byte array and a byte array are read
                    // the same way
                    byte[] readBytes = new byte[length];
                    System.arraycopy(buffer.payload, buffer.offset, readBytes,0,length);
                    buffer.offset += length;
                    value = new MQTTTypedAttribute(name,readBytes);
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_SHORT: {
                    // The element count is length divided by the element width, rounded down, and
                    // any remainder is left unread. For example, a length of 7 gives three shorts
                    // and moves the offset 6 bytes.
                    short[] decodedShorts = new short[length/2];
                    for (int i=0 ; i<decodedShorts.length;i++) {
                        decodedShorts[i] = (short)MQTTEncoderUtils.decodeNetworkOrderShort(buffer);
                    }
                    value = new MQTTTypedAttribute(name,decodedShorts);
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT: {
                    // represent an unsigned short as a zero padded int
                    int[] decodedUnsignedShorts = new int[length/2];
                    for (int i=0 ; i<decodedUnsignedShorts.length;i++) {
                        decodedUnsignedShorts[i] = MQTTEncoderUtils.decodeNetworkOrderShort(buffer);
                    }
                    value = new MQTTTypedAttribute(name,decodedUnsignedShorts, true);
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_CHAR: {
                    char[] decodedChars = new char[length/2];
                    for (int i=0 ; i<decodedChars.length;i++) {
                        decodedChars[i] = MQTTEncoderUtils.decodeNetworkOrderChar(buffer);
                    }
                    value = new MQTTTypedAttribute(name,decodedChars);
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_INT: {
                    int[] decodedInts = new int[length/4];
                    for (int i=0 ; i<decodedInts.length;i++) {
                        decodedInts[i] = MQTTEncoderUtils.decodeNetworkOrderInt(buffer);
                    }
                    value = new MQTTTypedAttribute(name,decodedInts,false);
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_LONG: {
                    long[] decodedLongs = new long[length/8];
                    for (int i=0 ; i<decodedLongs.length;i++) {
                        decodedLongs[i] = MQTTEncoderUtils.decodeNetworkOrderLong(buffer);
                    }
                    value = new MQTTTypedAttribute(name,decodedLongs);
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_FLOAT: {
                    float[] decodedFloats = new float[length/4];
                    for (int i=0 ; i<decodedFloats.length;i++) {
                        decodedFloats[i] = MQTTEncoderUtils.decodeNetworkOrderFloat(buffer);
                    }
                    value = new MQTTTypedAttribute(name,decodedFloats);
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_DOUBLE: {
                    double[] decodedDoubles = new double[length/8];
                    for (int i=0 ; i<decodedDoubles.length;i++) {
                        decodedDoubles[i] = MQTTEncoderUtils.decodeNetworkOrderDouble(buffer);
                    }
                    value = new MQTTTypedAttribute(name,decodedDoubles);
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING: {
                    // String arrays carry their own two-byte element count, then a two-byte length
                    // before each string. The length argument is only bounds-checked.
                    int arrayLength = MQTTEncoderUtils.decodeNetworkOrderShort(buffer);
                    String[] decodedStrings = new String[arrayLength];                    
                    for (int i=0; i<decodedStrings.length;i++) {
                        // Get the length field for this string
                        int strlen = MQTTEncoderUtils.decodeNetworkOrderShort(buffer);
                        // Get the string field for this length
                        decodedStrings[i] = MQTTEncoderUtils.UTFToString(buffer,strlen);            
                    }
                    value = new MQTTTypedAttribute(name,decodedStrings);
                    return value;
                }                    
            }
        } catch(Exception e) {
            // Any runtime failure while reading, such as reading past the end of the payload,
            // surfaces as MQTTException.
            throw new MQTTException(e);
        }    
                        
        // Reached only for a type with no case. The null result makes callers throw "Unknown MQTT
        // datatype".
        return value;
    }  
    
    protected MQTTTypedAttribute decodeTypedAttribute(String name, MqttPayload buffer, int dataType, int length) throws MQTTException {
        // Scalar cases read their own fixed width, and strings read their own two-byte length, so
        // length is only bounds-checked here. Only type 10 copies exactly length bytes.
        checkLength(buffer, length);
        MQTTTypedAttribute value = null;
        try {
            switch (dataType) {
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN: {
                    // Reads one byte and keeps only its low bit.
                    value = new MQTTTypedAttribute(name,((buffer.payload[buffer.offset++] & 0x01) == 1));
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE: {
                    value = new MQTTTypedAttribute(name,buffer.payload[buffer.offset++]);
                    return value;
                }
                case 10: { // byte array
                    byte[] readBytes = new byte[length];
                    System.arraycopy(buffer.payload, buffer.offset, readBytes,0,length);
                    buffer.offset += length;
                    value = new MQTTTypedAttribute(name,readBytes);
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_SHORT: {
                    // The cast keeps the 16-bit pattern as a signed short, so bytes 0xFF 0xFF give
                    // -1. Type 9 reads the same bytes into an int instead.
                    value = new MQTTTypedAttribute(name,(short)MQTTEncoderUtils.decodeNetworkOrderShort(buffer));
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT: {
                    // represent an unsigned short as a zero padded int
                    value = new MQTTTypedAttribute(name,MQTTEncoderUtils.decodeNetworkOrderShort(buffer),true);
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_CHAR: {
                    value = new MQTTTypedAttribute(name,MQTTEncoderUtils.decodeNetworkOrderChar(buffer));
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_INT: {
                    value = new MQTTTypedAttribute(name,MQTTEncoderUtils.decodeNetworkOrderInt(buffer),false);
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_LONG: {
                    value = new MQTTTypedAttribute(name,MQTTEncoderUtils.decodeNetworkOrderLong(buffer));
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_FLOAT: {
                    value = new MQTTTypedAttribute(name,MQTTEncoderUtils.decodeNetworkOrderFloat(buffer));
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_DOUBLE: {
                    value = new MQTTTypedAttribute(name,MQTTEncoderUtils.decodeNetworkOrderDouble(buffer));
                    return value;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING: {
                    // Get the length field for this string
                    int strlen = MQTTEncoderUtils.decodeNetworkOrderShort(buffer);
                    // Get the string field for this length
                    String decodedString = MQTTEncoderUtils.UTFToString(buffer,strlen);            
                    value = new MQTTTypedAttribute(name,decodedString);                
                    return value;
                }                    
            }
        } catch(Exception e) {
            throw new MQTTException(e);
        }
                        
        return value;
    }      
        
    /**
     * Encodes a collection of name/value pairs into a byte array 
     * @param typedAttributes A hastable of MQTTTypedAttribute objects in the form 
     * Hashtable.put(string_name, MQTTTypedAttribute_value).  This hashtable 
     * represents the set of attributes to encode.  
     * @return byte[] The encoded binary data
     */
    public byte[] encodeTypedAttributes(Hashtable typedAttributes) throws MQTTException {
        // Known-property compression is on by default.
        return encodeTypedAttributes(typedAttributes,true);
    }
    
    /** Allow the enable/disable of property compression */
    public byte[] encodeTypedAttributes(Hashtable typedAttributes, boolean compressKnown) throws MQTTException {
        ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();
        // Hashtable key order is unspecified, so known properties reach the wire in no fixed
        // order. Only the user-properties block is placed after them, and the terminator comes
        // last.
        Enumeration keys = typedAttributes.keys();
        
        //Sort out which properties are well known, and which are user defined as
        // they must be encoded differently to efficiently transmit the properties
        Vector userDefinedAttributes = new Vector();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            MQTTTypedAttribute attribute = (MQTTTypedAttribute)typedAttributes.get(key);
            if (compressKnown) {
                // The lookup uses the attribute's own name, not the table key. The value is then
                // encoded with the attribute's own type, which must match the definition the
                // receiver will decode with.
                int knownConst = this.getKnownPropertyConstant(attribute.getName());
                if (knownConst != 0x00) {
                    encodeKnownProperty(bytesOutStream, knownConst, attribute);
                } else {
                    userDefinedAttributes.add(attribute);
                }        
            } else {
                // With compression off, every attribute goes into the user-properties block, each
                // carrying its full name and type byte.
                userDefinedAttributes.add(attribute);
            }
        }
        
        //Now traverse the list of user defined attributes, and encode them into an embedded user properties attribute
        if (!userDefinedAttributes.isEmpty()) {
            ByteArrayOutputStream userDefinedBytesOutputStream = new ByteArrayOutputStream();
            for(int i=0;i<userDefinedAttributes.size();i++) {
                MQTTTypedAttribute ta = (MQTTTypedAttribute)userDefinedAttributes.elementAt(i);
                encodeUserDefinedProperty(userDefinedBytesOutputStream, ta);                
            }
            // All user-defined entries are wrapped as one byte-array value and written under the
            // known constant for the user-properties name.
            MQTTTypedAttribute udAttr = new MQTTTypedAttribute(this.getUserPropertiesConstant(), userDefinedBytesOutputStream.toByteArray());
            encodeKnownProperty(bytesOutStream, this.getKnownPropertyConstant(this.getUserPropertiesConstant()), udAttr);
        }  
        
        // Always written, so an empty table encodes to the single byte 0x00.
        bytesOutStream.write(TERMINATOR_BYTE);        
        return bytesOutStream.toByteArray();
    }      
    
    public Hashtable convertToTypedAttributeValues(Hashtable inHash) {
        Hashtable outTable = new Hashtable();
        Enumeration e = inHash.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            // A Hashtable holds no null values, so value is never null on this path.
            Object value = inHash.get(key);
            MQTTTypedAttribute attr = convertToTypedAttributeValue(key,value);
            // Values of unsupported classes give null and are left out of the result.
            if (attr != null) {
                outTable.put(key, attr);
            }
        }
        return outTable;        
    }

    /**
     * convertToTypedAttributeValue tests these by index, so their order must not change.
     */
    public static Object[] ARRAY_TYPE_INSTANCES = new Object[] {
                    new String[0], 
                    new int[0], 
                    new boolean[0],
                    new long[0], 
                    new short[0], 
                    new byte[0],
                    new char[0], 
                    new float[0], 
                    new double[0]
        };
        public MQTTTypedAttribute convertToTypedAttributeValue(Object key, Object value) {
        MQTTTypedAttribute attr = null;
        if (value.getClass().isArray()) {
            if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[0])) {
                attr = new MQTTTypedAttribute((String)key, (String[])value);
            } else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[1])) {
                //Because the Java type int can never be unsigned, we need to check to see if we've been supplied
                //a signed,unsigned or unknown constant value for this data type by querying the known property constant
                //as it is possible that an Unsigned Short should be created. 
                //(A Java int is treated as if it were a signed value by default)              
                int constant = getKnownPropertyConstant((String)key);
                // An unknown name maps to constant 0, whose definition then decides. An int array
                // becomes unsigned short only when that definition has the unsigned-short type.
                Object[] typeDef = getTypeDefinition(constant);
                //Create an unsigned int value, based on property requirements
                boolean isUnsignedShort = (typeDef[1] == MQTTTypedAttribute.TYPE_UNSIGNED_SHORT);
                 
                attr = new MQTTTypedAttribute((String)key, (int[])value,isUnsignedShort);
            } else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[2])) {
                attr = new MQTTTypedAttribute((String)key, (boolean[])value);
            } else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[3])) {
                attr = new MQTTTypedAttribute((String)key, (long[])value);
            } else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[4])) {
                attr = new MQTTTypedAttribute((String)key, (short[])value);
            } else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[5])) {
                attr = new MQTTTypedAttribute((String)key, (byte[])value);
            } else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[6])) {
                attr = new MQTTTypedAttribute((String)key, (char[])value);
            } else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[7])) {
                attr = new MQTTTypedAttribute((String)key, (float[])value);
            } else if (value.getClass().isInstance(ARRAY_TYPE_INSTANCES[8])) {
                attr = new MQTTTypedAttribute((String)key, (double[])value);
            }
            
        } else {            
            if (value.getClass().equals(String.class)) {
                attr = new MQTTTypedAttribute((String)key, (String)value);
            }
            else if (value.getClass().equals(Integer.class)) {
                //Because the Java Integer type can never be unsigned, we need to check to see if we've been supplied
                //a signed,unsigned or unknown constant value for this data type by querying the known property constant
                //as it is possible that an Unsigned Short should be created. 
                //(A Java int is treated as if it were a signed value by default)               
                int constant = getKnownPropertyConstant((String)key);
                Object[] typeDef = getTypeDefinition(constant);
                boolean isUnsignedShort = (typeDef[1] == MQTTTypedAttribute.TYPE_UNSIGNED_SHORT);
                 
                attr = new MQTTTypedAttribute((String)key, ((Integer)value).intValue(),isUnsignedShort);
            }
            else if (value.getClass().equals(Boolean.class))
                attr = new MQTTTypedAttribute((String)key, ((Boolean)value).booleanValue());
            else if (value.getClass().equals(Long.class))
                attr = new MQTTTypedAttribute((String)key, ((Long)value).longValue());
            else if (value.getClass().equals(Short.class))
                attr = new MQTTTypedAttribute((String)key, ((Short)value).shortValue());
            else if (value.getClass().equals(Byte.class))
                attr = new MQTTTypedAttribute((String)key, ((Byte)value).byteValue());
            else if (value.getClass().equals(Character.class))
                attr = new MQTTTypedAttribute((String)key, ((Character)value).charValue());
            else if (value.getClass().equals(Float.class))
                attr = new MQTTTypedAttribute((String)key, ((Float)value).floatValue());
            else if (value.getClass().equals(Double.class))
                attr = new MQTTTypedAttribute((String)key, ((Double)value).doubleValue());
        }        
        // Null when the value's class matches none of the cases.
        return attr;
    }
    
    
    protected byte[] encodeTypedAttributeValue(MQTTTypedAttribute attr) throws MQTTException {
        switch (attr.getType())
        {
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN: {
                if (attr.getBooleanValue()) {
                    // A single boolean is one byte, 0x01 or 0x00.
                    return new byte[] {(byte)0x01};
                }
                return new byte[] {(byte)0x00};
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE: {
                return new byte[] {attr.getByteValue()};                
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_SHORT: {
                byte[] shortBytes = new byte[2];
                MQTTEncoderUtils.encodeNetworkOrderShort(attr.getShortValue(),shortBytes,0);                    
                return shortBytes; 
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_CHAR: {
                //This is an exception, where we pack the length
                byte[] charBytes = new byte[4];
                //pack length
                MQTTEncoderUtils.encodeNetworkOrderShort(2,charBytes,0);
                // The result is four bytes: 0x00 0x02 and then the char in network order. The same
                // bytes therefore parse as a two-byte string.
                MQTTEncoderUtils.encodeNetworkOrderChar(attr.getCharValue(),charBytes,2);
                return charBytes;   
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_INT: {
                byte[] intBytes = new byte[4];                    
                MQTTEncoderUtils.encodeNetworkOrderInt(attr.getIntValue(),intBytes,0);
                return intBytes; 
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_LONG: {
                byte[] longBytes = new byte[8];
                MQTTEncoderUtils.encodeNetworkOrderLong(attr.getLongValue(),longBytes,0);
                return longBytes;   
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_FLOAT: {
                byte[] floatBytes = new byte[4];
                MQTTEncoderUtils.encodeNetworkOrderFloat(attr.getFloatValue(),floatBytes,0);
                return floatBytes;   
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_DOUBLE: {
                byte[] doubleBytes = new byte[8];
                MQTTEncoderUtils.encodeNetworkOrderDouble(attr.getDoubleValue(),doubleBytes, 0);
                return doubleBytes;   
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING: {
                byte[] stringBytes = null;                    
                stringBytes = MQTTEncoderUtils.StringToUTF(attr.getStringValue());
                byte[] utfBytes = new byte[2+stringBytes.length];                    
                // A two-byte length comes first, then the UTF bytes. A string whose UTF form is 5
                // bytes encodes to 7 bytes, beginning 0x00 0x05.
                MQTTEncoderUtils.encodeNetworkOrderShort(stringBytes.length,utfBytes,0);
                System.arraycopy(stringBytes, 0, utfBytes,2,stringBytes.length);
                return utfBytes;  
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT: {
                // We represent unsigned short as an int                 
                byte[] unsignedShortBytes = new byte[2];
                // Only the low 16 bits of the int are written.
                MQTTEncoderUtils.encodeNetworkOrderShort(attr.getIntValue(),unsignedShortBytes,0);
                return unsignedShortBytes;   
            }
            // Unknown types encode as an empty value, which callers still write with a length of
            // zero.
            default: return new byte[0];
        }    
    }
    
    protected byte[] encodeTypedAttributeArrayValue(MQTTTypedAttribute attr) throws MQTTException {
        switch (attr.getType())
        {
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN: {
                byte[] booleanBytes = new byte[attr.getBooleanArrayValue().length];
                for(int i=0;i<booleanBytes.length;i++) {
                    if (attr.getBooleanArrayValue()[i]) {
                        booleanBytes[i] = (byte)0x01;
                    } else {
                        booleanBytes[i] = (byte)0x00;
                    }
                }
                return booleanBytes;
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE: {
               // Byte arrays are written with no count prefix; the outer MBI length gives their
               // size.
               return attr.getByteArrayValue();        
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_SHORT: {
                byte[] shortBytes = new byte[2*attr.getShortArrayValue().length];
                for (int i=0;i<attr.getShortArrayValue().length;i++) {
                    MQTTEncoderUtils.encodeNetworkOrderShort(attr.getShortArrayValue()[i],shortBytes,i*2);                    
                }
                return shortBytes; 
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_CHAR: {
                byte[] charBytes = new byte[2*attr.getCharArrayValue().length];
                for (int i=0;i<attr.getCharArrayValue().length;i++) {
                    MQTTEncoderUtils.encodeNetworkOrderChar(attr.getCharArrayValue()[i],charBytes,i*2);
                }
                return charBytes;   
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_INT: {
                byte[] intBytes = new byte[4*attr.getIntArrayValue().length];
                for (int i=0;i<attr.getIntArrayValue().length;i++) {
                    MQTTEncoderUtils.encodeNetworkOrderInt(attr.getIntArrayValue()[i],intBytes,i*4);
                }
                return intBytes; 
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_LONG: {
                byte[] longBytes = new byte[8*attr.getLongArrayValue().length];
                for (int i=0;i<attr.getLongArrayValue().length;i++) {
                    MQTTEncoderUtils.encodeNetworkOrderLong(attr.getLongArrayValue()[i],longBytes,i*8);
                }
                return longBytes;   
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_FLOAT: {
                byte[] floatBytes = new byte[4*attr.getFloatArrayValue().length];
                for (int i=0;i<attr.getFloatArrayValue().length;i++) {
                    MQTTEncoderUtils.encodeNetworkOrderFloat(attr.getFloatArrayValue()[i],floatBytes,i*4);
                }
                return floatBytes;   
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_DOUBLE: {
                byte[] doubleBytes = new byte[8*attr.getDoubleArrayValue().length];
                for (int i=0;i<attr.getDoubleArrayValue().length;i++) {
                    MQTTEncoderUtils.encodeNetworkOrderDouble(attr.getDoubleArrayValue()[i],doubleBytes, i*8);
                }
                return doubleBytes;   
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING: {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] b = new byte[2];
                //Encode the 16 bit array length
                MQTTEncoderUtils.encodeNetworkOrderShort(attr.getStringArrayValue().length,b,0);
                bos.write(b,0,2);

                // Encode each of the strings in the array.
                for(int i=0;i<attr.getStringArrayValue().length;i++) {
                    String arrayItem = attr.getStringArrayValue()[i];                    
                    byte[] stringBytes = null;                                    
                    stringBytes = MQTTEncoderUtils.StringToUTF(arrayItem);
                    byte[] utfBytes = new byte[2+stringBytes.length];                    
                    MQTTEncoderUtils.encodeNetworkOrderShort(stringBytes.length,utfBytes,0);
                    System.arraycopy(stringBytes, 0, utfBytes,2,stringBytes.length);
                    bos.write(utfBytes,0,utfBytes.length);
                }
                return bos.toByteArray();
            }
            case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT: {
                // We represent unsigned short as an int 
                byte[] unsignedShortBytes = new byte[2*attr.getIntArrayValue().length];
                for(int i=0;i<attr.getIntArrayValue().length;i++) {
                    MQTTEncoderUtils.encodeNetworkOrderShort(attr.getIntArrayValue()[i],unsignedShortBytes,i*2);
                }
                return unsignedShortBytes;   
            }
            default: return new byte[0];
        }    
    }
    
    public Hashtable convertFromTypedAttributeValues(Hashtable inHash) {
        Hashtable outTable = new Hashtable();
        Enumeration e = inHash.keys();
        while (e.hasMoreElements()) {
            MQTTTypedAttribute attr = (MQTTTypedAttribute)inHash.get(e.nextElement());
            Object value = convertFromTypedAttributeValue(attr);
            if (value != null) {
                // Results are keyed by the attribute's own name, not by the incoming key.
                outTable.put(attr.getName(), value);
            }
        }
        return outTable;        
    }
    
    public Object convertFromTypedAttributeValue(MQTTTypedAttribute attr) {
        Object value = null;
        switch (attr.getType())
            {
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN: {
                    if (!attr.isArray()) {
                        // Single values are boxed; arrays are returned as the attribute holds
                        // them.
                        value = new Boolean(attr.getBooleanValue()); 
                    } else {                    
                        value = attr.getBooleanArrayValue();
                    }
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BYTE: {
                    if (!attr.isArray()) {
                        value = new Byte(attr.getByteValue()); 
                    } else {                    
                        value = attr.getByteArrayValue();        
                    }
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_SHORT: {
                    if (!attr.isArray()) {
                        value = new Short(attr.getShortValue()); 
                    } else {                    
                        value = attr.getShortArrayValue();
                    }
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_CHAR: {
                    if (!attr.isArray()) {
                        value = new Character(attr.getCharValue());
                    } else {                    
                        value = attr.getCharArrayValue();
                    }
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_INT: {
                    if (!attr.isArray()) {
                        value = new Integer(attr.getIntValue()); 
                    } else {                    
                        value = attr.getIntArrayValue();
                    }
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_LONG: {
                    if (!attr.isArray()) {
                        value = new Long(attr.getLongValue()); 
                    } else {                    
                        value = attr.getLongArrayValue();
                    }
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_FLOAT: {
                    if (!attr.isArray()) {
                        value = new Float(attr.getFloatValue()); 
                    } else {                    
                        value = attr.getFloatArrayValue();
                    }
                    break;   
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_DOUBLE: {
                    if (!attr.isArray()) {
                        value = new Double(attr.getDoubleValue());
                    } else {                    
                        value = attr.getDoubleArrayValue();
                    }
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING: {
                    if (!attr.isArray()) {
                        value = attr.getStringValue();                    
                    } else {                    
                        value = attr.getStringArrayValue();
                    }
                    break;
                }
                case MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_UNSIGNED_SHORT: {
                    if (!attr.isArray()) {
                        // Unsigned shorts come back as Integer, the same wrapper used for signed
                        // ints, so the two cannot be told apart after conversion.
                        value = new Integer(attr.getIntValue()); 
                    } else {                    
                        value = attr.getIntArrayValue();
                    }
                    break;
                }
            }
	// Null for a type with no case; convertFromTypedAttributeValues leaves such values out.
	return value;
    }
    
     protected void encodeUserDefinedProperty(ByteArrayOutputStream bytesOutStream, MQTTTypedAttribute attribute) throws MQTTException {          
                    
            byte[] utf = null;
            // Layout: two-byte name length, the name, the type byte, then an MBI length and the
            // value unless the entry is null or a non-array boolean. An int whose name is 3 UTF
            // bytes takes 11 bytes: 00 03, the name, 04, 04, then four value bytes.
            utf = MQTTEncoderUtils.StringToUTF(attribute.getName());
            byte[] lengthBytes = new byte[2];
            MQTTEncoderUtils.encodeNetworkOrderShort(utf.length, lengthBytes,0);                                
            bytesOutStream.write(lengthBytes,0,2); 
            bytesOutStream.write(utf,0,utf.length);	

            byte dataTypeByte = (byte)attribute.getType();
            if (attribute.isArray()) {
                // array flag
                dataTypeByte = (byte)(dataTypeByte | 0x40);
            }
            // The null flag is tested first. A null value of any type writes only the type byte
            // with 0x80 set, with no length and no data.
            if (attribute.isNullValue()) {
                // null flag
                dataTypeByte = (byte)(dataTypeByte | 0x80);
                bytesOutStream.write(dataTypeByte);
            //Need to special case for boolean fields, where the type is 0x00 and the bit field
            // indicates the value
            } else if (attribute.getType() == MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN &&  !attribute.isArray()) {
                if (attribute.getBooleanValue()) {
                    // The boolean value rides in the 0x80 bit with no length or data, matching
                    // decodeUserProperties.
                    dataTypeByte = (byte)(dataTypeByte | 0x80);
                }
                bytesOutStream.write(dataTypeByte);                
            //Handle the case of a char, which is treated as if it were a string representation with length
            // i.e type UTF is encoded with a preceding length field, so to get any data out of 
            // the client, we have to pretend it's a string 
            } else {           
                // Only a non-array char reaches this test with a value of 3, because the array
                // flag 0x40 is already merged into dataTypeByte. Char arrays go out as 0x43 with
                // raw two-byte chars. A single char is announced as type 8 because
                // encodeTypedAttributeValue already prefixes it with a two-byte length of 2, so
                // the receiver reads it through the string path.
                if (dataTypeByte == MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_CHAR) {
                    dataTypeByte = MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING;
                }
                byte[] encodedTypeBytes = null;
                if (attribute.isArray()) {
                    encodedTypeBytes = encodeTypedAttributeArrayValue(attribute);
                } else {
                    encodedTypeBytes = encodeTypedAttributeValue(attribute);
                }                
                bytesOutStream.write(dataTypeByte);
                byte[] outTypelengthBytes = MQTTEncoderUtils.encodeMQTTMBI(encodedTypeBytes.length);
                bytesOutStream.write(outTypelengthBytes,0,outTypelengthBytes.length);                                             
                bytesOutStream.write(encodedTypeBytes,0,encodedTypeBytes.length);  
            }   
      }
      
     private void encodeKnownProperty(ByteArrayOutputStream bytesOutStream, int knownConst, MQTTTypedAttribute attribute) throws MQTTException {
                
        // Only the low eight bits of the constant are written, so constants must fit in a byte;
        // decoding accepts only keys within the encoder's type table.
        bytesOutStream.write((byte)knownConst);                
        //Encode the length / data              
        byte[] encodedTypeBytes = null;
        if (attribute.isArray()) {
            encodedTypeBytes = encodeTypedAttributeArrayValue(attribute);
        } else {
            encodedTypeBytes = encodeTypedAttributeValue(attribute);
        }                
        // Known property layout: key byte, MBI length, value. For example, an unsigned short takes
        // four bytes: the key, a length of 2, and the two value bytes.
        byte[] lengthBytes = MQTTEncoderUtils.encodeMQTTMBI(encodedTypeBytes.length);
        bytesOutStream.write(lengthBytes,0,lengthBytes.length);                                             
        bytesOutStream.write(encodedTypeBytes,0,encodedTypeBytes.length);               
    }
    
}
