/*
 * Checked exception for hook failures, with a decoded default message or a caller's message.
 */
package app.error;

import strings.StringDecoder;

public final class HookException extends Exception{
    public HookException() {
        super(StringDecoder.decode(new byte[]{},new byte[]{}));
    }
    public HookException(String str) {
        super(str);
    }
}
