package com.lanvebex.catjdialog.catjdghtml;

import com.lanvebex.catjdialog.CATViewer;
import com.lanvebex.catjsystem.CATServletManager;
import com.lanvebex.catjsystem.CATSession;

/**
 * Stand-in for the host framework: renders a session's dialogs as HTML for one browser.
 */
public class CATHTMLRenderer
{
  private CATSession session;
  private CATHTMLBrowser browser;

  public CATHTMLRenderer(CATSession session, CATHTMLBrowser browser)
  {
    this.session = session;
    this.browser = browser;
  }

  /**
   * The HTML id of the viewer's element.
   */
  public String getName(CATViewer viewer)
  {
    return "viewer" + viewer.getUUID();
  }

  public CATHTMLBrowser getBrowser()
  {
    return browser;
  }

  public String getIconURI(String icon)
  {
    return CATServletManager.getURI(session, "icons/" + icon);
  }
}
