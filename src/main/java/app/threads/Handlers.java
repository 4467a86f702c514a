/*
 * Creates one static Handler for each kind of work at class initialization, each from a
 * StringDecoder result passed to AppUtils.createHandler, createBackgroundHandler,
 * createDisplayHandler, or to createLooper wrapped in a new Handler.
 */
package app.threads;

import android.os.Handler;

import app.hook.support.AppUtils;
import strings.StringDecoder;

public abstract class Handlers {
    /**
     * Loading this class creates every handler below at once, so the first access to any one of
     * them builds them all. If one creation throws, initialization fails, and the class cannot be
     * used afterwards.
     */
    public static final Handler dozeAlarmHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler notificationHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler killHandler = AppUtils.createBackgroundHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler networkHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    /**
     * This handler, priorityHandler, mediaStateHandler and audioHandler are built directly on a
     * looper from createLooper rather than through a createHandler variant.
     */
    public static final Handler mediaHandler = new Handler(AppUtils.createLooper(StringDecoder.decode(new byte[]{}, new byte[]{})));
    public static final Handler alarmHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler wakeLockHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));

    /**
     * These two are assigned in the static blocks below. Java runs field initializers and static
     * blocks in source order, so binderHandler is created after wakeLockHandler and
     * accessibilityHandler after logHandler.
     */
    public static final Handler binderHandler;
    public static final Handler accessibilityHandler;

    static {
        binderHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static final Handler broadcastHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler windowHandler = AppUtils.createDisplayHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler logHandler = AppUtils.createDisplayHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));

    static {
        accessibilityHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static final Handler serviceHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler binderListenerHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler priorityHandler = new Handler(AppUtils.createLooper(StringDecoder.decode(new byte[]{}, new byte[]{})));
    public static final Handler eventHandler = AppUtils.createBackgroundHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler mainHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler mediaStateHandler = new Handler(AppUtils.createLooper(StringDecoder.decode(new byte[]{}, new byte[]{})));
    public static final Handler audioHandler = new Handler(AppUtils.createLooper(StringDecoder.decode(new byte[]{}, new byte[]{})));
    public static final Handler jobCancelHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler dozeHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler suspendStateHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler recordingHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
}
