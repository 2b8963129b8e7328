package com.lanvebex.catjdialog;

/**
 * Stand-in for the host framework: the rectangle a dialog is shown in.
 */
public class CATRect
{
  public int x, y, width, height;

  public CATRect(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
