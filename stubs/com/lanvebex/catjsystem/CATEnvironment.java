package com.lanvebex.catjsystem;

/**
 * Stand-in for the host framework: a session's environment, read from this process's system
 * properties.
 */
public class CATEnvironment
{
  public String getValue(String name, String defaultValue)
  {
    return System.getProperty(name, defaultValue);
  }
}
