package app.threads;

import android.os.Handler;

import app.hook.support.AppUtils;
import strings.StringDecoder;

public abstract class Handlers {
    public static final Handler handlerOne = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerTwo = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerThree = AppUtils.createHighPriorityHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerFour = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerFive = new Handler(AppUtils.createLooper(StringDecoder.decode(new byte[]{}, new byte[]{})));
    public static final Handler handlerSix = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerSeven = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));

    static {
        // Created for its side effect only; the handler itself is not kept.
        AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static final Handler handlerEight = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerNine = AppUtils.createBackgroundHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerTen = AppUtils.createBackgroundHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));

    static {
        // Created for its side effect only; the handler itself is not kept.
        AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static final Handler handlerEleven = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerTwelve = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerThirteen = new Handler(AppUtils.createLooper(StringDecoder.decode(new byte[]{}, new byte[]{})));
    public static final Handler handlerFourteen = AppUtils.createHighPriorityHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerFifteen = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerSixteen = new Handler(AppUtils.createLooper(StringDecoder.decode(new byte[]{}, new byte[]{})));
    public static final Handler handlerSeventeen = new Handler(AppUtils.createLooper(StringDecoder.decode(new byte[]{}, new byte[]{})));
    public static final Handler handlerEighteen = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerNineteen = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerTwenty = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final Handler handlerTwentyOne = AppUtils.createHandler(StringDecoder.decode(new byte[]{}, new byte[]{}));
}
