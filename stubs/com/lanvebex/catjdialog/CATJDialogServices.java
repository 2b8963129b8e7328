package com.lanvebex.catjdialog;

/**
 * Stand-in for the host framework's licence check. No licence server is here, so every check is
 * refused.
 */
public class CATJDialogServices
{
  public static void checkLicenses(CATDialog dialog, String[] products, int[] counts)
    throws CATLicensingError
  {
    throw new CATLicensingError("Not authorized: " + String.join(", ", products));
  }
}
