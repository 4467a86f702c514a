/*
 * Checks PackageService through its proxy in two cases. With no app-list hook it answers an empty
 * list and null. With a stub that serves Robolectric's package manager under the same name,
 * package lists and single packages cross the Parcel intact, and a missing package comes back as
 * null.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import nep.timeline.freezer.SharedState;
import nep.timeline.freezer.binders.PackageInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.screen.BinderRegistry;
import parcel.PackageInfoList;
import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public final class PackageServiceTest {
    @Rule
    public final SharedState state = new SharedState();

    // The app list asks system_server for the packages of a user (AppTask). Before system_server's
    // context is captured the service answers an empty list and no package
    @Test
    public void packagesBeforeTheSystemIsReady() throws Exception {
        // appListHook is set to null for this test; the service then answers an empty list and
        // null.
        StringDecoder.appListHook = null;
        BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), new PackageService());
        PackageInterface packages = PackageService.obtainProxy();
        assertTrue(packages instanceof PackageInterface.Stub.Proxy);
        assertTrue(packages.getInstalledPackagesAsUser(PackageManager.GET_META_DATA, 0).list.isEmpty());
        assertNull(packages.getPackageInfoAsUser("android", 0, 0));
    }

    // Behind the hidden package-manager method names: what they give (here Robolectric's package
    // manager) crosses the Parcel as a PackageInfoList and a PackageInfo, or null for a missing package
    @Test
    public void packagesCrossTheParcel() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.uid = 10123;
        // Installed into Robolectric's package manager so that the stub below can list it and look
        // it up by name.
        shadowOf(pm).installPackage(chat);
        // Registering under the same decoded name puts this stub where obtainProxy looks, so the
        // proxy reaches it rather than a PackageService.
        BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), new PackageInterface.Stub() {
            @Override
            public PackageInfoList getInstalledPackagesAsUser(int flags, int userId) {
                // The list is wrapped in a PackageInfoList, the type the interface carries across
                // the Parcel.
                return new PackageInfoList(pm.getInstalledPackages(flags));
            }

            @Override
            public PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId) {
                try {
                    return pm.getPackageInfo(packageName, flags);
                } catch (PackageManager.NameNotFoundException e) {
                    // A package the manager lacks becomes null, which the proxy also returns as
                    // null.
                    return null;
                }
            }
        });
        PackageInterface packages = PackageService.obtainProxy();
        List<String> names = new ArrayList<>();
        for (PackageInfo info : packages.getInstalledPackagesAsUser(PackageManager.GET_META_DATA, 0).list) {
            names.add(info.packageName);
        }
        // The list holds the test package and the app under test, which Robolectric installs
        // itself.
        assertTrue(names.toString(), names.contains("com.example.chat") && names.contains("nep.timeline.freezer"));
        // The uid set before install survives the round trip.
        assertEquals(10123, packages.getPackageInfoAsUser("com.example.chat", 0, 0).applicationInfo.uid);
        assertNull(packages.getPackageInfoAsUser("com.example.missing", 0, 0));
    }
}
