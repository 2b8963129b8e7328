package com.lanvebex.catjdialog;

/**
 * Stand-in for the host framework: describes a viewer that the client has made.
 */
public class CATViewerDescriptor
{
  private String viewerID;

  public CATViewerDescriptor(String viewerID)
  {
    this.viewerID = viewerID;
  }

  public String getViewerID()
  {
    return viewerID;
  }
}
