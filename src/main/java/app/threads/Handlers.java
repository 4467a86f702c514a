package app.threads;

import android.os.Handler;

import app.hook.support.AppUtils;
import strings.StringDecoder;

public abstract class Handlers {
    public static final Handler handlerOne = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler notificationHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerThree = AppUtils.createBackgroundHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerFour = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler mediaHandler = new Handler(AppUtils.createLooper(StringDecoder.decode(new byte[]{}, new byte[]{})));
    public static final Handler handlerSix = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerSeven = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));

    public static final Handler binderHandler;
    public static final Handler intentHandler;

    static {
        binderHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static final Handler broadcastHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler windowHandler = AppUtils.createDisplayHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerTen = AppUtils.createDisplayHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));

    static {
        intentHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static final Handler serviceHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerTwelve = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerThirteen = new Handler(AppUtils.createLooper(StringDecoder.decode(new byte[]{}, new byte[]{})));
    public static final Handler eventHandler = AppUtils.createBackgroundHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler mainHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerSixteen = new Handler(AppUtils.createLooper(StringDecoder.decode(new byte[]{}, new byte[]{})));
    public static final Handler audioHandler = new Handler(AppUtils.createLooper(StringDecoder.decode(new byte[]{}, new byte[]{})));
    public static final Handler handlerEighteen = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerNineteen = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerTwenty = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler recordingHandler = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
}
