/*
 * Holds one package's settings and flags as public mutable fields that other code reads and writes
 * directly, with no checks or locking. Every field starts at Java's default (null, false or 0)
 * until assigned. toString joins all fields in declaration order, each after a decoded label, into
 * one string.
 */
package app.info;

import app.fragment.StringBuilderHelper;

import android.content.pm.PackageInfo;

import java.util.Set;

import strings.StringDecoder;

/**
 * Represents the state of a package.
 */
public final class PackageState {
  /**
   * The Android PackageInfo this state describes; it stays null until assigned, and toString then
   * prints null for it.
   */
  public PackageInfo packageInfo;
  public boolean systemApp;
  public boolean whiteApp;
  public boolean blackSystemApp;
  /**
   * oomPriority, foregroundCheck, backgroundPlayCheck and locationCheck are ints rather than
   * flags, so they can hold more than two values; each is 0 until set.
   */
  public int oomPriority;
  public int foregroundCheck;
  public boolean absoluteApp;
  public boolean intervalUnfreezeApp;
  public boolean binderFreezeApp;
  public int backgroundPlayCheck;
  public boolean backgroundIntentApp;
  public boolean notificationKeepApp;
  public int locationCheck;
  public boolean ignoreRecordingApp;
  public boolean bluetoothCheckApp;
  public boolean ignoreBinderApp;
  public boolean socketApp;
  public boolean netReceiveApp;
  public boolean networkCheckApp;
  public boolean idleApp;

  /**
   * These Sets are raw, so the compiler checks no element type: any object can be added and
   * readers must cast; all three start null.
   */
  public Set processNames;
  public Set killProcessList;
  public Set whiteProcessList;

  @Override
  public final String toString() {
    // Each label comes from StringDecoder.decode on a pair of byte arrays and precedes its field;
    // StringBuilder's append overloads print booleans as true or false and Sets through their own
    // toString.
    StringBuilder builder = new StringBuilder()
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(packageInfo)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(systemApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(whiteApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(blackSystemApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(oomPriority)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(foregroundCheck)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(absoluteApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(intervalUnfreezeApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(binderFreezeApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(backgroundPlayCheck)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(backgroundIntentApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(notificationKeepApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(locationCheck)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(ignoreRecordingApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(bluetoothCheckApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(ignoreBinderApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(socketApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(netReceiveApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(networkCheckApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(idleApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(processNames)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(killProcessList)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(whiteProcessList);
    // The result is whatever StringBuilderHelper.appendBytesResult returns for the builder and two
    // more byte arrays, not builder.toString() directly.
    return StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, builder);
  }
}
