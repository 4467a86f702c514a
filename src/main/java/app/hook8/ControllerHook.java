package app.hook8;

import app.hook.FreezeController;
import app.hook.base.HookBase;
import app.hooks.system.SystemServiceHook;
import app.log.LocalizedText;

import de.robv.android.xposed.XC_MethodHook;

import nep.timeline.freezer.GlobalVars;

import strings.StringDecoder;

// Listens to broadcast intents sent in system_server (SystemServiceHook 25): the controller
// thaws their target app when the broadcast policy lets it.
public final class ControllerHook extends HookBase {
    public final FreezeController controller;

    public ControllerHook(FreezeController controller) {
        super(GlobalVars.classLoader);
        this.controller = controller;
        // install() runs inside the constructor, so controller must be assigned before it because
        // getHook reads it.
        install();
    }

    @Override
    public final int getSdkVersion() {
        return -1;
    }

    @Override
    public final String getClassName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public final String getMethodName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    // Hooked by name: the callback picks its arguments by the SDK's positions
    @Override
    public final Object[] getHookParams() {
        return null;
    }

    @Override
    public final XC_MethodHook getHook() {
        // A new hook object is built on each call, bound to this controller.
        return new SystemServiceHook(25, controller);
    }

    @Override
    public final String getLogMessage() {
        return LocalizedText.LISTEN_BROADCAST_INTENT.getLocalizedText();
    }
}
