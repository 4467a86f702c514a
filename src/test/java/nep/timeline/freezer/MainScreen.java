package nep.timeline.freezer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SystemServiceRegistry;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.info.AppInfo;
import strings.StringDecoder;

/** The main screen as the tests meet it (not a test itself). */
public final class MainScreen {
    /** Every hidden name decodes to this. */
    public static final String HIDDEN = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * MainActivity launched as Android does. An installed app carries its signing certificate (any one: the
     * signature check refuses it all the same), so onCreate stops at that check.
     */
    public static MainActivity created() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SigningInfo signingInfo = new SigningInfo();
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature("00")});
        // Replaces the signing info on Robolectric's record of the app, so the check reads this
        // certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signingInfo;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The toast and any queued list load are done before the caller looks.
        settle(activity);
        return activity;
    }

    /** The created screen with its parts set up as onCreate sets them up past the check. */
    public static MainActivity behindCheck() throws Exception {
        MainActivity activity = created();
        // The same calls MainActivityStart makes, run after created() so the views already exist.
        activity.bindSearchField();
        activity.setupScopeSpinner();
        activity.setupAppList();
        activity.setupToolbar();
        settle(activity);
        return activity;
    }

    /** Lets the main thread and the list loads queued on the activity's executor run to the end. */
    public static void settle(MainActivity activity) throws Exception {
        // The first idle runs main-thread work that queues loads, and the empty task then waits
        // behind them.
        shadowOf(Looper.getMainLooper()).idle();
        activity.executor.submit(() -> { }).get();
        // The second idle delivers what those loads posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * AppTask looks the user service up under a hidden name, where the list load stops. This registers the
     * system's user service under that same name, as the blocked lookup would have found it (false undoes it).
     */
    public static void userServiceUnderHiddenName(boolean registered) {
        // Android's static map from service name to fetcher, which getSystemService consults. It
        // stays changed until undone.
        Map<String, Object> fetchers = ReflectionHelpers.getStaticField(SystemServiceRegistry.class, "SYSTEM_SERVICE_FETCHERS");
        if (registered) {
            // The same fetcher object as USER_SERVICE, so both names give the user service.
            fetchers.put(HIDDEN, fetchers.get(Context.USER_SERVICE));
        } else {
            fetchers.remove(HIDDEN);
        }
    }

    /** Installs an app (user 0) for the list. */
    public static void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // uid 10100 falls under user 0 (10100 / 100000 = 0), the user the list loads.
        info.applicationInfo.uid = 10100;
        // FLAG_SYSTEM decides the scope: index 2 lists only apps that carry it.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The packages the list shows, in its order. */
    public static List<String> packages(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (Object info : activity.appList) {
            // The list holds AppInfo objects; anything else added to it fails this cast.
            names.add(((AppInfo) info).packageName);
        }
        return names;
    }
}
