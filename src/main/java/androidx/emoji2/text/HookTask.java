/*
 * Runs one of three hook-posted jobs chosen by kind, casting owner, first and second to the types
 * that job expects, so a wrong pairing fails with ClassCastException. Kinds 1 and 2 keep the
 * package record's set of accessibility-service components in step, changing it only while holding
 * the record's settings state as a lock. Adding a service not yet in the set thaws the app right
 * away through the feature hook's freeze controller. Removing the last recorded service hands the
 * record to TaskScheduler with 3000L. Any other kind unfreezes the package through the
 * process-state hook's controller.
 */
package androidx.emoji2.text;

import android.content.ComponentName;

import app.broadcast.ModuleHookSpec;
import app.freezer.hook.ProcessStateHook;
import app.hook.FreezeController;
import app.hook2.PackageRecord;
import app.hook2.SettingsState;
import app.hooks.system.FeatureHook;
import app.hooks.system.SystemServiceHook;
import app.log.LocalizedText;
import app.log.Logger;
import app.sched.TaskScheduler;

import intent.PendingIntentExtras;

// Jobs posted by the hooks: 1/2 an accessibility service of the app was added/removed
// (SystemServiceHook 2/3: owner, record, service); 3 a frozen app's process became active
// (ProcessStateHook 25: owner, hook param, record)
public final class HookTask implements Runnable {
    public final Object owner;
    public final Object first;
    public final Object second;
    public final int kind;

    public HookTask(Object owner, Object first, Object second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                PackageRecord record = (PackageRecord) first;
                ComponentName service = ((PendingIntentExtras) second).getResolvedComponentName();
                SettingsState state = record.state;
                synchronized (state) {
                    // Set.add returns false for a service already recorded, so a repeated add
                    // neither logs nor thaws again.
                    if (!state.accessibilityServices.add(service)) return;
                }
                // Logging and thawing happen after the lock is released, so the controller is
                // never called while the settings state is held.
                Logger.debug(record.getUniqueKey() + " " + LocalizedText.ADDED_ACCESSIBILITY.getLocalizedText());
                FreezeController controller = ((FeatureHook) ((SystemServiceHook) owner).target).controller;
                controller.thaw(record, false);
                return;
            }
            case 2: {
                PackageRecord record = (PackageRecord) first;
                ComponentName service = ((PendingIntentExtras) second).getResolvedComponentName();
                SettingsState state = record.state;
                synchronized (state) {
                    // Returns unless the service was present and its removal left the set empty;
                    // removing one of two services changes nothing else.
                    if (!state.accessibilityServices.remove(service) || !state.accessibilityServices.isEmpty()) return;
                }
                Logger.debug(record.getUniqueKey() + " " + LocalizedText.REMOVED_ACCESSIBILITY.getLocalizedText());
                // Unlike kind 1, this does not act at once but passes the record with 3000L to
                // TaskScheduler.
                TaskScheduler.schedule(record, 3000L);
                return;
            }
            default: {
                // In this job the record is in second; first holds the hook param and is not read
                // here.
                PackageRecord record = (PackageRecord) second;
                ((ModuleHookSpec) ((ProcessStateHook) owner).target).controller.unfreezePackage(record,
                        LocalizedText.UPDATE_PROCESS.getLocalizedText());
                return;
            }
        }
    }
}
