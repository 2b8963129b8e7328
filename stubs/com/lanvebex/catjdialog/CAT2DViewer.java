package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;

/**
 * Stand-in for the host framework: a 2D viewer, of viewer type 2.
 */
public class CAT2DViewer extends CATViewer
{
  public CAT2DViewer(CATSession session)
  {
    super(session, 2);
  }
}
