/*
 * Decides at startup whether this device still needs a license check. hasFeature reads the
 * device's Android ID, MD5-hashes it with a fixed suffix, and compares the hex text with the
 * "RockOn" preference. On a mismatch it builds a licensing checker and starts it, with this
 * activity registered as the callback. Callback d() stores the hash so later launches match and
 * skip the check. Callbacks e() and f() post a LicenseCheck to the UI handler instead. hasFeature
 * must run before d(), because it is what sets androidId.
 */
package com.brivirex.RD3X;

import android.content.SharedPreferences;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.ServerManagedPolicy;

import java.security.MessageDigest;

public class RD4MainApp extends RDApp implements de.androidpit.a.f
{
  // Salt for the license response obfuscator
  private static final byte[] licenseSeed = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  private String androidId;
  boolean licenseChecked;

  private void resetMixer()
  {
    // Posting through uiHandler runs LicenseCheck on the handler's thread, whichever thread the
    // callback arrived on.
    this.uiHandler.post(new LicenseCheck(this, this));
  }

  // MD5 hex of the device id plus a salt, stored once the license was accepted
  private String canAccessSdCard()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    try
    {
      MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
      // The digest covers androidId followed by the suffix, as bytes in the platform default
      // charset.
      byte[] arrayOfByte = localMessageDigest.digest((this.androidId + "YOUR_LICENSE_HASH_SALT").getBytes());
      // Each byte is appended as unpadded hex, so 0xAB adds "ab" and 0x0A adds just "a".
      for (int i = 0; i < arrayOfByte.length; i++)
        localStringBuffer.append(Integer.toHexString(0xFF & arrayOfByte[i]));
    } catch (Exception localException) {
    }
    return localStringBuffer.toString();
  }

  protected final boolean isAudioReady() {
    return false;
  }

  public final int getLayoutId() {
    return 0;
  }

  // Marks the licence check as started; LicenseCheck reads the mark
  final void startLicenseCheck() {
    licenseChecked = true;
  }

  protected final boolean hasFeature() {
    this.androidId = Settings.Secure.getString(getContentResolver(), "android_id");
    SharedPreferences localSharedPreferences = getPreferences(0);
    // A non-zero compareTo means the stored hash differs from this device's hash, which includes
    // the case where nothing has been stored yet.
    if (canAccessSdCard().compareTo(localSharedPreferences.getString("RockOn", "")) != 0) {
      de.androidpit.a.b localB = new de.androidpit.a.b(this, getPackageName(), "rO0ABXNyABRqYXZhLm1hdGguOpvvPQ80ITuqejh3cy+tT/fvYxVVAKZSDfd9O505fdBTNChepGIRLB1tmXrDWEVpbPRkbU1jwjdbvb5CcQGrNaGaGGUSgS75GAU0K2D2Yvg6GAMEx7lactKhArCWxUJsxnb8sNOffAITK1E7xwLCkqK1SN2fYU2iLp49mOUxjqqtlR4OvGSOUnKHeLE///////////////4////+GCLOVYGjDHJkNxwaJ/fQDUItLtLIvBZCHFMJtMmKuRRK1H4UiSkwmhSGtU7Ry+icUwKuDwNS7MKEoxZttfKNMP3exucsR9x4gH+2eZcIN05ZtdtPOeKDN3TUxygKegXQnoPsZ8aAg/kttvzdNmtN7R2sm/6rb3EA33o+MWh8ogiRwyi0cJMS0eo5MHZgNqPxGh208Ol9YGbjeU70u4RZyaGL///////////////+/////mXQJKT6gHF+MBCENGKPRUAIaB==", new ServerManagedPolicy(this, new AESObfuscator(licenseSeed, getPackageName(), this.androidId)), "MIIBIjANBgkqhkiG9w0XMDRYKPGGTN4JUDMSKzLTWPSAenR6+kAl4WqCi3/+XqmgwFoHQsWdn6rV6Vv5zJvQqtqsDuvIqNbY1prjOavx/N3tS5FyYtMiKpqndmCsQCAW7KVXigbsMhoM6YWVOtJcDbxd7mgXrRDAXmsEDYeBRDKoZRCsJ4sTTNQaKFuTMOCl2MiVrij8e4qzmSFvIMh6u4At7qFumkeUbuYAPTuXMxD1oCsr0vA44YkHaVj9UpndwV3v1UzlpYCFaad3ZHbSysqCij8Z9qsHePsmV1ph7tVgV/RGQSfERgx6XeGymlziN1UCi3acEKe6bk60mxOBTzF17mF9qtvP4Pv2LTd4UoPBtOvOZJXzw3tv0RAazCVJqXDVMNJR");
      localB.g = this;
      if (localB.i != null)
        localB.i.a(localB.j);
      else
        localB.a();
    }
    // Returns true whatever the check finds; any outcome arrives later through d(), e() or f().
    return true;
  }

  public final void d()
  {
    if (!isFinishing()) {
      // Writes the current hash under "RockOn", so the next hasFeature comparison matches and no
      // checker is built. commit() writes synchronously. Nothing is written while the activity is
      // finishing.
      SharedPreferences.Editor localEditor = getPreferences(0).edit();
      localEditor.putString("RockOn", canAccessSdCard());
      localEditor.commit();
    }
  }

  public final void e() {
    if (!isFinishing())
      resetMixer();
  }

  public final void f()
  {
    if (!isFinishing())
      resetMixer();
  }
}
