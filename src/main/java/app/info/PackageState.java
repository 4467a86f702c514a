package app.info;

import app.fragment.StringBuilderHelper;

import android.content.pm.PackageInfo;

import java.util.Set;

import strings.StringDecoder;

/**
 * Represents the state of a package.
 */
public final class PackageState {
  public PackageInfo packageInfo;
  public boolean systemApp;
  public boolean debuggable;
  public boolean testOnly;
  public int targetSdk;
  public int versionCode;
  public boolean hasCode;
  public boolean persistent;
  public boolean ready;
  public int installLocation;
  public boolean stopped;
  public boolean enabled;
  public int uid;
  public boolean signed;
  public boolean suspended;
  public boolean restricted;
  public boolean upgraded;
  public boolean removed;
  public boolean requested;
  public boolean canUpdate;

  public Set permissions;
  public Set activities;
  public Set services;

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder()
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(packageInfo)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(systemApp)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(debuggable)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(testOnly)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(targetSdk)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(versionCode)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(hasCode)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(persistent)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(ready)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(installLocation)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(stopped)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(enabled)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(uid)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(signed)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(suspended)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(restricted)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(upgraded)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(removed)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(requested)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(canUpdate)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(permissions)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(activities)
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(services);
    return StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, builder);
  }
}
