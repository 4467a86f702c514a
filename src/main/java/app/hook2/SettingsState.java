package app.hook2;

import android.content.ComponentName;

import app.binder.freeze.TrafficSnapshot;

import java.util.HashSet;

// Run-time state of one package (PackageRecord.state): frozen or not, and what keeps it alive.
// Callers change the flags while holding the instance's lock.
public final class SettingsState {
    public final PackageRecord owner;
    public boolean frozen;
    public int backgroundCount;
    public int changeCount;
    public int appliedCount;
    public TrafficSnapshot snapshot;
    // Visible windows and the input method
    public final HashSet windowTokens = new HashSet();
    public boolean hasWindow;
    public boolean imeShown;
    // Service connections from foreground processes, and foreground processes holding the package
    public final HashSet<ProcessRecord> serviceConnections = new HashSet<>();
    public boolean hasServiceConnection;
    public final HashSet<ProcessRecord> foregroundProcesses = new HashSet<>();
    public boolean hasForegroundProcess;
    // Playing audio players, active media sessions, recording, VPN
    public final HashSet<Integer> audioPlayers = new HashSet<>();
    public boolean playingAudio;
    public final HashSet<String> mediaSessions = new HashSet<>();
    public boolean playingMedia;
    public boolean recording;
    public boolean vpnConnected;
    // Kept notifications and location listeners
    public final HashSet<String> notificationKeys = new HashSet<>();
    public boolean keptByNotification;
    // Accessibility services of the package that are on
    public final HashSet<ComponentName> accessibilityServices = new HashSet<>();
    /**
     * A plain count; locationActive changes only through its setter, not from this count.
     */
    public int locationListenerCount;
    public boolean locationActive;
    public boolean backup;

    public SettingsState(PackageRecord owner) {
        this.owner = owner;
    }

    // Each setter returns whether the value changed
    public final synchronized boolean setHasServiceConnection(boolean value) {
        if (hasServiceConnection == value) return false;
        hasServiceConnection = value;
        return true;
    }

    public final synchronized boolean setHasForegroundProcess(boolean value) {
        if (hasForegroundProcess == value) return false;
        hasForegroundProcess = value;
        return true;
    }

    public final synchronized boolean setLocationActive(boolean value) {
        if (locationActive == value) return false;
        locationActive = value;
        return true;
    }

    public final synchronized boolean setBackup(boolean value) {
        if (backup == value) return false;
        backup = value;
        return true;
    }
}
