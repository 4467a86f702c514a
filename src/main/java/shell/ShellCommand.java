package shell;

import app.hook.ShellResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Commands run in a root shell (su -c). Output goes to outList / errList: UNSET_LIST collects it into
// the result's payload (stdout) and a new list (stderr), null discards it.
public final class ShellCommand {
    /**
     * Compared with ==, not equals: only this instance means "collect". Any other list gets lines
     * appended to it. A new instance has both lists null, so it discards output.
     */
    public static final List<String> UNSET_LIST = Collections.unmodifiableList(new ArrayList<>());
    public List<String> outList;
    public List<String> errList;
    private String[] commands = new String[0];

    public final void setCommands(String... commands) {
        this.commands = commands;
    }

    // The exit code of su and the stdout lines; code -1 when no root shell could be started
    public final ShellResult execute() {
        try {
            // The commands run as one script, one per line: setCommands("a", "b") runs "a\nb".
            Process process = new ProcessBuilder("su", "-c", String.join("\n", commands)).start();
            // Closing stdin gives the shell end of input, so it never waits for more.
            process.getOutputStream().close();
            List<String> out = outList == UNSET_LIST ? new ArrayList<>() : outList;
            List<String> err = errList == UNSET_LIST ? new ArrayList<>() : errList;
            // stderr is drained on its own thread while stdout is read here. Reading them one
            // after the other can stall once the unread pipe's buffer fills.
            Thread errReader = new Thread(() -> readLines(process.getErrorStream(), err));
            errReader.start();
            readLines(process.getInputStream(), out);
            int code = process.waitFor();
            // The join lets the stderr reader finish before returning. The result carries only
            // stdout.
            errReader.join();
            return new ShellResult(code, out);
        } catch (IOException e) {
            return new ShellResult(-1, null);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers still see the interrupt.
            Thread.currentThread().interrupt();
            return new ShellResult(-1, null);
        }
    }

    private static void readLines(InputStream stream, List<String> sink) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (sink != null) {
                    sink.add(line);
                }
            }
        } catch (IOException ignored) {
            // the shell closed its stream
        }
    }
}
