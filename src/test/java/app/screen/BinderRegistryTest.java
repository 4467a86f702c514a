package app.screen;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.IActivityManager;
import android.app.IApplicationThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Method;

import nep.timeline.freezer.SharedState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.hook6.ProcessHook;
import app.service.FileService;
import app.service.HWIDService;
import app.service.PackageService;
import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public final class BinderRegistryTest {
    @Rule
    public final SharedState state = new SharedState();

    // The handoff: system_server registers a service as HookInstaller does; the app's registerReceiver
    // reaches AMS, whose hook (ProcessHook mode 11) answers with the registry's binders, and
    // collectBinders files them in the app's own registry, where obtainProxy finds them. Without the
    // module (no answer) the app finds none. The context plays the framework's part: it runs AMS's
    // recorded hook, and its answer reaches an app registry that starts empty
    @Test
    public void binderHandoff() throws Throwable {
        Context plain = RuntimeEnvironment.getApplication();
        // With nothing registered and no hook, collecting finds no binder.
        BinderRegistry.collectBinders(plain);
        assertNull(FileService.obtainProxy());

        FileService service = new FileService();
        // The service is registered in this process, and the clear below keeps the app from seeing
        // it directly.
        BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), service);
        Method ams = IActivityManager.class.getMethod("registerReceiverWithFeature", IApplicationThread.class,
                String.class, String.class, String.class, IIntentReceiver.class, IntentFilter.class, String.class,
                int.class, int.class);
        XposedBridge.hookMethod(ams, new ProcessHook(11));
        Context app = new ContextWrapper(plain) {
            @Override
            public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
                try {
                    // Called through its hooks with no AMS instance. Only the package name (second
                    // parameter) and the filter carry data; the other parameters get null and 0 to
                    // match the nine-parameter signature.
                    Intent answer = (Intent) XposedBridge.runHooked(ams, null, null, getPackageName(), null, null,
                            null, filter, null, 0, 0);
                    // The registry is emptied after the hook has answered, so any binder found
                    // later came through the answer.
                    BinderRegistry.binders.clear();
                    return answer;
                } catch (Throwable t) {
                    throw new AssertionError(t);
                }
            }
        };
        BinderRegistry.collectBinders(app);
        assertSame(service, BinderRegistry.lookup(StringDecoder.decode(new byte[0], new byte[0])));
        // The files dir exists, so the call must return true through the proxy.
        assertTrue(FileService.obtainProxy().fileIsExists(plain.getFilesDir().getPath()));
    }

    // In system_server, which hosts the services, the binder found under a service's name is its own Stub, and
    // obtainProxy hands that Stub out as the interface (the Stub is attached under the hidden name asked for)
    @Test
    public void obtainProxyInTheHostingProcessGivesTheStubItself() {
        // All three services register under this one name, so each is looked up right after its
        // own register and before the next one.
        String hidden = StringDecoder.decode(new byte[0], new byte[0]);
        FileService files = new FileService();
        // attachInterface makes the Stub answer its own local query, which is why obtainProxy
        // returns the Stub and not a Proxy.
        files.attachInterface(files, hidden);
        BinderRegistry.register(hidden, files);
        assertSame(files, FileService.obtainProxy());
        PackageService packages = new PackageService();
        packages.attachInterface(packages, hidden);
        BinderRegistry.register(hidden, packages);
        assertSame(packages, PackageService.obtainProxy());
        HWIDService hwid = new HWIDService();
        hwid.attachInterface(hwid, hidden);
        BinderRegistry.register(hidden, hwid);
        assertSame(hwid, HWIDService.obtainProxy());
    }
}
