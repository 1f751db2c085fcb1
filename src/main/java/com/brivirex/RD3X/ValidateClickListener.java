package com.brivirex.RD3X;

import android.content.DialogInterface;

/**
 * Handles the validate button of the license dialog, reaching the app through the LicenseCheck
 * that created it.
 */
final class ValidateClickListener implements DialogInterface.OnClickListener {
  ValidateClickListener(LicenseCheck licenseCheck) {
    this.licenseCheck = licenseCheck;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Its return value is ignored, and the dialog is not closed here.
    this.licenseCheck.app.hasFeature();
  }
  
  final LicenseCheck licenseCheck;
}
