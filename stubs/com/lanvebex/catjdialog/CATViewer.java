package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;
import java.util.UUID;

/**
 * Stand-in for the host framework: a viewer dialog with a unique ID, the action the host asks of
 * it, and the descriptors of the viewers its client has made. It is ready once they are known.
 */
public class CATViewer extends CATDialog
{
  private String uuid = UUID.randomUUID().toString();
  private int viewerType;
  private CATViewerAction action;
  private CATViewerDescriptor[] descriptors3D;
  private CATViewerDescriptor[] descriptors2D;

  public CATViewer(CATSession session, int viewerType)
  {
    super(session);
    this.viewerType = viewerType;
  }

  public String getUUID()
  {
    return uuid;
  }

  public int getViewerType()
  {
    return viewerType;
  }

  public CATViewerAction getAction()
  {
    return action;
  }

  public void setAction(CATViewerAction action)
  {
    this.action = action;
  }

  public boolean isReadyFor3D()
  {
    return descriptors3D != null;
  }

  public boolean isReadyFor2D()
  {
    return descriptors2D != null;
  }

  public CATViewerDescriptor[] getDescriptors3D()
  {
    return descriptors3D;
  }

  public void setDescriptors3D(CATViewerDescriptor[] descriptors3D)
  {
    this.descriptors3D = descriptors3D;
  }

  public CATViewerDescriptor[] getDescriptors2D()
  {
    return descriptors2D;
  }

  public void setDescriptors2D(CATViewerDescriptor[] descriptors2D)
  {
    this.descriptors2D = descriptors2D;
  }
}
