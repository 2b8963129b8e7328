package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;

/**
 * Stand-in for the host framework: a dialog shown in a session.
 */
public class CATDialog
{
  private CATSession session;

  public CATDialog(CATSession session)
  {
    this.session = session;
  }

  public CATSession getSession()
  {
    return session;
  }
}
