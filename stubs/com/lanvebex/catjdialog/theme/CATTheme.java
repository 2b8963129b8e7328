package com.lanvebex.catjdialog.theme;

import com.lanvebex.catjsystem.CATSession;

/**
 * Stand-in for the host framework: the style sheet of the session's theme, the setting CATTheme
 * of its environment ("default" by default).
 */
public class CATTheme
{
  public static String getThemeName(CATSession session)
  {
    return session.getEnv().getValue("CATTheme", "default") + ".css";
  }
}
