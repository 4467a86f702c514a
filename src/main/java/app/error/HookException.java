package app.error;

import app.core.StringDecoder;

public final class HookException extends Exception{
    public HookException() {
        super(StringDecoder.decode(new byte[]{},new byte[]{}));
    }
    public HookException(String str) {
        super(str);
    }
}
