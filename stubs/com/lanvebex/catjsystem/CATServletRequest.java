package com.lanvebex.catjsystem;

import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Stand-in for the host framework: a request made from a query string such as "uuid=...", and
 * the stream its answer is written to.
 */
public class CATServletRequest
{
  private Hashtable parameters = new Hashtable();
  private OutputStream output;
  private String contentType;

  public CATServletRequest(String query, OutputStream output)
  {
    String[] pairs = query.split("&");
    for (int i = 0; i < pairs.length; i++)
    {
      int equals = pairs[i].indexOf('=');
      if (equals != -1)
      {
        parameters.put(pairs[i].substring(0, equals), pairs[i].substring(equals + 1));
      }
    }
    this.output = output;
  }

  public String getParameter(String name)
  {
    return (String) parameters.get(name);
  }

  public OutputStream getOutput()
  {
    return output;
  }

  public void setContentType(String contentType)
  {
    this.contentType = contentType;
  }
}
