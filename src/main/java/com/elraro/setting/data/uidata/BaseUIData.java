/*
 * Stores typed key/value pairs and converts them to and from a compact text form: the pairs are
 * written as a key/value document, zipped, then Base64 encoded. An instance built with the no-arg
 * constructor collects entries through the add overloads and encodes them in toString or toBytes.
 * One built from encoded input decodes it into a reader, and the getters then read from that
 * reader. The typed getters all go through getString and parse its text.
 */
package com.elraro.setting.data.uidata;

import com.obbetia.framework.skysdk.logger.Logger;
import com.obbetia.framework.skysdk.util.Base64;
import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.framework.skysdk.util.SkyKeyValueReader;
import com.obbetia.framework.skysdk.util.SkyKeyValueReaderFactory;
import com.obbetia.framework.skysdk.util.SkyKeyValueWriter;
import com.obbetia.framework.skysdk.util.SkyKeyValueWriterFactory;
import com.obbetia.framework.skysdk.util.SkyZipper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BaseUIData implements Serializable{
	
	private static final long serialVersionUID = 7940965458028827706L;
	
	/**
	 * Set by deserialize; while it is non-null, getString and getBytes read only from it and
	 * ignore values.
	 */
	private SkyKeyValueReader reader = null;
	/**
	 * Cached encoded string, given by the String constructor or filled by the first successful
	 * toString; it is returned unchanged afterwards even if more entries are added.
	 */
	private String inputData = null;
	private byte[] inputByte = null;
	protected HashMap<String, Object> values;
	/**
	 * Keys walked by toString and toBytes; as a set, it writes a key added twice only once, with
	 * its latest value.
	 */
	private Set<String> keys;
	
	public BaseUIData()
	{
		values = new HashMap<String, Object>();
		keys = new HashSet<String>();
	}
	
	/**
	 * Only the no-arg constructor creates values and keys, so here they stay null and reads depend
	 * on the reader that decoding sets.
	 */
	public BaseUIData(String data)
	{
		inputData = data;
		deserialize(data);
	}
	
	public BaseUIData(byte[] data)
	{
		inputByte = data;
		deserialize(inputByte);
	}
	
	/**
	 * Base64-decodes, unzips, turns the bytes into text with the platform charset and parses that
	 * text into a reader. A parse failure is logged and reader keeps its previous value; null
	 * input does nothing.
	 */
	public void deserialize(String data)
	{
		if(data != null)
		{
			byte[] byteData = Base64.decode(data);
			byte[] unzippedData = SkyZipper.unzip(byteData);
			try
			{
				String xmlData = new String(unzippedData);
				reader = SkyKeyValueReaderFactory.createKeyValueReader(xmlData);
			}
			catch(Exception e) 
			{
				Logger.error(e.toString());
			}
		}
	}
	
	public void deserialize(byte[] data) {
		if(data != null)
		{
			byte[] byteData = Base64.decode(data);
			byte[] unzippedData = SkyZipper.unzip(byteData);
			try
			{
				String xmlData = new String(unzippedData);
				reader = SkyKeyValueReaderFactory.createKeyValueReader(xmlData);
			}
			catch(Exception e) 
			{
				Logger.error(e.toString());
			}
		}
	}
	
	/**
	 * Number and boolean overloads check only the key, since the boxed value cannot be null; each
	 * put replaces any earlier value for that key.
	 */
	public void add(String key, int value)
	{
		if(key != null)
		{
			values.put(key, value);
			keys.add(key);
		}
	}
	
	public void add(String key, float value)
	{
		if(key != null)
		{
			values.put(key, value);
			keys.add(key);
		}
	}
	
	/**
	 * Object overloads drop the call when key or value is null, so the encoders never meet a null
	 * entry.
	 */
	public void add(String key, String value)
	{
		if((key!=null) && (value!=null))
		{
			values.put(key, value);
			keys.add(key);
		}
	}
	
	public void add(String key, SkyData value)
	{
		if((key!=null) && (value!=null))
		{
			values.put(key, value);
			keys.add(key);
		}
	}
	
	public void add(String key, byte[] value)
	{
		if((key!=null) && (value!=null))
		{
			values.put(key, value);
			keys.add(key);
		}
	}
	
	public void add(String key, boolean value)
	{
		if(key != null)
		{
			values.put(key, value);
			keys.add(key);
		}
	}
	
	public void add(String key, List<String> value)
	{
		if((key!=null) && (value!=null))
		{
			values.put(key, value);
			keys.add(key);
		}
	}
	
	/**
	 * Uses the reader when one was decoded; otherwise returns the stored value's toString, so
	 * add("n", 5) reads back as "5". A missing key yields null.
	 */
	public String getString(String key)
	{
		String s = null;
		if(reader==null)
		{
			if(values!=null)
			{
				Object obj = values.get(key);
				if(obj!=null)
					s = obj.toString();
			}
			else
				s = null;
		}
		else
			s = reader.readString(key);
		return s;
	}
	
	/**
	 * A missing key gives 0; text that is not an integer, such as "1.5" stored by the float add,
	 * throws NumberFormatException.
	 */
	public int getInt(String key) throws NumberFormatException
	{
		int def = 0;
		String stringValue = getString(key);
		if(stringValue!=null)
		{
			int intValue = Integer.parseInt(stringValue);
			return intValue;
		}
		else
			return def;
	}
	
	/**
	 * A missing key gives false; parseBoolean is true only for "true" in any letter case, so "1"
	 * or "yes" read as false.
	 */
	public boolean getBoolean(String key)
	{
		boolean def = false;
		String stringValue = getString(key);
		if(stringValue!=null)
		{
			boolean booleanValue = Boolean.parseBoolean(stringValue);
			return booleanValue;
		}
		else
			return def;
	}
	
	
	public float getFloat(String key) throws NumberFormatException
	{
		float def = 0f;
		String stringValue = getString(key);
		if(stringValue!=null)
		{
			float floatValue = Float.parseFloat(stringValue);
			return floatValue;
		}
		else
			return def;
	}
	
	/**
	 * Bytes come only from the reader; values stored with add(String, byte[]) are not returned
	 * here.
	 */
	public byte[] getBytes(String key)
	{
		return reader == null ? null : reader.readBytes(key);
	}
	
	public SkyData getSkyData(String key)
	{
		String skyDataString = getString(key);
		return skyDataString == null ? null : new SkyData(skyDataString);
	}
	
	/**
	 * Returns the cached string when present. Otherwise it writes each key by the value's runtime
	 * class name: byte arrays and ArrayLists keep their types, and anything else, including other
	 * List kinds, is written as toString text. The text is then zipped and Base64 encoded; on any
	 * exception the cache is cleared and null returned.
	 */
	public String toString()
	{
		SkyKeyValueWriter writer = null;
		if(inputData != null)
		{
			return inputData;
		}
		else
		{
			writer = SkyKeyValueWriterFactory.createKeyValueWriter("SkyData");
			Iterator<String> it = keys.iterator();
			while(it.hasNext())
			{
				String key = it.next();
				if(values.get(key).getClass().getSimpleName().equals("byte[]"))
					writer.write(key, (byte[])values.get(key));
				else if(values.get(key).getClass().getSimpleName().equals("ArrayList"))
					writer.write(key, (ArrayList)values.get(key));
				else
					writer.write(key, values.get(key).toString());
			}
			String writerStr;
			byte[] writerByte;
			byte[] writerByteZip;
			try {
				writerStr = writer.toString();
				writerByte = writerStr.getBytes();
				writerByteZip = SkyZipper.zip(writerByte);	
				inputData = Base64.encodeToString(writerByteZip);
				return inputData;
			} catch (Exception e) {
				inputData = null;
				return null;
			}
		
		}
	}
	
	/**
	 * Same encoding as toString, but it yields Base64 bytes and caches them in inputByte,
	 * separately from the string cache.
	 */
	public byte[] toBytes()
	{
		SkyKeyValueWriter writer = null;
		if(inputByte != null)
		{
			return inputByte;
		}
		else
		{
			writer = SkyKeyValueWriterFactory.createKeyValueWriter("SkyData");
			Iterator<String> it = keys.iterator();
			while(it.hasNext())
			{
				String key = it.next();
				if(values.get(key).getClass().getSimpleName().equals("byte[]"))
					writer.write(key, (byte[])values.get(key));
				else if(values.get(key).getClass().getSimpleName().equals("ArrayList"))
					writer.write(key, (ArrayList)values.get(key));
				else
					writer.write(key, values.get(key).toString());
			}
			String writerStr;
			byte[] writerByte;
			byte[] writerByteZip;
			try {
				writerStr = writer.toString();
				writerByte = writerStr.getBytes();
				writerByteZip = SkyZipper.zip(writerByte);	
				inputByte = Base64.encode(writerByteZip);
				return inputByte;
			} catch (Exception e) {
				inputByte = null;
				return null;
			}
		
		}
	}
	
	/**
	 * Times encoding 10000 string entries through SkyData and then decoding them, printing each
	 * duration in milliseconds.
	 */
	public static void main(String[] args)
	{
		long currentsecond, serializesecond;
		currentsecond = System.currentTimeMillis();
		SkyData data = new SkyData();
		for(int i=0; i<10000; i++)
			data.add("hello"+i, "你好");
		byte[] databyte = data.toBytes();
		serializesecond = System.currentTimeMillis();
		System.out.println("serialize second = " + (serializesecond - currentsecond));
		long parseStart = System.currentTimeMillis();
		new SkyData(databyte);
		long parseEnd = System.currentTimeMillis();
		System.out.println("serialize second = " + (parseEnd - parseStart));
	}

    @SuppressWarnings("unchecked")
	public List<String> getStringList(String key)
    {
        return (List<String>)values.get(key);
    }
}
