/*
 * Turns a Serializable object into a string of letters and back. serialize writes the object with
 * Java serialization and then runs encodeBytes, which maps each byte to two letters from 'a' to
 * 'p'. deserialize runs decodeBytes and reads the object back. A null object becomes the empty
 * string, and a null or empty string becomes null.
 */
package com.brarato.neem.fcm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {

	public static String serialize( Serializable o ) throws IOException
	{
		if(o==null) return "";
		ByteArrayOutputStream output=new ByteArrayOutputStream();
		ObjectOutputStream oos=new ObjectOutputStream(output);
		oos.writeObject(o);
		oos.close();

		return encodeBytes(output.toByteArray());
	}

	public static Object deserialize( String s )
			throws IOException,
			ClassNotFoundException
	{
		if(s==null || s.length()==0) return null;
		ByteArrayInputStream input=new ByteArrayInputStream(decodeBytes(s));
		ObjectInputStream ois=new ObjectInputStream(input);
		return ois.readObject();
	}

	/**
	 * Each byte gives its high nibble, then its low nibble, as an offset from 'a'. For example,
	 * 0x3C gives 'd' then 'm', and the negative byte 0xF0 gives 'p' then 'a', because the 0xF mask
	 * keeps only four bits after the sign-extending shift.
	 */
	public static String encodeBytes( byte[] bytes )
	{
		StringBuffer strBuf=new StringBuffer();

		for( int i=0; i<bytes.length; i++ )
		{
			strBuf.append((char)(((bytes[i]>>4)&0xF)+ ('a')));
			strBuf.append((char)(((bytes[i])&0xF)+ ('a')));
		}

		return strBuf.toString();
	}

	public static byte[] decodeBytes( String str )
	{
		// Reverses encodeBytes two characters at a time, so the output is half the string's
		// length. For example, 'd','m' gives 3<<4 plus 12, which is 60 (0x3C).
		byte[] bytes=new byte[str.length()/2];
		for(int i=0; i<str.length(); i+=2)
		{
			char c=str.charAt(i);
			bytes[i/2]= (byte) ((c - 'a')<<4);
			c=str.charAt(i+1);
			bytes[i/2] += (c - 'a');
		}
		return bytes;
	}

}
