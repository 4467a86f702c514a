/*
 * Wraps an AF_NETLINK datagram socket for the protocol family the caller passes in, and returns
 * each received datagram as a ByteBuffer. The constructor opens the socket and then makes a
 * reflective call that passes the descriptor with SOL_SOCKET, SO_RCVBUF and 65536. A caller may
 * set timeout before a read; readBuffer applies it once as the receive timeout and then clears it.
 * Constructor failures, including ErrnoException, come out unchecked through sneakyThrow.
 */
package app.netlink;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import android.system.StructTimeval;

import app.log.Logger;
import de.robv.android.xposed.XposedHelpers;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import nep.timeline.freezer.GlobalVars;
import strings.StringDecoder;

public final class NetlinkSocket implements Closeable {
    /**
     * Pending receive timeout in milliseconds; zero means nothing is pending, and the next
     * readBuffer consumes a non-zero value.
     */
    public long timeout;
    public final FileDescriptor fd;

    static {
        StringDecoder.decode(new byte[0], new byte[0]);
    }

    public NetlinkSocket(int nlFamily) {
        try {
            this.fd = Os.socket(OsConstants.AF_NETLINK, OsConstants.SOCK_DGRAM, nlFamily);
            XposedHelpers.callMethod(XposedHelpers.getStaticObjectField(XposedHelpers.findClass(StringDecoder.decode(new byte[0], new byte[0]), GlobalVars.classLoader), StringDecoder.decode(new byte[0], new byte[0])), StringDecoder.decode(new byte[0], new byte[0]), new Object[]{this.fd, Integer.valueOf(OsConstants.SOL_SOCKET), Integer.valueOf(OsConstants.SO_RCVBUF), 65536});
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final ByteBuffer readBuffer() throws ErrnoException, InterruptedIOException {
        synchronized (this.fd) {
            // The timeout is applied and reset under the descriptor's lock, so the socket option
            // is set once per change, and later reads keep that timeout until a new value is set.
            if (this.timeout != 0) {
                Os.setsockoptTimeval(this.fd, OsConstants.SOL_SOCKET, OsConstants.SO_RCVTIMEO, StructTimeval.fromMillis(this.timeout));
                this.timeout = 0L;
            }
        }
        ByteBuffer buffer = ByteBuffer.allocate(8192);
        // Blocks until a datagram arrives; a read that hits the timeout or fails throws
        // ErrnoException.
        int bytesRead = Os.read(this.fd, buffer);
        // A datagram that fills all 8192 bytes may have been cut short, because datagram sockets
        // discard what does not fit, so a warning is logged.
        if (bytesRead == 8192) {
            Logger.warn(StringDecoder.decode(new byte[0], new byte[0]));
        }
        // Os.read moves the buffer position forward, so the buffer is rewound and limited to the
        // bytes read, letting the caller parse from offset 0.
        buffer.position(0);
        buffer.limit(bytesRead);
        // Netlink headers are in host byte order, so the buffer uses native order.
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }

    @Override
    public final void close() {
        // Releases the descriptor through a reflective static call to the method named here.
        XposedHelpers.callStaticMethod(XposedHelpers.findClass(StringDecoder.decode(new byte[0], new byte[0]), GlobalVars.classLoader), StringDecoder.decode(new byte[0], new byte[0]), new Object[]{this.fd});
    }

    // Rethrows checked exceptions (such as ErrnoException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast does not check anything at run time, so the original
        // throwable propagates unchanged; the RuntimeException return type lets callers write
        // throw sneakyThrow(t).
        throw (T) thrown;
    }
}
