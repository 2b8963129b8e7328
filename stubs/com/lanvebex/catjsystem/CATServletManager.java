package com.lanvebex.catjsystem;

/**
 * Stand-in for the host framework: gives URIs under the servlet root, the setting CATServletRoot
 * of the session's environment ("/" by default).
 */
public class CATServletManager
{
  public static String getURI(CATSession session, String name)
  {
    return session.getEnv().getValue("CATServletRoot", "/") + name;
  }
}
