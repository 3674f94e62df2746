/*
 * Turns objects into byte arrays and back with standard Java object serialization; toObject
 * reverses toByteArray. Both methods return null instead of throwing when the stream operations
 * fail.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class General
{
	/**
	 * Returns null if writing fails, for example when obj or an object it references is not
	 * Serializable, because NotSerializableException is an IOException.
	 */
	public static byte[] toByteArray(Object obj)
	{
		byte[] bytes = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try
		{
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.flush();
			oos.close();
			// The bytes are read only after the flush and close, so any buffered data has already
			// reached bos.
			bos.close();
			bytes = bos.toByteArray();
		}
		catch (IOException ex)
		{
		}
		return bytes;
	}

	/**
	 * Returns null on an IOException, such as bytes that are not a serialization stream, or when
	 * the stored class cannot be found.
	 */
	public static Object toObject(byte[] bytes)
	{
		Object obj = null;
		try
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = new ObjectInputStream(bis);
			obj = ois.readObject();
		}
		catch (IOException ex)
		{
		}
		catch (ClassNotFoundException ex)
		{
		}
		return obj;
	}
}
