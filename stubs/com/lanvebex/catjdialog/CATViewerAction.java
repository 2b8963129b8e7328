package com.lanvebex.catjdialog;

/**
 * Stand-in for the host framework: what a viewer is asked to do. Type 0 creates a 3D viewer, 1 a
 * 2D viewer, another activates the viewer ID; the documents are loaded and the scripts run after.
 */
public class CATViewerAction
{
  private int type;
  private String viewerID;
  private String[] documents;
  private String[] scripts;

  public CATViewerAction(int type, String viewerID, String[] documents, String[] scripts)
  {
    this.type = type;
    this.viewerID = viewerID;
    this.documents = (documents == null) ? new String[0] : documents;
    this.scripts = scripts;
  }

  public int getType()
  {
    return type;
  }

  public String getViewerID()
  {
    return viewerID;
  }

  public String[] getDocuments()
  {
    return documents;
  }

  public String[] getScripts()
  {
    return scripts;
  }
}
