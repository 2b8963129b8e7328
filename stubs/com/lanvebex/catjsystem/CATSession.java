package com.lanvebex.catjsystem;

import java.util.Hashtable;

/**
 * Stand-in for the host framework: a user's session, a table of properties. The host sets the
 * current session before it calls a servlet.
 */
public class CATSession
{
  private static CATSession current;

  private Hashtable properties = new Hashtable();
  private CATEnvironment env = new CATEnvironment();

  public static CATSession getCurrentSession()
  {
    return current;
  }

  public static void setCurrentSession(CATSession session)
  {
    current = session;
  }

  public Object getProperty(String name)
  {
    return properties.get(name);
  }

  public void putProperty(String name, Object value)
  {
    properties.put(name, value);
  }

  public void removeProperty(String name)
  {
    properties.remove(name);
  }

  public CATEnvironment getEnv()
  {
    return env;
  }
}
