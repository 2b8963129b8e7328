package com.lanvebex.catjdialog;

/**
 * Stand-in for the host framework: a licence that is refused.
 */
public class CATLicensingError extends Exception
{
  public CATLicensingError(String message)
  {
    super(message);
  }
}
