package com.lanvebex.catjdialog.catjdghtml;

import com.lanvebex.catjdialog.CATSessionManager;
import com.lanvebex.catjdialog.CATViewer;
import com.lanvebex.catjsystem.CATSession;

/**
 * Stand-in for the host framework: the session manager of HTML dialogs, each shown in a frame
 * named after the viewer's uuid.
 */
public class CATHTMLSessionManager extends CATSessionManager
{
  public CATHTMLSessionManager(CATSession session)
  {
    super(session);
  }

  public CATHTMLFrame getJdgFrame(CATViewer viewer)
  {
    return new CATHTMLFrame("top.frames['" + viewer.getUUID() + "']");
  }
}
