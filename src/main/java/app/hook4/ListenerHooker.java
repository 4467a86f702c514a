package app.hook4;

import app.broadcast.PackageBroadcastHook;
import app.hook.FreezeController;
import app.hook.base.HookBase;
import app.log.LocalizedText;

import de.robv.android.xposed.XC_MethodHook;

import strings.StringDecoder;

// The two media event listeners: the hooked object's field (variant 0 or 1) holds the record of the
// app the event is for, which is thawed (PackageBroadcastHook).
public final class ListenerHooker extends HookBase {
    public final FreezeController controller;
    public final int variant;

    public ListenerHooker(ClassLoader classLoader, FreezeController controller, int variant) {
        super(classLoader);
        this.controller = controller;
        this.variant = variant;
        // controller and variant are set before install(), because the overrides below read them.
        install();
    }

    @Override
    public final int getSdkVersion() {
        return -1;
    }

    @Override
    public final String getClassName() {
        // Any variant other than 0 takes the second class and the second method.
        return variant == 0 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public final String getMethodName() {
        return variant == 0 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    // Hooked by name: the callback reads only fields of the hooked object
    @Override
    public final Object[] getHookParams() {
        return null;
    }

    @Override
    public final XC_MethodHook getHook() {
        // The field name passed follows the variant, just as the class and method names do.
        return new PackageBroadcastHook(controller, variant == 0 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public final String getLogMessage() {
        return LocalizedText.LISTEN_MEDIA_EVENT.getLocalizedText();
    }
}
