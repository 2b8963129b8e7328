package com.lanvebex.catjdialog.catjdghtml;

/**
 * Stand-in for the host framework: the client's browser, from its user agent. Its type is 1 for
 * Internet Explorer, 0 for the rest.
 */
public class CATHTMLBrowser
{
  private String userAgent;

  public CATHTMLBrowser(String userAgent)
  {
    this.userAgent = userAgent;
  }

  public String getUserAgent()
  {
    return userAgent;
  }

  public int getType()
  {
    String lowerUa = userAgent.toLowerCase();
    return ((lowerUa.indexOf("msie") != -1) || (lowerUa.indexOf("trident") != -1)) ? 1 : 0;
  }
}
