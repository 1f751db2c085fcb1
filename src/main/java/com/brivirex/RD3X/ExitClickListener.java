/*
 * Ends the app when the dialog button it is attached to is pressed, by exiting the whole process
 * with status -1.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
  ExitClickListener(LicenseCheck licenseCheck) { this.licenseCheck = licenseCheck; }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    System.exit(-1);
  }
  
  final LicenseCheck licenseCheck;
}
