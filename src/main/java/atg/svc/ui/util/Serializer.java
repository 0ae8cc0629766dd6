package atg.svc.ui.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

/**
 * Turns objects into text that can travel in a page, an element id or a request parameter, and
 * back. The text is Java serialization in Base64 on one line, so it holds no ':'.
 */
public class Serializer
{
  /**
   * @param pObject a Serializable object
   * @return the object as one line of Base64 text
   */
  public static String writeObject(Object pObject)
    throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream output = new ObjectOutputStream(bytes);

    output.writeObject(pObject);
    output.close();

    return Base64.getEncoder().encodeToString(bytes.toByteArray());
  }

  /**
   * @param pText text written by writeObject
   * @return the object the text was written from
   */
  public static Object readObject(String pText)
    throws IOException
  {
    try (ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(pText.trim()))))
    {
      return input.readObject();
    }
    catch (ClassNotFoundException | IllegalArgumentException ex)
    {
      throw new IOException(ex);
    }
  }
}
