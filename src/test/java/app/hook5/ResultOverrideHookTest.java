/*
 * Checks that ResultOverrideHook replaces a method's result with the value given to its
 * constructor only when the PackageRecord found in the call's object extras is frozen. A separate
 * hook on the same method stores the record as an object extra in its before step, which
 * ResultOverrideHook then reads.
 */
package app.hook5;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;

import app.hook2.PackageRecord;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Method;

import nep.timeline.freezer.SharedState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class ResultOverrideHookTest {
    @Rule
    public final SharedState state = new SharedState();
    static Object startPendingIntent() { return 1; }

    @Test
    public void aFrozenReceiverGetsTheOverriddenResult() throws Throwable {
        ApplicationInfo info = new ApplicationInfo();
        info.uid = 10123;
        PackageRecord receiver = new PackageRecord(0, "com.example.app", info);
        Method start = ResultOverrideHookTest.class.getDeclaredMethod("startPendingIntent");
        // the before step reads the broadcast record's hidden fields; give the after step what it would have kept
        XposedBridge.hookMethod(start, new XC_MethodHook() {
            @Override
            protected void beforeHookedMethod(MethodHookParam param) {
                param.setObjectExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), receiver);
            }
        });
        XposedBridge.hookMethod(start, new ResultOverrideHook(-96));

        // The record is not frozen yet, so the original result 1 passes through.
        assertEquals(1, XposedBridge.runHooked(start, new Object()));
        receiver.state.frozen = true;
        // Only the frozen flag changes on the same record, and the result becomes -96, the value
        // passed to the constructor.
        assertEquals(-96, XposedBridge.runHooked(start, new Object()));
    }
}
