package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;

/**
 * Stand-in for the host framework: a 3D viewer, of viewer type 1.
 */
public class CAT3DViewer extends CATViewer
{
  public CAT3DViewer(CATSession session)
  {
    super(session, 1);
  }
}
