/*
 * Holds one installed package for one user (user id, package name, ApplicationInfo and its uid)
 * together with a mutable SettingsState, and answers freezing-policy questions about it. Most
 * predicates require a state flag first, such as a service connection, recording, audio, media or
 * a foreground process, and only then consult a per-package check from SharedHelpers,
 * StringDecoder or AppOpsChecker. The allow and deny lists in GlobalVars.appSettings are looked up
 * by the key AppUtils.appendIndex(userId, packageName). setFrozen updates the state's counters
 * under the state's monitor and adds the owner to, or removes it from, the shared
 * AppStateRegistry.pendingPackages set. Equality and hashing use only user id and package name,
 * which lets that set find a record again.
 */
package app.hook2;

import app.fragment.StringBuilderHelper;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import app.sort.CopyOnWriteSet;
import app.freezer.AppOpsChecker;
import app.process.hook.AppStateRegistry;
import app.process.hook.Defaults;

import com.alibaba.fastjson2.SharedHelpers;

import java.util.LinkedHashSet;
import java.util.Objects;

import nep.timeline.freezer.GlobalVars;

import strings.StringDecoder;

import ignore.IgnoreList;

import app.applist.DeviceMode;

import state.ResultCode;
import app.state.ResultStatus;

import app.hook.support.AppUtils;

public final class PackageRecord {

  public final Object lock = new Object();

  /**
   * Built with ObjectSupplier type 0, whose get() returns a new LinkedHashSet.
   */
  public final CopyOnWriteSet cache;

  /**
   * Not final: setFrozen locks whichever SettingsState instance this field holds when it is
   * called.
   */
  public SettingsState state;

  public final int userId;
  public final String packageName;
  public final ApplicationInfo applicationInfo;
  public final int uid;

  public PackageRecord(int userId, String packageName, ApplicationInfo applicationInfo) {
    cache = new CopyOnWriteSet(new ObjectSupplier(0));
    this.userId = userId;
    this.packageName = packageName;
    this.applicationInfo = applicationInfo;
    // Read from applicationInfo, so a null ApplicationInfo makes the constructor throw a
    // NullPointerException.
    this.uid = this.applicationInfo.uid;
    // Created last, so the SettingsState receives a record whose final fields are already set.
    this.state = new SettingsState(this);
  }

