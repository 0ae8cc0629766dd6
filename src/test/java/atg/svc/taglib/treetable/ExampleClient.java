package atg.svc.taglib.treetable;

import atg.svc.ui.treetable.Parameters;
import atg.svc.ui.util.Serializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A visitor of the example webapp, with its own session, sending the requests that treetable.js
 * sends: the operation, the id of the element clicked and, with client saving, the state that the
 * answer before left.
 */
class ExampleClient
{
  static final String URL = System.getProperty("example.url", "http://localhost:8080/");

  String mCookie = null;
  Map<String, String> mStates = new HashMap<String, String>();

  /**
   * Loads the main page and keeps the client states written in it.
   */
  String open()
    throws IOException
  {
    String page = request("", null);
    Matcher matcher = Pattern.compile("id=\"(\\w+State)\"  style=\"display:none;\" >([^<]*)<").matcher(page);

    while (matcher.find())
      mStates.put(matcher.group(1), matcher.group(2));
    return page;
  }

  /**
   * Sends the operation for the element id to the table's data page and keeps the new state.
   */
  String send(String pTreeTableId, String pOperation, String pId, String... pParameters)
    throws IOException
  {
    StringBuilder body = new StringBuilder("treeTableId=" + pTreeTableId + "&operation=" + pOperation);

    if (pId != null)
      body.append("&id=").append(URLEncoder.encode(pId, "UTF-8"));
    if (mStates.containsKey(pTreeTableId + "State"))
      body.append("&state=").append(URLEncoder.encode(mStates.get(pTreeTableId + "State"), "UTF-8"));
    for (int i = 0; i < pParameters.length; i += 2)
      body.append("&").append(pParameters[i]).append("=").append(URLEncoder.encode(pParameters[i + 1], "UTF-8"));

    String answer = request(pTreeTableId + "Data.jsp", body.toString());
    String state = fragment(answer, pTreeTableId + "State");

    if (state != null)
      mStates.put(pTreeTableId + "State", state);
    return answer;
  }

  String request(String pPath, String pBody)
    throws IOException
  {
    HttpURLConnection connection = (HttpURLConnection)new URL(URL + pPath).openConnection();

    if (mCookie != null)
      connection.setRequestProperty("Cookie", mCookie);
    if (pBody != null)
    {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream output = connection.getOutputStream()) {
        output.write(pBody.getBytes("UTF-8"));
      }
    }

    String cookie = connection.getHeaderField("Set-Cookie");

    if (cookie != null)
      mCookie = cookie.split(";")[0];

    InputStream input = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];

    for (int count; (count = input.read(buffer)) > 0;)
      bytes.write(buffer, 0, count);
    return bytes.toString("UTF-8");
  }

  /**
   * @return the id of an element: the table id, the type and the serialized parameters
   */
  static String id(String pTreeTableId, String pType, String pString, int pInteger, Object pObject)
    throws IOException
  {
    Parameters parameters = new Parameters(pTreeTableId);

    parameters.setString(pString);
    parameters.setInteger(pInteger);
    parameters.setObject(pObject);
    return pTreeTableId + ":" + pType + ":" + Serializer.writeObject(parameters);
  }

  /**
   * @return the parameters that an element id carries
   */
  static Parameters parameters(String pId)
    throws IOException
  {
    return (Parameters)Serializer.readObject(pId.substring(pId.indexOf(':', pId.indexOf(':') + 1) + 1));
  }

  /**
   * @return what the answer holds between the marks of the element id, null when nothing
   */
  static String fragment(String pAnswer, String pId)
  {
    Matcher matcher = Pattern.compile("<!--ppr:" + pId + "-->(.*?)<!--/ppr-->", Pattern.DOTALL).matcher(pAnswer);

    return matcher.find() ? matcher.group(1) : null;
  }

  /**
   * @return the keys of the rows shown, in order, read from the item template ids
   */
  static List<Object> keys(String pAnswer)
    throws IOException
  {
    List<Object> keys = new ArrayList<Object>();
    Matcher matcher = Pattern.compile("id=\"(\\w+:itemTemplate:[^\"]+)\"").matcher(pAnswer);

    while (matcher.find())
      keys.add(parameters(matcher.group(1)).getObject());
    return keys;
  }

  /**
   * @return the start tag of the element whose id carries the type and the key
   */
  static String element(String pAnswer, String pType, Object pString, Object pKey)
    throws IOException
  {
    Matcher matcher = Pattern.compile("<\\w+ [^>]*(?:id|value)=\"\\w+:" + pType + ":([^\"]+)\"[^>]*>").matcher(pAnswer);

    while (matcher.find())
    {
      Parameters parameters = (Parameters)Serializer.readObject(matcher.group(1));

      if (equal(pString, parameters.getString()) && equal(pKey, parameters.getObject()))
        return matcher.group();
    }
    return null;
  }

  /**
   * @return the first group of each match of the pattern
   */
  static List<String> all(String pText, String pPattern)
  {
    List<String> groups = new ArrayList<String>();
    Matcher matcher = Pattern.compile(pPattern).matcher(pText);

    while (matcher.find())
      groups.add(matcher.group(1));
    return groups;
  }

  static boolean equal(Object pFirst, Object pSecond)
  {
    return pFirst == null ? pSecond == null : pFirst.equals(pSecond);
  }
}
