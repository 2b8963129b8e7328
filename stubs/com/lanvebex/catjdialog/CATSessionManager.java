package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;

/**
 * Stand-in for the host framework: the dialog manager that the host makes for a session.
 */
public class CATSessionManager
{
  public CATSessionManager(CATSession session)
  {
    session.putProperty("CATSessionManager", this);
  }

  public static CATSessionManager getSessionManager(CATSession session)
  {
    return (CATSessionManager) session.getProperty("CATSessionManager");
  }
}