  /**
   * Always false at SDK 28 and below; above that it needs a service connection plus either
   * foreground check mode TWO or device mode ALWAYS.
   */
  public final boolean isKeptByServiceConnection() {
    if (state.hasServiceConnection && Build.VERSION.SDK_INT > 28) {
      ResultCode resultCode = SharedHelpers.getForegroundCheckMode(userId, packageName);
      if (resultCode == ResultCode.TWO
          || GlobalVars.deviceMode == DeviceMode.ALWAYS) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same key format the appSettings lists are searched with.
   */
  public final String getUniqueKey() {
    return AppUtils.appendIndex(userId, packageName);
  }

  /**
   * True for ignored names or any uid below FIRST_APPLICATION_UID; for example, uid 1000 counts as
   * a system app while uid 10123 depends on the ignore list.
   */
  public final boolean isSystemApp() {
    return IgnoreList.isIgnored(packageName) || uid < android.os.Process.FIRST_APPLICATION_UID;
  }

  /**
   * True only while recording and the location check mode is anything other than NONE.
   */
  public final boolean isRecordingBlocked() {
    if (this.state.recording) {
      ResultStatus resultStatus = StringDecoder.getLocationCheckMode(this.userId, this.packageName);
      if (resultStatus != ResultStatus.NONE) {
        return true;
      }
    }
    return false;
  }

  /**
   * True only while audio is playing and background play is blocked for this user and package.
   */
  public final boolean isPlaybackActive() {
    if (state.playingAudio) {
      if (AppOpsChecker.isBackgroundPlayBlocked(userId, packageName)) {
        return true;
      }
    }

    return false;
  }

  /**
   * True when recording, unless the key is in ignoreRecordingApps.
   */
  public final boolean isRecordingAppAllowed() {
    if (!this.state.recording
        || GlobalVars.appSettings.ignoreRecordingApps.contains(
            AppUtils.appendIndex(userId, packageName))) {
      return false;
    }
    return true;
  }

  /**
   * True only when the state says media is playing and AppOpsChecker reports background play
   * active.
   */
  public final boolean isPlayingMedia() {
    if (!this.state.playingMedia
        || !AppOpsChecker.isBackgroundPlayActive(userId, packageName)) {
      return false;
    }
    return true;
  }

  /**
   * isSystemApp wins outright. Otherwise, a system-like app (system ApplicationInfo, listed
   * package, or module signature) is protected unless its key is in blackSystemApps.
   */
  public final boolean isProtected() {
    if (isSystemApp()) {
      return true;
    }
    // isReady() is tested before appListHook is used, and the short-circuit skips the signature
    // check when it is false.
    if ((AppUtils.isSystemApp(applicationInfo)
            || IgnoreList.packages.contains(packageName)
            || (StringDecoder.isReady()
                && AppUtils.hasModuleSignature(
                    StringDecoder.appListHook.getContext(), applicationInfo)))
        && !GlobalVars.appSettings.blackSystemApps.contains(
            AppUtils.appendIndex(userId, packageName))) {
      return true;
    }
    return false;
  }

  /**
   * Rejects a null name, a uid of zero or below, excluded packages and system apps before any
   * settings lookup.
   */
  public final boolean isFreezable() {
    if (this.packageName == null
        || this.uid <= 0
        || IgnoreList.excludedPackages.contains(packageName)
        || isSystemApp()) {
      return false;
    }
    // This flag is false only when the global ignoreXposedModule setting is on and the app has the
    // metadata key; such apps are never freezable.
    boolean ignoreXposedModule =
        !GlobalVars.globalSettings.ignoreXposedModule
            || !AppUtils.hasMetaDataKey(applicationInfo);
    if (!ignoreXposedModule) {
      return false;
    }
    int defaultFlag = Defaults.NONE;
    // Same system-like test as isProtected.
    boolean isHooked =
        AppUtils.isSystemApp(this.applicationInfo)
            || IgnoreList.packages.contains(this.packageName)
            || ((StringDecoder.isReady()
                && AppUtils.hasModuleSignature(
                    StringDecoder.appListHook.getContext(), this.applicationInfo)));

    // A whitelisted app is excluded only if it is not system-like.
    if (GlobalVars.appSettings.whiteApps.contains(
            AppUtils.appendIndex(this.userId, this.packageName))
        && !isHooked) {
      return false;
    }
    // A system-like app stays freezable only if it is in blackSystemApps. Example: a system-like
    // app in that list returns true, and an ordinary app not on the whitelist also returns true.
    if (isHooked
        && !GlobalVars.appSettings.blackSystemApps.contains(
            AppUtils.appendIndex(this.userId, this.packageName))) {
      return false;
    }
    return true;
  }

  public final boolean isKeptByForegroundProcess() {
    return this.state.hasForegroundProcess
            && SharedHelpers.getForegroundCheckMode(this.userId, this.packageName)
                    == ResultCode.ONE;
  }

  /**
   * Unfreezing a record that is not frozen only bumps backgroundCount and resets appliedCount to
   * 0. Every real state change bumps changeCount, updates the pending set, and then copies
   * changeCount into appliedCount.
   */
  public final void setFrozen(final boolean flag) {
    SettingsState settings = state;
    synchronized (settings) {
      if (!flag) {
        // Wraps before the increment, so MAX_VALUE becomes 1 instead of overflowing to a negative
        // number.
        if (settings.backgroundCount == Integer.MAX_VALUE) {
          settings.backgroundCount = 0;
        }
        settings.backgroundCount++;
        if (!settings.frozen) {
          settings.appliedCount = 0;
          return;
        }
      }
      settings.frozen = flag;
      if (settings.changeCount == Integer.MAX_VALUE) {
        settings.changeCount = 0;
      }
      settings.changeCount++;
      // the set is shared by all packages: their own locks don't guard it
      synchronized (AppStateRegistry.pendingPackages) {
        if (flag) {
          PackageRecord owner = settings.owner;
          if (owner == null) {
            LinkedHashSet set = AppStateRegistry.pendingPackages;
          } else if (!AppStateRegistry.pendingPackages.contains(owner)) {
            AppStateRegistry.pendingPackages.add(owner);
          }
        } else {
          PackageRecord owner = settings.owner;
          if (owner == null) {
            LinkedHashSet set = AppStateRegistry.pendingPackages;
          } else {
            AppStateRegistry.pendingPackages.remove(owner);
          }
        }
      }
      // Marks this change as applied only after the shared set reflects it.
      settings.appliedCount = settings.changeCount;
    }
  }

  /**
   * Ignores applicationInfo, uid, state and cache, so two records for the same user and package
   * are equal.
   */
  @Override
  public final boolean equals(Object other) {
    if (other == null) {
      return false;
    } else if (other == this) {
      return true;
    } else if (!(other instanceof PackageRecord)) {
      return false;
    } else {
      PackageRecord record = (PackageRecord) other;
      return this.userId == record.userId
          && Objects.equals(this.packageName, record.packageName);
    }
  }

  @Override
  public final int hashCode() {
    // Matches equals. For userId 0 the result is 59 * 59 = 3481 plus the name's hash, and 43
    // stands in for the hash when the name is null.
    int nameHash = 43;
    int result = (Integer.hashCode(this.userId) + 59) * 59;
    String name = this.packageName;
    if (name != null) {
      nameHash = name.hashCode();
    }

    return result + nameHash;
  }

  /**
   * Interleaves decoded text with every field, including state and cache, and hands the builder to
   * StringBuilderHelper for the final string.
   */
  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
    builder.append(this.userId);
    builder.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
    builder.append(this.packageName);
    builder.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
    builder.append(this.applicationInfo);
    builder.append(
        StringDecoder.decode(new byte[] {}, new byte[] {}));
    builder.append(this.uid);
    builder.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
    builder.append(this.lock);
    builder.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
    builder.append(this.state);
    builder.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
    builder.append(this.cache);
    return StringBuilderHelper.appendBytesResult(new byte[] {}, new byte[] {}, builder);
  }
}
