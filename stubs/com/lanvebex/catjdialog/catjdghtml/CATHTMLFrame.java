package com.lanvebex.catjdialog.catjdghtml;

/**
 * Stand-in for the host framework: the HTML frame that shows a dialog.
 */
public class CATHTMLFrame
{
  private String path;

  public CATHTMLFrame(String path)
  {
    this.path = path;
  }

  /**
   * The frame's JavaScript path.
   */
  public String getPath()
  {
    return path;
  }
}
