package app.netlink;

import android.system.NetlinkSocketAddress;
import android.system.Os;

import app.binder.freeze.TaskExecutor;
import app.freezer.dispatch.TaskDispatcher;
import app.log.LocalizedText;
import app.log.Logger;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import nep.timeline.freezer.GlobalVars;

// Reads the kernel's reports (binder, signal and socket events) from the netlink unit of the settings, bound to
// the port the kernel sends to, and hands the text of each message to TaskDispatcher's parser (its default case)
public final class ReportReader extends Thread {
    @Override
    public final void run() {
        int unit = GlobalVars.globalSettings.netlinkUnit;
        // A unit of 0 or below means none is configured, and the thread ends after a warning.
        if (unit <= 0) {
            Logger.warn(LocalizedText.FAILED_TO_FIND_RE_KERNEL_UNIT.getLocalizedText());
            return;
        }
        NetlinkSocket socket;
        try {
            // Any failure to open is reported as the module not being installed.
            socket = new NetlinkSocket(unit);
        } catch (Throwable t) {
            Logger.warn(LocalizedText.RE_KERNEL_MODULE_NOT_INSTALL.getLocalizedText());
            return;
        }
        try {
            // A groups mask of 0 joins no multicast group, so only messages sent to this port
            // arrive.
            Os.bind(socket.fd, new NetlinkSocketAddress(new NetlinkAddress().portId, 0));
        } catch (Throwable t) {
            // The socket is closed here because the finally below does not cover this path.
            socket.close();
            Logger.warn(LocalizedText.FAILED_TO_CONNECT_RE_KERNEL_SERVER.getLocalizedText());
            return;
        }
        Logger.info(LocalizedText.CONNECTED_TO_RE_KERNEL.getLocalizedText());
        // The first-message log is printed once per thread.
        boolean received = false;
        try {
            while (true) {
                for (String text : split(socket.readBuffer())) {
                    if (!received) {
                        received = true;
                        Logger.info(LocalizedText.SUCCESSFULLY_RECEIVED_MESSAGE_FROM_RE_KERNEL.getLocalizedText());
                    }
                    // Each message has its own try, so one failing message does not stop reading.
                    try {
                        new TaskDispatcher(20, text).run();
                    } catch (Throwable t) {
                        TaskExecutor.logStackTrace(t);
                    }
                }
            }
        } catch (Throwable t) {
            TaskExecutor.logStackTrace(t);
        } finally {
            socket.close();
        }
    }

    // The texts of the messages in a buffer read from the socket. Each message: a 16-byte header that starts with
    // the message length, then the text; the next message starts at the next 4-byte boundary
    static ArrayList<String> split(ByteBuffer buffer) {
        ArrayList<String> texts = new ArrayList<>();
        // Fewer than 16 bytes cannot hold a header.
        while (buffer.remaining() >= 16) {
            int start = buffer.position();
            // The absolute read leaves the position unchanged, and it uses the buffer's byte
            // order.
            int length = buffer.getInt(start);
            // A length shorter than the header, or past the end, stops parsing. The rest of the
            // buffer is dropped.
            if (length < 16 || length > buffer.remaining()) break;
            byte[] text = new byte[length - 16];
            buffer.position(start + 16);
            buffer.get(text);
            // Length 21 gives (21 + 3) & ~3 = 24, so the next message starts at start + 24. The
            // result is clamped when the last message's padding is not in the buffer.
            buffer.position(Math.min(buffer.limit(), start + ((length + 3) & ~3)));
            // trim also strips trailing NUL characters, since they are below U+0020.
            texts.add(new String(text, StandardCharsets.UTF_8).trim());
        }
        return texts;
    }
}
