/*
 * Turns a Serializable object into a letters-only string and back, using Java serialization for
 * the object and a two-letters-per-byte code for its bytes; serialize and encodeBytes produce the
 * string, and deserialize and decodeBytes read it back.
 */
package com.fenvavel.GODpMall.ETC;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {

	/**
	 * Null gives "", which deserialize turns back into null; a failure while writing gives null
	 * instead.
	 */
	public static String serialize(Serializable obj) {
		if(obj == null)
			return "";
		try {
			ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
			ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
			objStream.writeObject(obj);
			objStream.close();
			return encodeBytes(serialObj.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * If decoding or reading fails, the input string itself is returned, so callers may get a
	 * String rather than the stored object.
	 */
	public static Object deserialize(String str) {
		if(str==null || str.length()==0)
			return null;
	    try {
	    	ByteArrayInputStream serialObj = new ByteArrayInputStream(decodeBytes(str));
	    	ObjectInputStream objStream = new ObjectInputStream(serialObj);
	    	return objStream.readObject();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		return str;
	}	
	
	public static String encodeBytes(byte[] bytes) {
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// The high four bits come first, then the low four, each as 'a' plus 0 to 15: byte
			// 0x3F becomes "dp", and -1 (0xFF) becomes "pp".
			strBuf.append((char) (((bytes[i] >> 4) & 0xF) + ((int) 'a')));
			strBuf.append((char) (((bytes[i]) & 0xF) + ((int) 'a')));
		}
		return strBuf.toString();
	}

	public static byte[] decodeBytes(String str) {
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < str.length(); i+=2) {
			char c = str.charAt(i);
			// Shifting "p" (15) by four gives 240, stored as byte -16; adding 15 gives -1, which
			// restores 0xFF.
			bytes[i/2] = (byte) ((c - 'a') << 4);
			c = str.charAt(i+1);
			bytes[i/2] += (c - 'a');
		}
		return bytes;
	}
	
	
}
