package com.ibm.mqttdirect.core;

import com.ibm.mqttdirect.core.utils.Iterator;
import com.ibm.mqttdirect.core.utils.SimpleList;

/**
 * A packet contains data and associated metadata
 */

public class Packet {

	private byte[] 		payload = null;
	private SimpleList 	headers = null;
	/**
	 * The payload starts at payload[offset]. With length 10 and offset 4, the size is 6 bytes.
	 */
	private int			offset;
	private Object      token = null;

	/**
	 * Returns a reference to the byte array containing the packet payload
	 * (without headers).
	 */
	public byte[] getRawPayloadRef(){
		return payload;
	}
	
	/**
	 * Returns a copy of the byte array containing the packet payload (without headers).
	 */
	public byte[] getPayload(){
		byte[] res = null;
		
		if(payload!=null){
			int len = getPayloadSize();
			res = new byte [len];
			System.arraycopy(payload, offset, res, 0, len);
		}
		return res;
	}
	
	/**
	 * Returns the size of the payload (without headers)
	 */
	public int getPayloadSize(){
		int size=0;
		if(payload!=null){
			size = payload.length-offset;
		}
		return size;
	}
	
	/**
	 * Returns the total size of the data encapsulated in packet (including header size)
	 */
	public int getDataSize(){
		int size = getPayloadSize();
		
		if(headers!=null){
			Iterator i = headers.iterator();
			while(i.hasNext()){
				size += ((byte []) i.next()).length;
			}
		}
		return size; 
	}
	
	/**
	 * Returns the completion token which is returned to the user on completion of the action
	 * This is a transport workspace field which is set and used by the stack
	 * and should contain an object that references the completion token from the
	 * top of the stack.  
	 */
	public Object getCompletionToken(){
		return token;
	}
	
	/**
	 * Set the Payload for this packet.
	 * Note: This method doesn't assign a copy of the array, but it assigns a reference to the passed p buffer.  
	 * @param p   The payload.
	 */
	public void setPayload(byte [] p){
		payload = p;
		// A new buffer always starts at offset 0.
		offset = 0;
	}
	
	/**
	 * Sets the start offset of the payload in the byte buffer returned by {@link #getRawPayloadRef()}
	 */
	
	public void setOffset(int off){
		// Negative offsets are clamped to 0.
		if(off<0){
			off=0;
		}
		offset = off;
	}
	
	/**
	 * Set the completion token which is returned to the user when the action completes. 

	 * @param o Object being set as a token.
	 */
	
	public void setCompletionToken(Object o){
		token = o;
	}
	
	/**
     * Gets the start offset of the payload in the byte buffer returned by {@link #getRawPayloadRef()}
     */
    
	public int getOffset(){return offset;}
	
	/**
	 * Add a new byte header in a packet. The new header is inserted at the beginning
	 * of the packet.  
	 */
	
	public void addHeader(byte [] h){
		if(headers==null){
			headers = new SimpleList();
		} 
		// The newest header goes first, so the outermost header comes first when iterating and
		// flattening.
		headers.addFirst(h);
	}
	
	/**
     * Gets first header in packet (if any).
     */
	public byte [] getFirstHeader(){
		byte[] res = null;
		if (headers!=null){
			res = (byte[]) headers.getFirst();
		}
		return res;
	}
    
    /**
     * Gets number of headers in packet.
     */
	public int getNumHeaders(){
		return headers==null ? 0 : headers.size();
	}
	/**
	 * Get an iterator to iterate through the headers previously set.  
	 */
	public Iterator getHeaderRefIterator(){
		return headers==null ? null : headers.iterator();
	}
	
	
    /**
     * This method returns a unique byte array which contains the payload & all headers previously set.
     * The byte array is a copy of all previous contained buffers.  
     */
	
    public byte[] flattenPacket(){
    	byte[] p = null;
	
    	// With no headers the payload copy is the whole result, and it may be an empty array.
    	if (payload != null && headers == null){
    		return getPayload();
    	}
    	
    	int size = getDataSize();
    	// A total size of 0 returns null, not an empty array. Example: headers h1 (2 bytes) then
    	// h2 (3 bytes), a 5-byte payload at offset 1 gives h2, h1, payload[1..4] = 9 bytes.
    	if (size >0){
    		p = new byte[size];
    		int pos = 0;
    		if (headers!=null){
    			Iterator i = headers.iterator();
    			while(i.hasNext()){
    				byte[] h = (byte[]) i.next(); 
    				System.arraycopy(h, 0, p, pos, h.length);
    				pos += h.length;
    			}
    		}
    		if (payload!=null){
    			System.arraycopy(payload, offset, p, pos, getPayloadSize());
    		}	
    	}
    	
    	return p;
    }
    
}
