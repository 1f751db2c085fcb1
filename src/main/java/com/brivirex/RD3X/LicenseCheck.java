/*
 * Decides whether to block the app with a license dialog: the first run time is stored in
 * preferences and reused, a license check is started on the app, and once the clock is earlier
 * than that time or past a fixed span after it, a non-cancellable dialog offers to validate or
 * exit.
 */
package com.brivirex.RD3X;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

final class LicenseCheck implements Runnable {
  LicenseCheck(RD4MainApp app, Context context)
  {
    this.app = app;
    this.context = context;
  }
  
  @Override
  public final void run() {
    // Stays 0 when the app reports the license already checked, so the time test below measures
    // from the epoch.
    long first_run = 0L;
    if (!app.licenseChecked) {
      // Remember the time of the first run; the dialog appears once the grace period has passed
      SharedPreferences prefs = app.getPreferences(0);
      // 1211981L acts as a marker for no stored value, which triggers saving the current time
      // once.
      first_run = prefs.getLong("sugarHill", 1211981L);
      if (first_run == 1211981L) {
        first_run = System.currentTimeMillis();
        SharedPreferences.Editor e = prefs.edit();
        e.putLong("sugarHill", first_run);
        e.commit();
      }
      this.app.startLicenseCheck();
    }
    long diff = System.currentTimeMillis() - first_run;
    // A negative difference means the clock is now before the stored time, which also shows the
    // dialog.
    if ((diff < 0L) || (diff > 169067679L)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
      builder.setMessage(R.string.app_license_failed);
      AlertDialog alert = builder.create();
      // Not cancellable, so the dialog closes only through one of its two buttons.
      alert.setCancelable(false);
      // The neutral button (-3) asks the app to validate, while the negative button (-2) exits the
      // process.
      alert.setButton(-3, this.app.getString(R.string.validate_license), new ValidateClickListener(this));
      alert.setButton(-2, this.app.getString(R.string.cancel), new ExitClickListener(this));
      alert.show();
    }
  }
  
  final RD4MainApp app;
  final Context context;
}
